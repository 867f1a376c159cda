/*
 * Hosts one WebView page and turns calls from that page's script into native actions, then reports
 * results back to the page. initWebView registers a JavaScriptInterface built around
 * jsInterfaceHandler under the name "app". The handler switches on Message codes declared here to
 * share, pay, open chats or live rooms, pick photos, scan codes, log out and close screens.
 * Results go back to the page as "javascript:" loads such as scanResult, getPic, payStatusNotify
 * and refresh. MainApplication.webActivityList maps each URL to its open instance, and payment
 * outcomes arrive through the PayListener callbacks or a sticky WechatPayEvent on EventBus.
 */
package com.zalviren.sickonline.web.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.helper.TIMHelper;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatBeanH5;
import com.zalviren.sickonline.module.chat.ui.AppChatActivity;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.home.event.ChangeTabEvent;
import com.zalviren.sickonline.module.live.ui.C2CConsultationActivity;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.qr.QRActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.pay.PayHelper;
import com.zalviren.sickonline.pay.PayListener;
import com.zalviren.sickonline.pay.PaySuccessActivity;
import com.zalviren.sickonline.pay.event.WechatPayEvent;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.CacheUtil;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.LogUtil;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.web.inteface.JavaScriptInterface;
import com.zalviren.sickonline.web.manager.MyChromeClient;
import com.zalviren.sickonline.web.manager.WebViewClientUtil;
import com.zalviren.sickonline.widget.QMUIEmptyView;
import com.zalviren.sickonline.widget.TitleBarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so that this one instance gets load results from
 * WebViewClientUtil, progress and title changes from MyChromeClient, and payment outcomes from
 * PayHelper.
 */
public class WebViewActivity extends AppBaseActivity implements WebViewClientUtil.WebClientLoadListener, PayListener, MyChromeClient.ProgressChangedListener, MyChromeClient.ReceivedTitleListener {
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.title_layout)
    TitleBarLayout titleLayout;
    @BindView(R.id.prograssBar)
    ProgressBar prograssBar;
    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    @BindView(R.id.refresh_tv)
    TextView refreshTv;
    @BindView(R.id.empty_view)
    QMUIEmptyView emptyView;

    /**
     * Created while the activity is being constructed, so it already exists when initWebView hands
     * it to JavaScriptInterface; the activity is passed twice, as host and as PayListener.
     */
    private Handler jsInterfaceHandler = new JsInterfaceHandler(this, this);
    /**
     * Holds the extra exactly as startActivity built it, including the appType query; it is the
     * key in webActivityList and the address the retry button reloads.
     */
    private String url;

    public static final String KEY_WEBURL = "KEY_WEBURL";
    /**
     * onActivityResult matches these two request codes to MyChromeClient's single-Uri upload
     * callback and its Uri-array upload callback.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    private MyChromeClient myChromeClient;
    private String titles;  //  网页h5中的title
    private boolean actionWechatPay;
    /**
     * payType and orderId are recorded by payStart.
     */
    private String payType;
    private String orderId;
    /**
     * Compressed path of the single picture picked or shot, taken from the CHOOSE_REQUEST result
     * before upload.
     */
    private String compressPath;
    /**
     * upToken and domain are filled by the getUpToken response and then read by uploadImage;
     * domain is the prefix joined to the uploaded file's key to form the public URL.
     */
    private String upToken = "";
    private String domain = "";
    /**
     * Static so the static nested JsInterfaceHandler can store the password dialog here without an
     * outer instance.
     */
    private static Dialog pwdDialog;

    /**
     * Message codes that JsInterfaceHandler.handleMessage switches on; they share one switch, so
     * each must keep a distinct value.
     */
    public static final int SHARE = 1022;   //  分享
    public static final int LOGIN = 1278;   //  登录
    /**
     * Request code for the QRActivity launched by SCAN; onActivityResult reads the scanned text
     * back under it.
     */
    private static final int REQ_CODE = 1028;
    public static final int PAY = 766;      //  支付
    public static final int LIVEROOM = 4606;   //  跳转到直播间
    public static final int CHAT = 1790;       //  与医生聊天
    public static final int CHOOSE_PIC = 4862;       //  选择图片
    public static final int SCAN = 4350;       //  扫码
    public static final int BACK = 510;       //  返回
    public static final int GO_HOME_USER = 1534;
    public static final int UNLOGIN = 2046;       //  退出登录
    public static final int CLEARCACHE = 2302;       //  清除缓存
    public static final int VERSION = 8446;
    public static final int OPENC2C = 6654;
    public static  final int EXTRAPAY = 2558;

    /**
     * Read by paySuccess to choose which entry of MainApplication.activitys to finish; the default
     * -1 matches no case, so nothing is finished.
     */
    public static int ENTRANCE = -1;
    int rootViewVisibleHeight;
    int keybordHeight = 0;

    /**
     * Appends appType=1 with "?" when the URL has no query yet and with "&" otherwise, e.g.
     * "m.example/p" becomes "m.example/p?appType=1" and "m.example/p?id=5" becomes
     * "m.example/p?id=5&appType=1". The NEW_TASK flag lets a non-activity context start it. A null
     * context does nothing, and url must not be null.
     */
    public static void startActivity(Context context, String url) {
        if (context != null) {
            String refer;
            if (url.contains("?")) {
                refer = "&appType=1";
            } else {
                refer = "?appType=1";
            }
            url = url + refer;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_WEBURL, url);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean isAdaptUiByHeight() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Both init and onStart register, and EventBus throws if a subscriber is registered twice,
        // so each registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The empty view shows its loading state and the WebView stays hidden until loadFinished
        // swaps them.
        emptyView.show(true);
        webView.setVisibility(View.GONE);
        initWebView();
    }

    @Override
    public void initListener() {
        // Retry reloads the stored url directly, bypassing loadUrl(), so the scheme prefix and the
        // webActivityList bookkeeping are not applied again.
        emptyView.setOnReTryClickListener(view ->  webView.loadUrl(url));
    }

    /**
     * Sets a single "key=<current token>" cookie for url, logging only whether a cookie exists and
     * never its value. Any exception is caught and logged, which leaves the page without the
     * cookie.
     */
    private void syncCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Clears the cookies of every site, not only url, so the oldCookie read next is
            // normally null.
            cookieManager.removeAllCookie();
            String oldCookie = cookieManager.getCookie(url);
            if (oldCookie != null) {
                LogUtil.d("Alex: webView.syncCookieOutter.oldCookie", "present");
            }
            String newValue = "key=" + UserHelper.getCurrentToken();
            cookieManager.setCookie(url, newValue);
            String newCookie = cookieManager.getCookie(url);
            if (newCookie != null) {
                LogUtil.d("Alex: webView.syncCookie.newCookie", "present");
            }
        } catch (Exception e) {
            LogUtil.e("Alex: webView.syncCookie failed", e.toString());
        }
    }

    private void initWebView() {
        // The interface, the WebViewClient and the chrome client are all attached before loadUrl
        // runs, so the first page already sees the "app" object and reports its load and title
        // events here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JavaScriptInterface(jsInterfaceHandler), "app");      //  添加js监听
        webView.setWebViewClient(new WebViewClientUtil(this, this));
        webView.getSettings().setLoadWithOverviewMode(true);
        // Every page is fetched from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        myChromeClient = new MyChromeClient(this, this, this);
        webView.setWebChromeClient(myChromeClient);
        // setMixedContentMode only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // url must be set before loadUrl(), which uses it as the map key and as the address.
        url = getIntent().getStringExtra(KEY_WEBURL);
        loadUrl();
    }

    @SuppressLint("NewApi")
    private void loadUrl() {
        if (MainApplication.webActivityList.containsKey(url)) {
            MainApplication.webActivityList.get(url).finish();
            MainApplication.removeActivity(url);
        }
        MainApplication.addActivity(url, this);
        if (url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl("http://" + url);
        }
        LogUtil.e("alex", "网页请求地址：" + url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A newer instance for the same URL may already have replaced this one in loadUrl(), so
        // the entry is removed only while it still points here; otherwise the newer instance would
        // lose its entry.
        if (MainApplication.webActivityList.get(url) == this) {
            MainApplication.removeActivity(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // result stays null unless the child returned RESULT_OK with an intent, so a cancelled
        // chooser reports null or an empty array to the page.
        Uri result = null;
        if (intent != null && resultCode == RESULT_OK) {
            result = intent.getData();
        }
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // This return leaves the whole method, so nothing after the switch runs when no
                // upload callback is pending.
                if (null == myChromeClient.getmUploadMessage())
                    return;
                myChromeClient.getmUploadMessage().onReceiveValue(result);
                myChromeClient.setmUploadMessage(null);
                break;
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (null == myChromeClient.getmUploadMessageForAndroid5())
                    return;
                // The pending callback is answered even on cancel, with an empty array, and then
                // cleared so the next file request starts with a new one.
                if (result != null) {
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{result});
                } else {
                    myChromeClient.getmUploadMessageForAndroid5().onReceiveValue(new Uri[]{});
                }
                myChromeClient.setmUploadMessageForAndroid5(null);
                break;
            case REQ_CODE:
                if (intent != null) {
                    //  获取二维码
                    String scanResult = intent.getStringExtra("qrcode_result");
                    if (scanResult != null) {
                        // Every occurrence of the first host text is replaced by the second before
                        // the result reaches the page.
                        if (scanResult.contains("legacy.example")) {
                            scanResult = scanResult.replace("legacy.example", "web.example");
                        }
                        LogCatUtil.e("blake", "scanResult:" + scanResult);
                        // scanned text is passed as a quoted JS string literal
                        webView.loadUrl("javascript:scanResult(" + JSONObject.quote(scanResult) + ")");
                    }
                }
                break;
            default:
                break;
        }
        // Picture results are used only when the user did not cancel.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(intent);
                    // Only the first selected item is used; both pick paths open in single-image
                    // mode or through the camera.
                    compressPath = localMedias.get(0).getCompressPath();
                    getUpToken(compressPath);
                    break;
            }
        }
    }

    //  获取七牛上传
    private void getUpToken(final String path) {
        Map<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.other.qiniuConfig", params, new OnRequestCallBack() {
            @Override
            public void onOk(String json) {
                upToken = GsonUtils.getStringFromJSON(json, "uptoken");
                domain = GsonUtils.getStringFromJSON(json, "prefix");
                uploadImage(path);
                hideProgress();
            }

            @Override
            public void onError(int statusCode, String des) {
                hideProgress();
            }
        });
    }

    // 上传图片
    private void uploadImage(String path) {
        // Names the upload after the current time in milliseconds, e.g. "123456789.png". When the
        // upload succeeds, the returned "key" is appended to domain and passed to the page's
        // getPic. A failed upload only hides the progress.
        UploadManager uploadManager = new UploadManager();
        String fileName = System.currentTimeMillis() + ".png";
        uploadManager.put(path, fileName, upToken, (key, info, response) -> {
                    hideProgress();
                    if (info.isOK()) {
                        String responseJson = response.toString();
                        String name = GsonUtils.getStringFromJSON(responseJson, "key");
                        String finalUrl = domain + name;

                        Log.e("URL", finalUrl);
                        webView.loadUrl("javascript:getPic('" + finalUrl + "')");
                    }
                }
                , null);
    }


    /**
     * Back steps through the WebView's own history first, and only a first press counts, so
     * holding the key does not skip several pages; when there is no history the default handling
     * runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((webView.canGoBack()) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public void actionWechatPay() {
        actionWechatPay = true;
    }

    /**
     * Sticky, so a status posted while this screen was stopped and unregistered is still delivered
     * when onStart registers again. It is removed at once so it is not delivered a second time.
     * "ok" leads to paySuccess, "error" and "cancel" lead to payFail with their own messages, and
     * any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(WechatPayEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        LogCatUtil.e("blake", "收到了消息 .....");
        LogUtil.e("alex", "微信支付消息：" + event.getPayStatus());
        switch (event.getPayStatus()) {
            case "ok":
                LogCatUtil.e("blake", "支付cg .....");
                paySuccess("wechat");
                break;
            case "error":
                payFail("wechat", "支付失败，请重新支付");
                break;
            case "cancel":
                payFail("wechat", "支付取消");
                break;
        }
    }

    @Override
    public void payStart(String payType, String orderId) {
        this.payType = payType;
        this.orderId = orderId;
        showProgress(true);
    }

    @Override
    public void payCancel(String payType) {
        // Unlike payFail, a cancel only shows the dialog and does not call payStatusNotify on the
        // page.
        hideProgress();
        DialogUtils.showHitDialog(mContext, "支付提示", "支付取消");
    }

    @Override
    public void paySuccess(String payType) {
        hideProgress();
        ArrayList<BaseActivity> activitys = MainApplication.activitys;
        LogCatUtil.e("blake", "activity-size:" + activitys.size());

        switch (ENTRANCE) {
            case 1:
                activitys.get(2).finish();
                break;
            case 2:
                activitys.get(3).finish();
                break;
            case 3:
                activitys.get(2).finish();
                loadUserData();
                break;

        }
        webView.loadUrl("javascript:payStatusNotify(true)");
        EventBus.getDefault().post(new ChangeTabEvent());
    }

    /**
     * Reloads account info after a payment. Before saving, the current token is copied onto the
     * parsed user, so the saved user keeps its session token. The same "accountInfo" JSON is also
     * stored as the live user info. Errors are ignored.
     */
    private void loadUserData() {
        Map<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.get("http://api.example/doctor_online/commonRequest.action?actionName=api.user.getAccountInfo", params, new OnRequestCallBack() {
            @Override
            public void onOk(String json) {
                String userJson = GsonUtils.getStringFromJSON(json, "accountInfo");
                UserBean userBean = GsonUtils.jsonToBean(userJson, UserBean.class);
                if (userBean != null) {
                    userBean.setToken(UserHelper.getCurrentToken());
                }
                UserHelper.saveCurrentUserInfo(userBean);
                String liveUserInfo = GsonUtils.getStringFromJSON(json, "accountInfo");
                UserHelper.setLiveUserInfo(liveUserInfo);
            }

            @Override
            public void onError(int statusCode, String des) {

            }
        });

    }

    @Override
    public void payFail(String payType, String error) {
        hideProgress();
        DialogUtils.showHitDialog(mContext, "支付提示", error);
        webView.loadUrl("javascript:payStatusNotify(false)");
    }

    @Override
    public void loadFinished(String title, boolean isError) {
        titles = title;
        if (isError) {
            refreshLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.VISIBLE);
            prograssBar.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            emptyView.loadError();
        } else {
            webView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            refreshTv.setVisibility(View.GONE);
            emptyView.loadSuccess();
        }
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (!title.contains("http") && !title.contains("网页无法打开") && !title.contains(".com") && !title.contains(".cn")) {
            titleLayout.setTitle(title);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the page to call its refresh() one second after returning to this screen, using the
        // handler inherited from the base class.
        handler.postDelayed(() -> webView.loadUrl("javascript:refresh()"), 1000);
    }

    /**
     * Static so the handler holds no implicit outer reference; messages are acted on only while
     * weakRefActivity still resolves, and context is the activity the actions run on.
     */
    private static class JsInterfaceHandler extends Handler {
        private WeakReference<Activity> weakRefActivity;
        private WebViewActivity context;
        private PayListener payListener;
        /**
         * Payment password stored after a successful verify or set; getPayInfo sends it only for
         * balance payments (type "3").
         */
        private String extraPayPwd;

        public JsInterfaceHandler(WebViewActivity activity, PayListener payListener) {
            context = activity;
            this.payListener = payListener;
            weakRefActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakRefActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case SHARE:
                        ShareBean shareBean = (ShareBean) msg.obj;
                        doShare(context, shareBean);
                        break;
                    // Reads pay_sn, payContent and type from the bundle. Type "3" opens the
                    // success screen at once with the balance label, "2" goes to aliPay, and any
                    // other value, null included, goes to weChatPay. context is also passed as the
                    // PayListener, so the outcome reaches the activity's callbacks.
                    case PAY:
                        Bundle bundle = msg.getData();
                        String paySn = bundle.getString("pay_sn");
                        String payContent = bundle.getString("payContent");
                        String type = bundle.getString("type");
                        if ("3".equals(type)) {
                            Intent intent = new Intent(context, PaySuccessActivity.class);
                            intent.putExtra("orderId", paySn);
                            intent.putExtra("payType", "余额支付");
                            context.startActivity(intent);
                        } else if ("2".equals(type)) {
                            PayHelper.INSTANCE.aliPay(context, payContent, context);
                        } else {
                            PayHelper.INSTANCE.weChatPay(context, payContent, context);
                        }
                        break;
                    case LIVEROOM:
                        String doctorId = (String) msg.obj;
                        // Progress stays visible until getRoomInfo answers, either way.
                        context.showProgress();
                        getRoomInfo(doctorId);
                        break;
                    case CHAT:
                        // Without a token the user is sent to log in; each return here ends
                        // handleMessage without opening the chat.
                        if(TextUtils.isEmpty(UserHelper.getCurrentToken())){
                            context.startActivity(LoginActivity.class);
                            return;
                        }
                        ChatBeanH5 chatBean = (ChatBeanH5) msg.obj;
                        if(TextUtils.isEmpty(chatBean.getChat_id())){
                            ToastUtil.showToast(context,"聊天信息不正确");
                            return;
                        }
                        // The chat partner's id is compared as text with the current user's id,
                        // e.g. user_id "42" against ide 42, which becomes "42", blocks chatting
                        // with oneself.
                        if(chatBean.getUser_id().equals(""+UserHelper.getUser().getIde())){
                            ToastUtil.showToast(context,"不能和自己聊天");
                            return;
                        }
                        AppChatActivity.startActivity(context, chatBean.getUser_id(), chatBean.getChat_id()
                                , chatBean.getUser_head(), chatBean.getUser_name(),chatBean.getUserBuyRecordId(),chatBean.getProId());
                        break;
                    case CHOOSE_PIC:
                        // Camera and gallery both return one compressed, square-cropped image
                        // under CHOOSE_REQUEST, which onActivityResult then uploads.
                        DialogUtils.showBottomMenuDialog(context, "选择", "拍照", "相册", new DialogUtils.BottomMenuDialogImpl() {
                            @Override
                            public void onMenu1() {
                                PictureSelector.create(activity).openCamera(PictureMimeType.ofImage())
                                        .compress(true)
                                        .enableCrop(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }

                            @Override
                            public void onMenu2() {
                                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .compress(true)
                                        .enableCrop(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                        });
                        break;
                    case UNLOGIN:
                        // The message listener is removed first. With a live session, local logout
                        // waits for the SDK logout and runs on success and on error alike, so it
                        // happens either way.
                        TIMHelper.getInstance().removeMsgListener();
                        if (TIMHelper.getInstance().isLogin()) {
                            ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
                                @Override
                                public void onSuccess(Object data) {
                                    LogCatUtil.e("Web", "is_live_login--success:");
                                    loginOut();
                                }

                                @Override
                                public void onError(String module, int errCode, String errMsg) {
                                    LogCatUtil.e("Web", "is_live_login--onError:");
                                    loginOut();
                                }
                            });
                        } else {
                            loginOut();
                        }
                        break;
                    case LOGIN:
                        context.startActivity(LoginActivity.class);
                        break;
                    case SCAN:
                        // On grant QRActivity opens under REQ_CODE and its text comes back through
                        // onActivityResult; on denial a dialog pointing to the settings is shown.
                        AndPermission.with(context)
                                .requestCode(300)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                .rationale((requestCode, rationale) -> AndPermission.rationaleDialog(context, rationale).show())
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        Intent openCameraIntent = new Intent(context, QRActivity.class);
                                        context.startActivityForResult(openCameraIntent, REQ_CODE);
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                        AndPermission.defaultSettingDialog(context, 400).show();
                                    }
                                }).start();
                        break;
                    case CLEARCACHE:
                        // Caches are cleared only after the user confirms the dialog.
                        DialogUtils.showDefaultDialog(context, "", "确定清除缓存？", new DialogUtils.DialogImpl() {
                            @Override
                            public void onOk() {
                                CacheUtil.cleanAllCache(context);
                                context.showToast("清除完毕");
                            }
                        });
                        break;
                    case BACK:
                        // msg.obj must be an Integer. 0 closes only this screen; N closes the last
                        // N tracked activities except JoinRoomActivity and MainActivity. For
                        // example, with 5 entries and N = 2, only indices 3 and 4 are considered.
                        int finishCount = (int) msg.obj;
                        if (finishCount == 0) {
                            context.finish();
                        } else {
                            ArrayList<BaseActivity> arrayList = MainApplication.activitys;
                            for (int i = 0; i < arrayList.size(); i++) {
                                if (i >= (arrayList.size() - finishCount) && !(arrayList.get(i) instanceof JoinRoomActivity) && !(arrayList.get(i) instanceof MainActivity)) {
                                    arrayList.get(i).finish();
                                }
                            }
                        }
                        break;
                    case EXTRAPAY:
                        // Finishes every tracked activity except index 0, posts ChangeTabEvent,
                        // then opens a new WebViewActivity for the given URL through the outer
                        // static startActivity, which appends appType.
                        String url = (String) msg.obj;
                        ArrayList<BaseActivity> activitys = MainApplication.activitys;
                        for (int i = 0; i < activitys.size(); i++) {
                            if (i != 0)
                                activitys.get(i).finish();
                        }
                        LogCatUtil.e("blake", "應該跳轉了...");
                        EventBus.getDefault().post(new ChangeTabEvent());
                        startActivity(context, url);
                        break;
                    case OPENC2C:
                        // The page's string payload is forwarded as "data", and IsLaunch is set to
                        // true.
                        Intent c2cIntent = new Intent(context, C2CConsultationActivity.class);
                        c2cIntent.putExtra("IsLaunch", true);
                        c2cIntent.putExtra("data", (String) msg.obj);
                        context.startActivity(c2cIntent);
                        break;
                }
            }
        }

        private void loginOut() {
            // Clears the stored user, finishes every tracked activity, including this one, and
            // then starts LoginActivity from the finishing context.
            UserHelper.loginOut();
            ArrayList<BaseActivity> activityList = MainApplication.activitys;
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i).finish();
            }
            LogCatUtil.e("Web", "is_live_login:" + ILiveLoginManager.getInstance().isLogin());
            context.startActivity(LoginActivity.class);
        }

        /**
         * Posts the current user id and the doctor id, then reads the room from "getRoomListInfo"
         * and copies its fields into the JoinRoomActivity extras. After starting the room, the
         * loop finishes only the last tracked entry, since i >= size - 1 holds only for the final
         * index; with 4 entries only index 3 is closed.
         */
        private void getRoomInfo(String doctorId) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", "" + UserHelper.getUser().getIde());
            params.put("doctorId", doctorId);
            NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.live.getRoomDoctorInfo", params, new OnRequestCallBack() {
                @Override
                public void onOk(String json) {
                    context.hideProgress();
                    LogCatUtil.e("blake", "获取直播间信息:" + json);
                    LiveItemBean liveItemBean = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(json, "getRoomListInfo"), LiveItemBean.class);
                    Intent intent = new Intent(context, JoinRoomActivity.class);
                    intent.putExtra("live_item_bean", liveItemBean);
                    intent.putExtra("roomId", liveItemBean.getRoomId());
                    intent.putExtra("doctorProId", liveItemBean.getDoctorProId());
                    intent.putExtra("hostId", liveItemBean.getLiveId());

                    intent.putExtra("doctorId", "" + liveItemBean.getDoctorId());
                    intent.putExtra("headImg", liveItemBean.getHeadImg());
                    intent.putExtra("doctorName", liveItemBean.getDoctorName());
                    context.startActivity(intent);
                    ArrayList<BaseActivity> activitys = MainApplication.activitys;
                    for (int i = 0; i < activitys.size(); i++) {
                        if (i >= (activitys.size() - 1)) {
                            activitys.get(i).finish();
                        }
                    }
                }

                @Override
                public void onError(int statusCode, String des) {
                    context.hideProgress();
                    context.showToast(des);
                }
            });
        }

        /**
         * All five share targets send the same ShareBean through ShareHelper to a different
         * destination.
         */
        private void doShare(WebViewActivity context, ShareBean shareBean) {
            DialogUtils.showShareBottomDialog(context, new DialogUtils.ShareBottomDialogImpl() {
                @Override
                public void onQQFriendShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToQQ(context, shareBean);
                }

                @Override
                public void onQQAreaShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToQZone(context, shareBean);
                }

                @Override
                public void onWeChatFriendShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToWeChat(context, shareBean);
                }

                @Override
                public void onWeChatAreaShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToWeChatMoments(context, shareBean);
                }

                @Override
                public void onWeiBoShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToSinaWeibo(context, shareBean);
                }
            });
        }

        /**
         * type must be numeric because Integer.parseInt is used. Balance payments (3) first check
         * whether a pay password exists; other types go straight to getPayInfo.
         */
        private void handlePayInfo(String paySn, String type, String amount) {
            if (Integer.parseInt(type) == 3) {
                isSetPayPwd(paySn, type);
            } else {
                getPayInfo(paySn, type);
            }
        }

        /**
         * When the server accepts the password, it is kept in extraPayPwd and the payment
         * continues. On error the progress is hidden, and a toast appears only when statusCode is
         * 10001.
         */
        private void checkPayPwd(String payPwd, String paySn, String type) {
            Map<String, String> params = new HashMap<>();
            params.put("payPwd", payPwd);
            NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.user.verifyPayPassword", params, new OnRequestCallBack() {
                @Override
                public void onOk(String json) {
                    LogCatUtil.e("blake", "校验支付密码:" + json);
                    extraPayPwd = payPwd;
                    getPayInfo(paySn, type);
                }

                @Override
                public void onError(int statusCode, String des) {
                    context.hideProgress();
                    if (statusCode == 10001) {
                        context.showToast(des);
                    }
                }
            });
        }

        /**
         * Status 1 opens the dialog for setting a password; any other status opens the one for
         * entering it. Each confirm shows progress and calls setPayPwd or checkPayPwd. The dialog
         * is kept in the static pwdDialog; errors are ignored.
         */
        private void isSetPayPwd(String paySn, String type) {
            Map<String, String> params = new HashMap<>();
            NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.user.isSettingPayPwd", params, new OnRequestCallBack() {
                @Override
                public void onOk(String json) {
                    int status = GsonUtils.getIntFromJSON(json, "status");
                    if (status == 1) {
                        //  设置密码
                        pwdDialog = PayHelper.showBalancePayDialog(context, "设置支付密码", s -> {
                            context.showProgress();
                            setPayPwd(s, paySn, type);
                        });
                    } else {
                        //  验证密码
                        pwdDialog = PayHelper.showBalancePayDialog(context, "输入支付密码", s -> {
                            context.showProgress();
                            checkPayPwd(s, paySn, type);
                        });
                    }
                    initKeyBoardListener(pwdDialog);
                }

                @Override
                public void onError(int statusCode, String des) {

                }
            });
        }

        private void initKeyBoardListener(final Dialog dialog) {
        }

        /**
         * After the server stores the new password, it is kept locally and the same order goes on
         * to getPayInfo, so the user does not have to enter it again.
         */
        private void setPayPwd(String payPwd, String paySn, String type) {
            Map<String, String> params = new HashMap<>();
            params.put("payPwd", payPwd);
            NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.user.set.payPassword", params, new OnRequestCallBack() {
                @Override
                public void onOk(String json) {
                    extraPayPwd = payPwd;
                    getPayInfo(paySn, type);
                }

                @Override
                public void onError(int statusCode, String des) {
                    context.hideProgress();
                }
            });
        }

        /**
         * Sends the order id and pay type, plus payPass only for balance payments. On success,
         * type "3" shows a toast and the success screen, type "2" passes the returned payContent
         * to aliPay, and other types only hide the progress. On error the server message is shown.
         */
        private void getPayInfo(String paySn, String type) {
            Map<String, String> params = new HashMap<>();
            params.put("id", paySn);
            params.put("payType", type);
            if ("3".equals(type)) {
                params.put("payPass", extraPayPwd);
            }
            NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.consult.payConsultOrder", params, new OnRequestCallBack() {
                @Override
                public void onOk(String json) {
                    context.hideProgress();
                    if ("3".equals(type)) {
                        context.showToast("余额支付成功！");
                        Intent intent = new Intent(context, PaySuccessActivity.class);
                        intent.putExtra("orderId", paySn);
                        context.startActivity(intent);
                    } else if ("2".equals(type)) {
                        String payContent = GsonUtils.getStringFromJSON(json, "payContent");
                        PayHelper.INSTANCE.aliPay(context, payContent, context);
                    }
                }

                @Override
                public void onError(int statusCode, String des) {
                    context.hideProgress();
                    context.showToast(des);
                }
            });

        }
    }
}
