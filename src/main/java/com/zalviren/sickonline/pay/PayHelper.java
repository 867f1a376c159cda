/*
 * Starts mobile payments through the WeChat and Alipay SDKs and shows the dialogs for picking a
 * payment method and entering a balance password. The single enum instance holds one PayListener
 * in a field, and each weChatPay or aliPay call replaces it, so the result of an earlier payment
 * still pending goes to whichever listener was set last. Alipay runs on a worker thread and its
 * status code is passed back to the UI thread, where handlerResult turns it into paySuccess,
 * payFail or payCancel. The dialog helpers are static and report the user's choice through the
 * nested callback interfaces.
 */
package com.zalviren.sickonline.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.utils.ValidateUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付
 */

public enum PayHelper {
    INSTANCE;
    /**********************************************************
     * 支付方式
     **********************************************************/
    public static final int ALI_PAY = 0;
    public static final int WECHAT_PAY = 1;
    public static final int BALANCE_PAY = 2;
    /**
     * Listener for the payment in progress, shared by both payment paths; it is set at the start
     * of each call and read later from callbacks, so it must be non-null when a result arrives.
     */
    private PayListener mPayListener;

    /**********************************************************
     * 微信支付
     **********************************************************/
    public void weChatPay(Activity context, String bizContent, PayListener payListener) {
        mPayListener = payListener;
        // The appid is checked first; when it fails validation no SDK call is made and the
        // listener gets payFail straight away.
        if (ValidateUtils.isValidate(GsonUtils.getStringFromJSON(bizContent, "appid"))) {
            String wechat_appid = GsonUtils.getStringFromJSON(bizContent, "appid");
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechat_appid);
            // 将该app注册到微信
            msgApi.registerApp(wechat_appid);
            // Each request field is copied from the server's JSON by its lowercase key, e.g.
            // "prepayid" fills prepayId.
            PayReq request = new PayReq();
            request.appId = wechat_appid;
            request.partnerId = GsonUtils.getStringFromJSON(bizContent, "partnerid");
            request.prepayId = GsonUtils.getStringFromJSON(bizContent, "prepayid");
            request.nonceStr = GsonUtils.getStringFromJSON(bizContent, "noncestr");
            request.timeStamp = GsonUtils.getStringFromJSON(bizContent, "timestamp");
            request.packageValue = GsonUtils.getStringFromJSON(bizContent, "package");
            request.sign = GsonUtils.getStringFromJSON(bizContent, "sign");
            request.extData = "app data"; // optional
            // Hands the request to WeChat, whose answer comes through WXPayEntryActivity; a request
            // WeChat does not take (not installed) gets payFail at once.
            if (!msgApi.sendReq(request)) {
                mPayListener.payFail("wechat", "微信支付请求未发出");
            }
        } else {
            mPayListener.payFail("wechat", "支付信息不可用");
        }
    }

    /**********************************************************
     * 支付宝支付
     **********************************************************/
    public void aliPay(Activity context, final String bizContent, PayListener payListener) {
        // Set before the thread starts so the result posted back to the UI thread finds this
        // call's listener.
        mPayListener = payListener;
        LogCatUtil.e("gaohua", "signStr:" + bizContent);
        // 必须异步调用
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(context);
            Map<String, String> result = alipay.payV2(bizContent, true);
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            LogCatUtil.e("gaohua", "resultStatus:" + resultStatus);
            // Only the status string leaves the worker thread, so listener callbacks run on the UI
            // thread and may touch views.
            context.runOnUiThread(() -> handlerResult(resultStatus));
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Runs on the UI thread and makes at most one listener call; the status is matched by exact
     * text, so "9000" gives paySuccess("alipay").
     */
    private void handlerResult(String resultStatus) {
        switch (resultStatus) {
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            case "9000":
                mPayListener.paySuccess("alipay");
                break;
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            case "8000":
                break;
            // 该笔订单因为某种原因失败
            case "4000":
                mPayListener.payFail("alipay", "支付失败：4000");
                break;
            // 重复请求
            case "5000":
                mPayListener.payFail("alipay", "重复请求支付");
                break;
            // 取消支付
            case "6001":
                mPayListener.payCancel("alipay");
                break;
            // 网络连接出错
            case "6002":
                mPayListener.payFail("alipay", "支付失败，网络连接失败，请检查您的网络连接");
                break;
            // 支付结果确认中
            case "6004":
                break;
            // An unknown code, like "8000" and "6004" above, leaves the listener uncalled.
            default:
                break;
        }
    }

    /**********************************************************
     * 展示付款方式Dialog
     **********************************************************/
    public static void showPayTypeDialog(Context context, boolean isBanalcePay, OnPayChoseImpl impl) {
        // The sheet is made full width, content height and pinned to the bottom of the window by
        // the settings applied just before show.
        Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_pay_sheet, null);
        view.findViewById(R.id.close_iv).setOnClickListener(v -> mBottomSheetDialog.dismiss());
        TextView aliPay_tv = (TextView) view.findViewById(R.id.aliPay_tv);
        TextView wechatPay_tv = (TextView) view.findViewById(R.id.wechatPay_tv);
        TextView balancePay_tv = (TextView) view.findViewById(R.id.balancePay_tv);
        TextView payNow_tv = (TextView) view.findViewById(R.id.payNow_tv);
        // The balance row and the pay button share visibility; with isBanalcePay false both are
        // gone.
        if (isBanalcePay) {
            balancePay_tv.setVisibility(View.VISIBLE);
            payNow_tv.setVisibility(View.VISIBLE);
        } else {
            balancePay_tv.setVisibility(View.GONE);
            payNow_tv.setVisibility(View.GONE);
        }
        // A one-element array lets the click lambdas change the choice; -1 means nothing is picked
        // yet and blocks the pay button.
        final int[] type = {-1};
        // Each row's handler records its type and redraws all three rows, so only the clicked one
        // carries the selected mark on its right.
        aliPay_tv.setOnClickListener(v -> {
            type[0] = ALI_PAY;
            aliPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ailipay, 0, R.mipmap.selected, 0);
            wechatPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wechat_pay, 0, 0, 0);
            balancePay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.balance, 0, 0, 0);
        });

        wechatPay_tv.setOnClickListener(v -> {
            type[0] = WECHAT_PAY;
            aliPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ailipay, 0, 0, 0);
            wechatPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wechat_pay, 0, R.mipmap.selected, 0);
            balancePay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.balance, 0, 0, 0);
        });

        balancePay_tv.setOnClickListener(v -> {
            type[0] = BALANCE_PAY;
            aliPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ailipay, 0, 0, 0);
            wechatPay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.wechat_pay, 0, 0, 0);
            balancePay_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.balance, 0, R.mipmap.selected, 0);
        });

        // After a pick, e.g. WeChat, onChoose(1) runs before the sheet closes; with no pick a
        // toast is shown and the sheet stays open.
        payNow_tv.setOnClickListener(v -> {
            if (type[0] == -1) {
                ToastUtil.showToast(context, "请选择支付方式");
            } else {
                impl.onChoose(type[0]);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }

    /**
     * 展示余额Dialog
     */
    public static Dialog showBalancePayDialog(Context context, String desc, DialogStringImpl impl) {
        // Shows a password dialog titled with desc and returns it so the caller can dismiss it.
        View view = View.inflate(context, R.layout.dialog_balance_pay, null);
        ImageView close_iv = view.findViewById(R.id.close_iv);
        EditText password_et = view.findViewById(R.id.password_et);
        TextView payNow_tv = view.findViewById(R.id.payNow_tv);
        TextView title_tv = view.findViewById(R.id.set_pay_pwd_title_tv);
        title_tv.setText(desc);
        // Listeners are attached after the dialog exists because they need it to dismiss.
        Dialog dialog = DialogUtils.showFullScreenViewDialog(context, view, false, false);
        close_iv.setOnClickListener(v -> dialog.dismiss());
        payNow_tv.setOnClickListener(v -> {
            String s = password_et.getText().toString();
            // Input is checked by length only: "12345" is refused with a toast, while "123456"
            // reaches onString and closes the dialog.
            if (TextUtils.isEmpty(s)) {
                ToastUtil.showToast(context, "请输入支付密码");
            } else if (s.length() < 6) {
                ToastUtil.showToast(context, "支付密码不能少于6位");
            } else {
                impl.onString(s);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Receives ALI_PAY, WECHAT_PAY or BALANCE_PAY, as picked in showPayTypeDialog.
     */
    public interface OnPayChoseImpl {
        void onChoose(int payType);
    }

    /**
     * Receives the password from showBalancePayDialog, at least 6 characters long.
     */
    public interface DialogStringImpl {
        void onString(String password);
    }
}
