/*
 * Drives the payment flow started from a consult-pay page in WebViewActivity and checks how each
 * route answers. Each test triggers a payment either through the page's "app" JavaScript bridge or
 * through the result handler. It then checks the javascript: call loaded back into the WebView,
 * the latest dialog's message, or the next activity started. setUp opens a fresh page against
 * TestServer, and tearDown takes it through pause, stop and destroy. The WeChat test depends on a
 * sticky EventBus event outliving the stopped page and being consumed when the page resumes.
 */
package com.zalviren.sickonline.pay;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.pay.event.WechatPayEvent;
import com.zalviren.sickonline.web.inteface.JavaScriptInterface;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's pay call: Alipay and WeChat answer unpaid here, balance payment opens PaySuccessActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    /**
     * Kept as a field so tearDown and the WeChat test can move the page through its lifecycle, not
     * just read the activity.
     */
    private ActivityController<WebViewActivity> controller;
    private WebView webView;
    private JavaScriptInterface js;

    @Before
    public void setUp() {
        TestServer.start();
        controller = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra(WebViewActivity.KEY_WEBURL,
                "http://app.example/doctor_online/h5/wap/tmpl/doctor/consult_pay.html?id=31")).setup();
        webView = controller.get().findViewById(R.id.webView);
        // The object the page's script reaches as "app"; calling its methods directly is how these
        // tests act as the page.
        js = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("app");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * Reads the message text of the most recently shown dialog, so a dialog must have been shown
     * before this is called.
     */
    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Alipay's payV2 goes to the network and is never called in tests (Robolectric can't instrument PayTask to
     * stand in for it): the result map it hands back is made here and goes through PayHelper's own handling of it,
     * to the page that started the payment.
     */
    private void alipayAnswers(String resultStatus) throws Exception {
        // handlerResult answers the listener held in mPayListener, so the activity is set as that
        // listener first, as when the payment starts from this page.
        Field listener = PayHelper.class.getDeclaredField("mPayListener");
        listener.setAccessible(true);
        listener.set(PayHelper.INSTANCE, controller.get());
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        Method handle = PayHelper.class.getDeclaredMethod("handlerResult", String.class);
        handle.setAccessible(true);
        // The status is read back through PayResult, so the handler gets it the same way it would
        // from a map returned by payV2.
        handle.invoke(PayHelper.INSTANCE, new PayResult(result).getResultStatus());
    }

    @Test
    public void alipayUnpaidTellsThePage() throws Exception {
        // Status 4000 both notifies the page with payStatusNotify(false) and shows a failure
        // dialog quoting the status.
        alipayAnswers("4000");
        assertEquals("javascript:payStatusNotify(false)", shadowOf(webView).getLastLoadedUrl());
        assertEquals("支付失败：4000", dialogMessage());

        // Loading about:blank resets the last loaded URL, so the check below can show that status
        // 6001 shows the cancel dialog but loads nothing into the page.
        webView.loadUrl("about:blank");
        alipayAnswers("6001");
        assertEquals("支付取消", dialogMessage());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void wechatRequestNotSentTellsThePage() {
        // Arguments are order id, WeChat order JSON and pay type "1". In this environment the
        // request is not sent, and the page hears false with a matching dialog.
        js.pay("32", "{\"appid\":\"wx5b0f1c2d\",\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\","
                + "\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}", "1");
        // The answer is posted to the main thread, so the looper must run before the page and
        // dialog are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:payStatusNotify(false)", shadowOf(webView).getLastLoadedUrl());
        assertEquals("微信支付请求未发出", dialogMessage());
    }

    @Test
    public void wechatAnswerReachesThePageItCoveredWhenItComesBack() {
        // The page is paused and stopped first, as when WeChat's screen covers it, so the answer
        // arrives while the page is not in front.
        controller.pause().stop();
        // onResp with ERR_USER_CANCEL posts a sticky WechatPayEvent with status "cancel", which
        // stays on the bus for a page that is not listening yet.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wx.onResp(resp);
        assertEquals("cancel", EventBus.getDefault().getStickyEvent(WechatPayEvent.class).getPayStatus());

        // Bringing the page back makes it pick up the sticky event, tell the page false and show
        // the cancel dialog. The sticky event is then removed, as checked below, so a later resume
        // does not report it again.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:payStatusNotify(false)", shadowOf(webView).getLastLoadedUrl());
        assertEquals("支付取消", dialogMessage());
        assertNull(EventBus.getDefault().getStickyEvent(WechatPayEvent.class));
    }

    @Test
    public void balancePaymentOpensPaySuccessAndItsOrder() {
        // Pay type "3" with an empty payload is a balance payment. Instead of a javascript: answer
        // it starts PaySuccessActivity for order 33.
        js.pay("33", "", "3");
        shadowOf(Looper.getMainLooper()).idle();
        Intent success = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The success screen is built from the intent that was actually started, so it reads the
        // extras the pay page put in.
        ActivityController<PaySuccessActivity> paid = Robolectric.buildActivity(PaySuccessActivity.class, success).setup();
        PaySuccessActivity screen = paid.get();
        assertEquals("订单号：33", ((TextView) screen.findViewById(R.id.order_no_tv)).getText().toString());
        assertEquals("支付方式：余额支付", ((TextView) screen.findViewById(R.id.pay_type_tv)).getText().toString());

        // The detail button opens order_detail for the same id with appType=1 added, and finishes
        // both the success screen and the pay page behind it.
        screen.findViewById(R.id.go_detail_btn).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://app.example/doctor_online/h5/wap/tmpl/account/order_detail.html?id=33&appType=1",
                detail.getStringExtra(WebViewActivity.KEY_WEBURL));
        assertTrue(screen.isFinishing());
        assertTrue(controller.get().isFinishing());
        // This controller is not in tearDown's reach, so it is torn down here.
        paid.pause().stop().destroy();
    }
}
