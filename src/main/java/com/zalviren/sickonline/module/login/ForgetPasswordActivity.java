/*
 * Resets a forgotten password with a verification code. getCode, wired to the phone field's
 * get-code button, validates the number, asks the server to send a code and starts the resend
 * countdown on success. confirm checks code, password and confirmation, then findPwd validates the
 * phone and posts the reset. On success the screen finishes with RESULT_OK and a phone extra for
 * the caller.
 */
package com.zalviren.sickonline.module.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.RegexUtils;
import com.zalviren.sickonline.widget.EditItemLayout;

import java.util.HashMap;

public class ForgetPasswordActivity extends AppBaseActivity {

    @BindView(R.id.phone_ll)
    EditItemLayout phoneLl;
    @BindView(R.id.code_ll)
    EditItemLayout codeLl;
    @BindView(R.id.pwd_ll)
    EditItemLayout pwdLl;
    @BindView(R.id.pwd_ensure_ll)
    EditItemLayout pwdEnsureLl;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;

    private String mPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initListener() {
        // The phone field's get-code button is routed to getCode, the only place mPhone is
        // assigned.
        phoneLl.setOnGetCodeClickListener(this::getCode);
    }

    @Override
    @OnClick({R.id.confirm_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                confirm();
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码
     */
    private void confirm() {
        // Checks run in the order code, password, confirmation, and the phone is checked only
        // afterwards in findPwd; the first failure toasts and stops.
        String code = codeLl.getContent();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        String pwd = pwdLl.getContent();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }

        String confirmPwd = pwdEnsureLl.getContent();
        // Exact string comparison, so any difference, including an empty confirmation after a
        // non-empty password, stops here.
        if (!pwd.equals(confirmPwd)) {
            showToast("两次输入密码不一致，请重新输入");
            return;
        }
        findPwd(code,pwd);
    }

    private void findPwd(String code,String pwd) {
        String phone = phoneLl.getContent();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }

        if (!RegexUtils.isMobileSimple(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", code);
        params.put("newpassword", pwd);
        params.put("client", "android");
        // The body carries phone, verifyCode, newpassword and client=android; no progress is shown
        // for this request, though both callbacks hide it.
        NetworkManager.INSTANCE.post("https://app-server.example/doctor_online/commonRequest.action?actionName=api.user.updatePwd", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                Intent intent = new Intent();
                // The extra is mPhone, the number captured when a code was last requested, not the
                // phone just re-read at the top of this method; LoginActivity reads it under
                // request code 100.
                intent.putExtra("phone", mPhone);
                setResult(RESULT_OK,intent);
                showToast("重置密码完成！");
                finish();
            }

            @Override
            public void onError(int code, String error) {
                hideProgress();
                showToast(error);
            }
        });
    }

    private void getCode() {
        mPhone = phoneLl.getContent();
        if (TextUtils.isEmpty(mPhone)) {
            showToast("请输入手机号码");
            return;
        }

        if (!RegexUtils.isMobileSimple(mPhone)) {
            showToast("请输入正确的手机号");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mPhone);
        // entrance is sent as 2 alongside the phone; progress is shown here and hidden in both
        // callbacks.
        params.put("entrance", "2");
        showProgress();
        NetworkManager.INSTANCE.post("http://app-server.example/doctor_online/commonRequest.action?actionName=api.send.verifyCode", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                showToast("验证码发送成功，请注意查收");
                // After a successful send, the code TextView and the value 60 are passed to the
                // base class's countDownReSend.
                countDownReSend(phoneLl.getCodeTv(), 60);
            }

            @Override
            public void onError(int code, String error) {
                hideProgress();
                showToast(error);
            }
        });
    }
}
