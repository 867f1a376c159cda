/*
 * Hides, shows and checks the soft keyboard through the system InputMethodManager.
 */
package com.zalviren.sickonline.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class InputMethodUtils {

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view, the decor view's window token is used, so the keyboard is
            // still hidden for this window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出软键盘, 可在非主线程调用
     */
    public static void showSoftInput(View view) {
        // view.post moves the work onto the view's UI thread, which is why this may be called from
        // another thread; focus is requested before the keyboard is asked to show.
        view.post(() -> {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    public static boolean isActive(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // True when view is the view the input method is currently serving.
        return imm.isActive(view);
    }
}
