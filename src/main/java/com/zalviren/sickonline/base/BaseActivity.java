/*
 * Gives the app's activities a common base. Each instance joins MainApplication's activity list on
 * create, leaves it on destroy, and is locked to portrait. Subclasses get helpers for view lookup,
 * navigation, one reusable loading dialog, hint and re-login dialogs, a code-resend countdown and
 * POST requests through NetworkManager. The isDestory flag set in onDestroy is what the dialog and
 * timer helpers check, so they stop touching the UI after teardown. setCustomDensity rewrites both
 * the application's and this activity's DisplayMetrics so dp values map to a 375-wide or 667-high
 * design.
 */
package com.zalviren.sickonline.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalviren.sickonline.BuildConfig;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.live.ui.VideoPlayActivity;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.StatusBarUtil;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.tencent.qalsdk.service.QalService;

import java.util.Locale;
import java.util.Map;

/**
 * activity基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Created on the first showProgress call and reused after that; its cancelable setting is
     * fixed by that first call.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set at the start of onDestroy and checked by the dialogs and the countdown before they touch
     * views.
     */
    public boolean isDestory;
    public String TAG =  this.getClass().getSimpleName();
    private TextView loading_tv;
    private View dialogLayout;
    private int index = 0;
    private AlertDialog hintDialog;
    protected Context mContext;
    /**
     * Both showTokenInvalidHintDialog and showLiveServiceDialog set this and skip while it is
     * true; only the live-service dialog's dismiss listener clears it.
     */
    private boolean isShowingTokanHint;

    /**
     * Static, so the system density captured by the first setCustomDensity call serves as the
     * baseline for every activity; zero means not captured yet.
     */
    private static float sNoncompatDensity;
    private static float sNoncompatScaleDensity;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity so the re-login flow can finish all open activities; onDestroy
        // removes it again.
        MainApplication.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
    }

    protected boolean isStatusBar() {
        return true;
    }

    public void setCustomDensity(String validHight) {
        final MainApplication application = MainApplication.getInstance();
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // Captured only once, because later calls would otherwise read metrics this method has
        // already overwritten.
        if (sNoncompatDensity == 0) {

            sNoncompatDensity = appDisplayMetrics.density;
            LogCatUtil.e("666", "sNoncompatDensity:" + sNoncompatDensity);
            sNoncompatScaleDensity = appDisplayMetrics.scaledDensity;
            LogCatUtil.e("666", "sNoncompatScaleDensity:" + sNoncompatScaleDensity);
            // Refreshes the baseline scaledDensity when the system font size changes, so later
            // calls keep the user's font scale.
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sNoncompatScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        float targetDensity;
        // Any other value, null included, scales by width.
        if ("height".equals(validHight)) {
            // Formatted with the US locale so "%.2f" always uses a dot that parseFloat accepts;
            // e.g. 1920 px / 667 = 2.8785, which becomes 2.88.
            targetDensity = Float.parseFloat(String.format(Locale.US, "%.2f", (1.0f * appDisplayMetrics.heightPixels / 667)));
        } else {
            // For example, 1080 px / 375 = 2.88, so a 375 dp layout spans the full width.
            targetDensity = Float.parseFloat(String.format(Locale.US, "%.2f", (1.0f * appDisplayMetrics.widthPixels / 375)));
        }
        LogCatUtil.e("666", "targetDensity:" + targetDensity);
        // Keeps the font ratio: system density 3.0 and scaledDensity 3.3 give 1.1, so a target of
        // 2.88 becomes 3.168.
        float targetScaleDensity = targetDensity * (1.0f * sNoncompatScaleDensity / sNoncompatDensity);
        LogCatUtil.e("666", "targetScaleDensity:" + targetScaleDensity);
        // The density is relative to 160 dpi; 160 × 2.88 = 460.8, which truncates to 460.
        int targetDensityDpi = (int) (160 * targetDensity);


        // Both metric sets are written because resources resolved through either context would
        // otherwise keep the system values.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaleDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        DisplayMetrics activityDisplayMetrics = getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaleDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    /**
     * 状态栏使用深色字体
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setStatusDarkFont() {
        // Skipped for VideoPlayActivity and for device models containing "vivo X7".
        if(!(this instanceof VideoPlayActivity)&&!Build.MODEL.contains("vivo X7")){
            /***设置状态栏高度****/
            getWindow().getDecorView().setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
            /***设置字体颜色****/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Requests dark status-bar icons on API 23 and above; the padding set above keeps
                // content clear of the bar under the fullscreen layout flag.
                getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                //设置背景颜色
                getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
            } else if (StatusBarUtil.isFlyme()) {
                // Before API 23, only Flyme and MIUI get dark icons, through their vendor calls;
                // other systems get just the padding.
                StatusBarUtil.setFlymeUI(this, true);
            } else if (StatusBarUtil.isMiui()) {
                StatusBarUtil.setMiuiUI(this, true);
            }
        }
    }

    /************************* findviewById简化--start ********************************************************/
    protected <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong type argument fails with a ClassCastException where
        // the caller assigns the result.
        return (T) super.findViewById(id);
    }

    public <T extends View> T $(int id, View view) {
        // Searches inside the given view, for example an inflated layout, and throws on null
        // instead of returning null.
        if (view == null) {
            throw new IllegalStateException("Content view not yet created");
        }
        return (T) view.findViewById(id);
    }
    /************************* findviewById简化---end ********************************************************/

    /**
     * 根据高(667)来dp转px
     *
     * @return
     */
    public boolean isAdaptUiByHeight() {
        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the activity leaves the screen.
        InputMethodUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        // Dismisses the dialogs before the window is destroyed so none stays attached to a dead
        // activity.
        hideProgress();
        if (null != hintDialog && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        MainApplication.removeActivity(this);
        super.onDestroy();
        System.gc();

    }



    /**
     * switch activity
     *
     * @param clz
     */
    public void startActivity(Class<?> clz) {
        startActivity(new Intent(getApplicationContext(), clz));
    }

    /**
     * switch activity for gesult
     *
     * @param clz
     */
    public void startActivityForResult(Class<?> clz, int requestCode) {
        startActivityForResult(new Intent(getApplicationContext(), clz), requestCode);
    }

    /**
     * switch activity
     *
     * @param clz
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent();
        // Builds the Intent from this activity rather than the application context; a null bundle
        // starts the activity without extras.
        intent.setClass(BaseActivity.this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The body is empty, so subclasses can pass this as a click listener and override only when
     * they need to.
     */
    @Override
    public void onClick(View v) {

    }

    public void showToast(String content) {
        ToastUtil.showToast(mContext, content);
    }

    public void logE(String content) {
        ToastUtil.showToast(mContext, content);
    }


    public void showProgress(String msg) {
        // Not shown while the activity is finishing.
        if (!isFinishing()) {
            this.showProgress(msg, true);
        }
    }
    public void showProgress() {
        if (!isFinishing()) {
            this.showProgress("请稍候...", true);
        }
    }

    /**
     * Unlike the two overloads above, this one does not check isFinishing.
     */
    public void showProgress(boolean cancelable) {
        this.showProgress("请稍后...", cancelable);
    }


    /**
     * *
     *
     * @param msg        提示
     * @param cancelable 是否可以取消
     */
    public void showProgress(String msg, boolean cancelable) {
        // The first call inflates the layout and builds the dialog; setContentView comes after
        // show() so the custom layout goes into the created dialog.
        if (loadingDialog == null) {
            dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_view_loading, null);
            loading_tv = (TextView) dialogLayout.findViewById(R.id.loading_tv);
            loadingDialog = new ProgressDialog(this, R.style.transparent_dialog_theme);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            loadingDialog.setContentView(dialogLayout);
            // Every dismissal, including a back-press cancel, reaches the onLoadingDismiss hook.
            loadingDialog.setOnDismissListener(dialog -> onLoadingDismiss());
        }
        // Repeat calls only change the text and show the dialog again if it is hidden.
        loading_tv.setText(msg);
        if (getBaseContext() != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    public void onLoadingDismiss() {

    }

    public void hideProgress() {
        // Does nothing if no dialog was ever created; the instance is kept for reuse.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 温馨提示对话框
     *
     * @param content
     */
    public void showHintDialog(String content) {
        // Skipped after onDestroy; the single button just dismisses.
        if (!isDestory) {
            DialogUtils.showStyleDialog(this, "提示", content, "确定", "",
                    false, true, new DialogUtils.StyleUnifiedDialogImpl() {
                        @Override
                        public void onOk(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * A null tv does nothing. Otherwise the method toasts, disables tv and ticks every second;
     * maxSecond 60 gives a 60000 ms timer whose label shows millisUntilFinished / 1000 whole
     * seconds.
     */
    public void countDownReSend(final TextView tv, long maxSecond) {

        if (tv != null) {
            showToast("验证码发送成功，请注意查收");
            final ColorStateList tag = tv.getTextColors();
            // Keeps the original text colors in the view's tag.
            tv.setTag(tag);
            tv.setEnabled(false);
            new CountDownTimer(maxSecond * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Cancels the timer once the activity is destroyed so ticks stop updating a
                    // detached view.
                    if (isDestory) {
                        cancel();
                    } else {
                        tv.setText(millisUntilFinished / 1000 + "秒倒计时");
                    }
                }

                @Override
                public void onFinish() {
                    if (!isDestory) {
                        // Re-enables and deselects the view so it can be tapped to resend.
                        tv.setText("重新获取");
                        tv.setEnabled(true);
                        tv.setSelected(false);
                    }

                }
            }.start();
        }
    }


    public void showTokenInvalidHintDialog() {
        // Shown at most once per activity instance; it cannot be cancelled, and its only button
        // leads to login.
        if (!isShowingTokanHint && !isDestory && mContext != null) {
            isShowingTokanHint = true;
            DialogUtils.showStyleDialog(mContext, "提示", "您的登录凭证已失效，请重新登录!", "登录", "",
                    false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                        @Override
                        public void onOk(Dialog dialog) {
                            // Finishes every registered activity, this one included, then starts
                            // LoginActivity through the application-context overload.
                            for (int i = 0; i < MainApplication.activitys.size(); i++) {
                                MainApplication.activitys.get(i).finish();
                            }
                            startActivity(LoginActivity.class);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    });
        }

    }

    /**
     * 服务开启。
     */

    public void showLiveServiceDialog(String ide) {
        // Shares its guard with the token dialog, so this dialog is not shown while either one is
        // up.
        if (!isShowingTokanHint && !isDestory && mContext != null) {
            isShowingTokanHint = true;
            DialogUtils.showStyleDialog(mContext, "提示", "您购买的咨询服务，医生已开播", "前往查看", "",
                    false, true, new DialogUtils.StyleUnifiedDialogImpl() {
                        @Override
                        public void onOk(Dialog dialog) {
                            // Opens the doctor page with the doctor id, current token and user id
                            // as query parameters, launched from QalService.context.
                            WebViewActivity.startActivity(QalService.context, "" + BuildConfig.SERVERHEAD +
                                    "doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + ide + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde()+ "&appType=1&doctorId="+ide);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).setOnDismissListener(dialog -> isShowingTokanHint = false);
        }
    }

    /**
     * Passes the request straight to the NetworkManager singleton, which reports through callBack.
     */
    public void post(String url, Map<String, String> params, OnRequestCallBack callBack) {
        NetworkManager.INSTANCE.post(url, params, callBack);
    }
}
