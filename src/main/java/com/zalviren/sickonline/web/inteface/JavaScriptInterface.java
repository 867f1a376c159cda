/*
 * Exposes methods to JavaScript in a WebView, each marked @JavascriptInterface, and turns most
 * calls into Handler messages whose what codes are WebViewActivity constants. WebView runs these
 * methods on a background thread, not the UI thread, so work that needs the UI is posted through
 * the handler given at construction, which is expected to use the main looper. Payloads travel in
 * msg.obj or, for pay, in a Bundle, and the receiving handler must read them back with the same
 * types and keys. onLocation, returnBaseData and getSystemVersion answer the script directly, and
 * controlDownload goes through EventBus instead of the handler.
 */
package com.zalviren.sickonline.web.inteface;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatBeanH5;
import com.zalviren.sickonline.module.main.event.H5ControlEvent;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * H5调用Android代码
 */

public class JavaScriptInterface {
    /**
     * Receives every message built here; all calls except the value-returning ones and
     * controlDownload depend on it being set.
     */
    private Handler handler;

    public JavaScriptInterface(Handler mainHandler) {
        this.handler = mainHandler;
    }

    /**
     * 关闭返回
     */
    @JavascriptInterface
    public void back() {
        // The no-argument form sends 0 as the finish count, while the overload below passes the
        // script's count through as a boxed Integer.
        Message msg = new Message();
        msg.what = WebViewActivity.BACK;
        msg.obj = 0;
        handler.sendMessage(msg);
    }

    /**
     * 关闭返回
     */
    @JavascriptInterface
    public void back(int finishCount) {
        Message msg = new Message();
        msg.what = WebViewActivity.BACK;
        msg.obj = finishCount;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void pay(String paySn, String payContent, String type) {
        LogCatUtil.e("gaohua", "paySn:" + paySn + ",payContent:" + payContent + ",type:" + type);
        Message payMessage = new Message();
        payMessage.what = WebViewActivity.PAY;
        // The handler must read back the keys pay_sn, payContent and type through getData().
        Bundle bundle = new Bundle();
        bundle.putString("pay_sn", paySn);
        bundle.putString("payContent", payContent);
        bundle.putString("type", type);
        payMessage.setData(bundle);
        handler.sendMessage(payMessage);
    }

    @JavascriptInterface
    public void share(String icon, String title, String dynamic_header, String url) {
        LogCatUtil.e("gaohua", "icon:" + icon + ",title:" + title + ",dynamic_header:" + dynamic_header + ",url:" + url);
        Message shareMessage = new Message();
        shareMessage.what = WebViewActivity.SHARE;
        // The constructor order differs from the JavaScript parameter order: title and
        // dynamic_header come first, then icon and url.
        ShareBean mShareBean = new ShareBean(title, dynamic_header, icon, url);
        shareMessage.obj = mShareBean;
        handler.sendMessage(shareMessage);
    }

    @JavascriptInterface
    public void go2chat(String user_id, String chat_id, String user_name, String user_head, String userBuyRecordId, String proId) {
        LogCatUtil.e("gaohua", "chat:user_id:" + user_id + ",chat_id:" + chat_id + ",user_name:" + user_name + ",user_head:" + user_head + ",userBuyRecordId:" + userBuyRecordId + ",proId:" + proId);
        Message chatMessage = new Message();
        chatMessage.what = WebViewActivity.CHAT;
        ChatBeanH5 mChatBeanH5 = new ChatBeanH5(user_id, chat_id, user_name, user_head, userBuyRecordId, proId);
        chatMessage.obj = mChatBeanH5;
        handler.sendMessage(chatMessage);
    }

    @JavascriptInterface
    public void login() {
        Message loginMessage = new Message();
        loginMessage.what = WebViewActivity.LOGIN;
        handler.sendMessage(loginMessage);
    }

    @JavascriptInterface
    public void loginOut() {
        LogCatUtil.e("gaohua", "H5吊起退出登录");
        Message loginMessage = new Message();
        loginMessage.what = WebViewActivity.UNLOGIN;
        handler.sendMessage(loginMessage);
    }

    @JavascriptInterface
    public void clearAppCache() {
        Message clearMessage = new Message();
        clearMessage.what = WebViewActivity.CLEARCACHE;
        handler.sendMessage(clearMessage);
    }

    @JavascriptInterface
    public void paySuccessJumpToUrl(String url) {
        Message paySuccessJumpToUrlMessage = new Message();
        paySuccessJumpToUrlMessage.what = WebViewActivity.EXTRAPAY;
        paySuccessJumpToUrlMessage.obj = url;
        handler.sendMessage(paySuccessJumpToUrlMessage);
    }

    @JavascriptInterface
    public void scan() {
        Message scanMessage = new Message();
        scanMessage.what = WebViewActivity.SCAN;
        handler.sendMessage(scanMessage);
    }

    @JavascriptInterface
    public void go2LiveRoom(String doctorId) {
        Message go2LiveRoom = new Message();
        go2LiveRoom.what = WebViewActivity.LIVEROOM;
        go2LiveRoom.obj = doctorId;
        handler.sendMessage(go2LiveRoom);
    }

    @JavascriptInterface
    public void chosePic() {
        Message chosePic = new Message();
        chosePic.what = WebViewActivity.CHOOSE_PIC;
        handler.sendMessage(chosePic);
    }

    @JavascriptInterface
    public String onLocation() {
        // Builds a JSON text such as {"province":"","city":""} when nothing is stored, since each
        // missing Settings key falls back to the empty default given here; the script must parse
        // the returned string.
        JsonObject object = new JsonObject();
        object.addProperty("province", Settings.getString("province", ""));
        object.addProperty("city", Settings.getString("city", ""));
        return object.toString();
    }


    @JavascriptInterface
    public String returnBaseData() {
        return UserHelper.getBaseData();

    }

    @JavascriptInterface
    public void getC2CConsultation(String s) {
        Message getC2CConsultationMessage = new Message();
        getC2CConsultationMessage.what = WebViewActivity.OPENC2C;
        getC2CConsultationMessage.obj = s;
        handler.sendMessage(getC2CConsultationMessage);
    }

    @JavascriptInterface
    public int getSystemVersion(String s) {
        // The string argument is ignored, and the script always receives
        // UserHelper.getVersionCode().
        return UserHelper.getVersionCode();
    }

    @JavascriptInterface
    public void controlDownload(String s) {
        // Posted to the default EventBus rather than the handler, so the thread that handles it
        // depends on the thread mode its H5ControlEvent subscribers declare.
        EventBus.getDefault().post(new H5ControlEvent(s));
    }
}
