/*
 * An Activity the WeChat SDK starts to deliver a payment result. Each incoming intent, from
 * onCreate or from onNewIntent, is handed to the SDK, which calls back onReq or onResp, and the
 * activity then finishes. onResp turns a pay response into one of three status strings and posts
 * it as a sticky WechatPayEvent.
 */
package com.zalviren.sickonline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalviren.sickonline.BuildConfig;
import com.zalviren.sickonline.pay.event.WechatPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, BuildConfig.WECHAT_APP_ID);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in line with the latest delivery.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
        // The screen has no layout of its own and closes as soon as the intent is handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String payStatus;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payStatus = "ok";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payStatus = "cancel";
                    break;
                // Any code other than success or user cancel is reported as error.
                default:
                    payStatus = "error";
                    break;
            }
            // A sticky post keeps the last event for subscribers that register after this activity
            // has closed.
            EventBus.getDefault().postSticky(new WechatPayEvent(payStatus));
        }
    }
}
