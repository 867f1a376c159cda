/*
 * Shrinks a WebView's height while the soft keyboard covers part of the window, and restores it
 * when the keyboard hides. init registers a global-layout listener on the WebView and keeps its
 * layout params. On each layout pass after the first two, if the input method is active for the
 * WebView, the visible window height is compared with the last value seen. A change resizes the
 * view.
 */
package com.zalviren.sickonline.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.ViewUtil;

public class KeyBoardHelper {



    private RelativeLayout.LayoutParams frameLayoutParams;
    private Activity activity;
    private int usableHeightPrevious;
    private int index = 0;
    private WebView webView;
    private View mChildOfContent;

    public KeyBoardHelper(Activity activity) {
        this.activity = activity;
    }

    private static KeyBoardHelper keyBoardListener;

    public static KeyBoardHelper getInstance(Activity activity){
        // Each call builds a new helper and overwrites the static reference, so callers get a
        // fresh object every time.
        keyBoardListener = new KeyBoardHelper(activity);
        return keyBoardListener;
    }

    public void init(WebView webView){
        this.webView = webView;
        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // 回调方法
            @Override
            public void onGlobalLayout() {
            // The counter skips the first two layout passes, which fire while the page is first
            // laid out.
            index ++;
                // 当层数大于2时判断软件盘是否打开
            if(index > 2){
                if(InputMethodUtils.isActive(activity,webView)){
                    //获取当某个view状态改变时，softKeyboardHeight
                    possiblyResizeChildOfContent();
                }
            }
            }
        });
        // The cast requires the WebView's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        frameLayoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
    }
    // 获取view状态改变时，softKeyboardHeight
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        LogCatUtil.e("devuser","usableHeightNow:" + usableHeightNow);
        // usableHeightPrevious starts at 0, so the first check always resizes.
        if (usableHeightNow != usableHeightPrevious) {
            // 屏幕高度
            int usableHeightSansKeyboard = ViewUtil.getScreenHeightPixels(activity);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: with a 2000 px screen, a visible height of 1200 gives a difference of 800,
            // which is above 500, so the height becomes 1200. A visible height of 1900 gives 100
            // and restores the full 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // now when keyboard: visible,change height of framelayout
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // now when keyboard: hide,change height of framelayout
                frameLayoutParams.height = ViewUtil.getScreenHeightPixels(activity);
            }
            webView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
        LogCatUtil.e("devuser","usableHeightNow:" + usableHeightNow + ",usableHeightPrevious:" + usableHeightPrevious);
    }
        private int computeUsableHeight() {
            Rect r = new Rect();
            webView.getWindowVisibleDisplayFrame(r);

            // Visible frame height, which excludes the area the keyboard covers.
            return (r.bottom - r.top);

        }

}
