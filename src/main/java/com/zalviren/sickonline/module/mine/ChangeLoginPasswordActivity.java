/*
 * Changes the user's login password. Tapping the confirm button copies the three text fields into
 * fields, then checks them in order. If they pass, confirm() posts the old and new passwords. The
 * screen closes only when the server reports success; an error leaves it open with a toast.
 */
package com.zalviren.sickonline.module.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */

public class ChangeLoginPasswordActivity extends AppBaseActivity {


    @BindView(R.id.olde_password_et)
    EditText oldePasswordEt;
    @BindView(R.id.pwd_et)
    EditText pwdEt;
    @BindView(R.id.confirm_pwd_et)
    EditText confirmPwdEt;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_password;
    }

    /**
     * These are filled on each confirm tap, just before confirm() reads them.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    @OnClick(R.id.confirm_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.confirm_btn:
                oldPassword = oldePasswordEt.getText().toString();
                newPassword = pwdEt.getText().toString();
                confirmPassword = confirmPwdEt.getText().toString();
                // For example, old "a", new "b" and confirm "" fails the mismatch check; an empty
                // confirmation is caught only through that comparison.
                if (TextUtils.isEmpty(oldPassword))
                    showToast("请输入旧密码");
                else if (TextUtils.isEmpty(newPassword))
                    showToast("请输入新密码");
                else if (!newPassword.equals(confirmPassword)) {
                    showToast("两次输入密码不一致");
                } else {
                    confirm();
                }
                break;
        }
    }

    /**
     * Only the old password ("password") and the new one ("newpassword") are sent; the
     * confirmation is checked locally and never sent.
     */
    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("password", oldPassword);
        params.put("newpassword", newPassword);
        showProgress();
        NetworkManager.INSTANCE.post("http://backend.example/doctor_online/commonRequest.action?actionName=api.user.updatePwd", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                showToast("修改成功");
                // The screen finishes only after a successful response, so on an error the user
                // can fix the input and retry.
                finish();
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }
}
