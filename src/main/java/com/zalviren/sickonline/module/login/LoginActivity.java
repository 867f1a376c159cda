/*
 * Signs the user in with phone and password, or through WeChat, QQ or Weibo authorization; only
 * password login is gated by the protocol checkbox. Password login posts to the login action, and
 * loginSuccess saves token and user, starts TIMHelper, posts ReLoginEvent and opens MainActivity.
 * Third-party results arrive in onShareLoginCallBack, then isBinding asks the server for the bind
 * status and either loginBinding logs in, with loginBindingSuccess setting up the session, or
 * startThird opens BindPhoneActivity. loginType, set by the tapped button, carries the chosen
 * method into that last step. onActivityResult refills the phone or completes a login from a
 * returned response.
 */
package com.zalviren.sickonline.module.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.TIMHelper;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.main.bean.BaseData;
import com.zalviren.sickonline.module.main.event.ReLoginEvent;
import com.zalviren.sickonline.module.mine.BindPhoneActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.sharesdk.ShareSdkLoginApi;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonAloneUtil;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.RegexUtils;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends AppBaseActivity implements ShareSdkLoginApi.ShareLoginListener {

    @BindView(R.id.login_account_edt)
    EditText loginAccountEdt;
    @BindView(R.id.login_pwd_edt)
    EditText loginPwdEdt;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.login_go_to_register)
    TextView loginGoToRegister;
    @BindView(R.id.login_go_to_forget_pwd)
    TextView loginGoToForgetPwd;
    @BindView(R.id.gap_ll)
    RelativeLayout gapLl;
    @BindView(R.id.third_login)
    TextView thirdLogin;
    @BindView(R.id.agree_protocol)
    CheckBox agreeProtocol;
    @BindView(R.id.user_protocol)
    TextView userProtocol;
    @BindView(R.id.secret_protocol)
    TextView secretProtocol;

    /**
     * Set to 1 for password, 2 for WeChat, 3 for QQ and 4 for Weibo when the matching button is
     * tapped; startThird forwards it to BindPhoneActivity as login_type.
     */
    private int loginType;
    /**
     * isFirstLogin value from the third-party login response; 2 shows the default-password dialog
     * instead of going straight to the main screen.
     */
    int isFirstLogin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.login_go_to_forget_pwd, R.id.login_go_to_register, R.id.login_btn, R.id.login_we_chat_tv, R
            .id.login_qq_tv, R.id.login_weibo_tv, R.id.user_protocol, R.id.secret_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_go_to_forget_pwd:
                // Forgotten-password and register both use request code 100, and onActivityResult
                // reads a phone extra back under that code.
                startActivityForResult(ForgetPasswordActivity.class, 100);
                break;
            case R.id.login_go_to_register:
                startActivityForResult(RegisterActivity.class, 100);
                break;
            case R.id.login_btn:
                loginType = 1;
                login();
                break;
            case R.id.login_we_chat_tv:
                loginType = 2;
                // Each third-party button creates a fresh ShareSdkLoginApi with this activity as
                // listener; results return through onShareLoginCallBack.
                ShareSdkLoginApi weChat = new ShareSdkLoginApi(this);
                weChat.setPlatform(Wechat.NAME);
                weChat.login(this);
                break;
            case R.id.login_qq_tv:
                loginType = 3;
                ShareSdkLoginApi qq = new ShareSdkLoginApi(this);
                qq.setPlatform(QQ.NAME);
                qq.login(this);
                break;
            case R.id.login_weibo_tv:
                loginType = 4;
                ShareSdkLoginApi weibo = new ShareSdkLoginApi(this);
                weibo.setPlatform(SinaWeibo.NAME);
                weibo.login(this);
                break;
            case R.id.user_protocol:
                WebViewActivity.startActivity(this, "http://app-server.example/doctor_online/h5/wap/tmpl/account/user_protocol.html");
                break;
            case R.id.secret_protocol:
                WebViewActivity.startActivity(this, "http://app-server.example/doctor_online/h5/wap/tmpl/account/secret_protocol.html");
                break;
        }
    }

    /**
     * Keeps the login button disabled and grey while the protocol box is unchecked; login()
     * repeats the check, which covers the button's state before the box is first toggled.
     */
    @SuppressLint("ResourceAsColor")
    @OnCheckedChanged(R.id.agree_protocol)
    public void changeCheckStatus() {
        if (!agreeProtocol.isChecked()) {
            loginBtn.setEnabled(false);
            loginBtn.setBackgroundResource(R.drawable.button_gray_bg_selector);
        } else {
            loginBtn.setEnabled(true);
            loginBtn.setBackgroundResource(R.drawable.button_theme_bg_selector);
        }
    }

    /**
     * 登录
     */
    private void login() {
        // Validation order is protocol accepted, keyboard hidden, phone present and passing
        // RegexUtils.isMobileSimple, password present; the first failure toasts and returns before
        // any request.
        if (!agreeProtocol.isChecked()) {
            showToast("请先阅读用户协议及隐私政策");
            return;
        }

        InputMethodUtils.hideSoftInput(this);
        String account = loginAccountEdt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入手机号");
            return;
        }

        if (!RegexUtils.isMobileSimple(account)) {
            showToast("请输入正确的手机号");
            return;
        }

        String pwd = loginPwdEdt.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phone", account);
        params.put("password", pwd);
        // type 1 and accountType 1 select phone-and-password login; loginBinding sends accountType
        // 2 with the platform type instead.
        params.put("type", "1");
        params.put("accountType", "1");
        showProgress();
        NetworkManager.INSTANCE.post("https://app-server.example/doctor_online/commonRequest.action?actionName=api.user.login", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        // hideProgress is left to loginSuccess on this path, so the progress stays
                        // up through session setup.
                        loginSuccess(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        hideProgress();
                        showHintDialog(error);
                    }
                });
    }

    /***
     * 登录成功
     */
    private void loginSuccess(String response) {
        // accountInfo is a nested JSON string inside the response, so uid is read from its ide
        // field in a second parse.
        String accountInfo = GsonUtils.getStringFromJSON(response, "accountInfo");
        String token = GsonUtils.getStringFromJSON(response, "token");
        String uid = GsonUtils.getStringFromJSON(accountInfo, "ide");

        // userBean is null when accountInfo fails to parse; the token is attached only if it
        // parsed, and UserHelper.login receives it either way.
        UserBean userBean = GsonUtils.jsonToBean(accountInfo, UserBean.class);
        if (userBean != null) {
            userBean.setToken(token);
        }

        // Stores uid and token as a Gson-serialized BaseData, separately from the full user that
        // UserHelper.login takes.
        UserHelper.saveBaseData(GsonAloneUtil.getInstance().reGson().toJson(new BaseData(uid, token)));
        UserHelper.login(this, userBean);

        // Order: save BaseData and user, set is_click_login, init TIMHelper, then post
        // ReLoginEvent, open MainActivity and finish this screen.
        Settings.setBoolean("is_click_login", true);
        TIMHelper.getInstance().initTIM(getApplicationContext());
        showToast("登录成功");
        hideProgress();
        LogCatUtil.e("haha", "isNew:" + UserHelper.getUser().getIsNew());
        EventBus.getDefault().post(new ReLoginEvent());
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * Asks whether base info is set: settingStatus 1 opens FirstLoginActivity, any other value
     * opens MainActivity, and this screen finishes either way; errors are ignored.
     */
    private void checkIsFirstLogin() {
        NetworkManager.INSTANCE.post("http://app-server.example/doctor_online/commonRequest.action?actionName=api.user.isSettingBaseInfo", new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                int settingStatus = GsonUtils.getIntFromJSON(response, "settingStatus");
                if (settingStatus == 1) {
                    startActivity(FirstLoginActivity.class);
                } else {
                    startActivity(MainActivity.class);
                }
                finish();
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Under request 100, after the phone is written, the cursor goes to its end. Request
            // 200 expects a raw login response extra and runs the same success path as password
            // login.
            if (requestCode == 100) {
                // 注册或找回密码后回填手机号
                String phone = data.getStringExtra("phone");
                loginAccountEdt.setText(phone);
                loginAccountEdt.setSelection(phone.length());
            } else if (requestCode == 200) {
                String response = data.getStringExtra("response");
                loginSuccess(response);
            }
        }
    }

    /**
     * Posts the openid and platform type to the bind-status action. A bindStatus other than 1 logs
     * in directly through loginBinding, exactly 1 opens BindPhoneActivity via startThird, and
     * errors only toast.
     */
    private void isBinding(ShareSdkLoginApi.ShareLoginBean loginBean, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", loginBean.getOpenid());
        params.put("type", type);
        NetworkManager.INSTANCE.post("https://app-server.example/doctor_online/commonRequest.action?actionName=api.user.bindStatus", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        int bindStatus = GsonUtils.getIntFromJSON(response, "bindStatus");
                        if (bindStatus != 1) {
                            loginBinding(loginBean.getOpenid(), type);
                        } else {
                            startThird(loginBean);
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        showToast(error);
                    }
                });
    }

    @Override
    public void onShareLoginCallBack(int action, String platform, ShareSdkLoginApi.ShareLoginBean loginBean) {
        // Handling is posted to the UI thread because every branch shows toasts or touches the
        // progress dialog.
        runOnUiThread(() -> {
            switch (action) {
                case ShareSdkLoginApi.ACTION_COMPLETE:
                    // Platform names map to type codes 2, 3 and 4, matching loginType; an unknown
                    // name starts no request. hideProgress runs as soon as the bind-status request
                    // is sent, closing the progress opened by ACTION_START.
                    switch (platform) {
                        case "Wechat":
                            isBinding(loginBean, "2");
                            break;
                        case "QQ":
                            isBinding(loginBean, "3");
                            break;
                        case "SinaWeibo":
                            isBinding(loginBean, "4");
                            break;
                    }
                    hideProgress();
                    break;
                case ShareSdkLoginApi.ACTION_ERROR:
                    showToast("授权失败,请稍后再试");
                    hideProgress();
                    break;
                case ShareSdkLoginApi.ACTION_CANCEL:
                    hideProgress();
                    showToast("取消登录");
                    break;
                case ShareSdkLoginApi.ACTION_START:
                    // ACTION_START shows the progress that the complete, error, cancel and
                    // init-fail branches hide.
                    showProgress("正在授权..", true);
                    break;
                case ShareSdkLoginApi.ACTION_INIT_FAIL:
                    hideProgress();
                    showToast("初始化失败");
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Passes loginType and the authorization bean to BindPhoneActivity; this screen is not
     * finished and stays behind it.
     */
    private void startThird(ShareSdkLoginApi.ShareLoginBean loginBean) {
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra("login_type", loginType);
        intent.putExtra("login_bean", loginBean);
        startActivity(intent);
        hideProgress();
    }

    /**
     * Logs in with the openid as account, accountType 2 and the platform type; the response goes
     * to loginBindingSuccess.
     */
    private void loginBinding(String openId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("account", openId);
        params.put("type", "" + type);
        params.put("accountType", "2");
        showProgress();
        NetworkManager.INSTANCE.post("https://app-server.example/doctor_online/commonRequest.action?actionName=api.user.login", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        loginBindingSuccess(response);
                    }

                    @Override
                    public void onError(int code, String error) {
                        hideProgress();
                        showHintDialog(error);
                    }
                });
    }

    /**
     * Same session setup as loginSuccess, plus isFirstLogin read from the top level of the
     * response. With isFirstLogin 2 the default-password dialog replaces the success toast and the
     * method returns before opening MainActivity; any other value toasts and opens it directly.
     */
    private void loginBindingSuccess(String response) {
        String accountInfo = GsonUtils.getStringFromJSON(response, "accountInfo");
        String token = GsonUtils.getStringFromJSON(response, "token");
        String uid = GsonUtils.getStringFromJSON(accountInfo, "ide");

        isFirstLogin = GsonUtils.getIntFromJSON(response, "isFirstLogin");

        UserBean userBean = GsonUtils.jsonToBean(accountInfo, UserBean.class);
        if (userBean != null) {
            userBean.setToken(token);
        }

        UserHelper.saveBaseData(GsonAloneUtil.getInstance().reGson().toJson(new BaseData(uid, token)));
        UserHelper.login(this, userBean);

        Settings.setBoolean("is_click_login", true);
        TIMHelper.getInstance().initTIM(getApplicationContext());

        if (isFirstLogin == 2) onDialog();
        else showToast("登录成功");

        hideProgress();
        LogCatUtil.e("haha", "isNew:" + UserHelper.getUser().getIsNew());
        EventBus.getDefault().post(new ReLoginEvent());
        if (isFirstLogin == 2) return; // the warning's 确定 opens the main screen
        startActivity(MainActivity.class);
        finish();
    }

    /**
     * onOk dismisses, opens MainActivity and finishes; onCancel dismisses and finishes without
     * opening any screen.
     */
    private void onDialog() {
        DialogUtils.showStyleDialog(this, "提示", "密码默认为绑定手机号," +
                        "请及时修改!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        startActivity(MainActivity.class);
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        LoginActivity.this.finish();
                    }
                }
        );
    }
}
