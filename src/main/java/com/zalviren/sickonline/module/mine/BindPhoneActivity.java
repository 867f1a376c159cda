/*
 * Binds a phone number to a social-account sign-in and then completes the login. init reads the
 * login type and the ShareSdkLoginApi.ShareLoginBean from the intent. The phone field's get-code
 * button requests a verification code. The confirm button checks the phone and code, then login()
 * posts them with the bean's avatar, nickname and openid. On success, loginSuccess stores the
 * token and account, starts TIM, posts a ReLoginEvent and opens MainActivity. login() needs the
 * login_bean extra, because it reads the bean's fields without a null check.
 */
package com.zalviren.sickonline.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.TIMHelper;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.module.main.bean.BaseData;
import com.zalviren.sickonline.module.main.event.ReLoginEvent;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.sharesdk.ShareSdkLoginApi;
import com.zalviren.sickonline.utils.GsonAloneUtil;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.RegexUtils;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.widget.EditItemLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends AppBaseActivity {


    @BindView(R.id.phone_ll)
    EditItemLayout phoneLl;
    @BindView(R.id.code_ll)
    EditItemLayout codeLl;
    private int type;
    @BindView(R.id.confirm_btn)
    Button confirmBtn;
    private String mPhone;
    private ShareSdkLoginApi.ShareLoginBean loginBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
            // The login type falls back to 1 when the caller supplies no login_type extra; it is
            // later sent as the "type" parameter.
            type = getIntent().getIntExtra("login_type", 1);
            loginBean = getIntent().getParcelableExtra("login_bean");
        LogCatUtil.e("dev","type:"+type);
        LogCatUtil.e("dev","loginBean:"+loginBean);

    }

    @Override
    public void initListener() {
        // Only the get-code action is wired here; the confirm button reaches onViewClicked through
        // its @OnClick binding.
        phoneLl.setOnGetCodeClickListener(this::getCode);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // mPhone is used only for the code request; login() reads the separate phone field that
        // onViewClicked fills.
        mPhone = phoneLl.getContent();
        if (TextUtils.isEmpty(mPhone))
            showToast("请输入手机号码");
        else if (RegexUtils.isMobileSimple(mPhone)) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", mPhone);
            params.put("entrance","4");
            showProgress();
            NetworkManager.INSTANCE.post("http://backend.example/doctor_online/commonRequest.action?actionName=api.send.verifyCode", params, new OnRequestCallBack() {
                @Override
                public void onOk(String response) {
                    hideProgress();
                    // The resend countdown starts only after the server accepts the request, on
                    // the phone field's code view, with 60L as its length.
                    countDownReSend(phoneLl.getCodeTv(), 60L);
                }

                @Override
                public void onError(int code, String errorMessage) {
                    hideProgress();
                    showToast(errorMessage);
                }
            });
        } else showToast("请输入正确的手机号");
    }

    /**
     * phone and code are filled by onViewClicked just before login() runs, so login() always sends
     * the values that were just validated.
     */
    private String phone;
    private String code;
    /**
     * 登录
     */
    private void login() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", code);
        params.put("verifyCode", code);
        // The int type becomes a string through concatenation, so 1 is sent as "1"; accountType is
        // always "2".
        params.put("type", type + "");
        params.put("accountType", 2 + "");
        params.put("headUrl", loginBean.getAvatar());
        params.put("name", loginBean.getNickname());
        params.put("account", loginBean.getOpenid());
        showProgress();
        NetworkManager.INSTANCE.post("https://backend.example/doctor_online/commonRequest.action?actionName=api.user.login", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // loginSuccess hides the progress indicator itself, after all local state is
                // stored.
                loginSuccess(response);
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
                showHintDialog(errorMessage);
            }
        });
    }

    /**
     * Holds the server's isFirstLogin flag; only the value 2 changes the toast shown after login.
     */
    int isFirstLogin;

    /**
     * 登录成功
     */
    private void loginSuccess(String response) {
        String accountInfo = GsonUtils.getStringFromJSON(response, "accountInfo");
        String token = GsonUtils.getStringFromJSON(response, "token");
        // The user id comes from the "ide" key inside the nested accountInfo JSON, not from the
        // top level of the response.
        String uid = GsonUtils.getStringFromJSON(accountInfo, "ide");
        isFirstLogin = GsonUtils.getIntFromJSON(response, "isFirstLogin");

        UserBean userBean = GsonUtils.jsonToBean(accountInfo, UserBean.class);
        // If accountInfo cannot be parsed, userBean stays null, no token is attached, and the null
        // is still passed to UserHelper.login.
        if (userBean != null)
            userBean.setToken(token);

        // The uid and token are saved separately as a serialized BaseData, alongside the full
        // UserBean stored by UserHelper.login.
        UserHelper.saveBaseData(GsonAloneUtil.getInstance().reGson().toJson(new BaseData(uid, token)));
        UserHelper.login(this, userBean);
        Settings.setBoolean("is_click_login", true);
        TIMHelper.getInstance().initTIM(getApplicationContext());
        // For example, isFirstLogin 2 gives a toast saying the password defaults to the bound
        // phone number; 0 or 1 gives the plain success toast.
        if (isFirstLogin == 2) {
            showToast("密码默认为绑定手机号,请及时修改!");
        } else {
            showToast("登录成功");
        }
        hideProgress();
        LogCatUtil.e("haha","isNew:"+ UserHelper.getUser().getIsNew());
        // The ReLoginEvent is posted before MainActivity starts and this screen finishes, so any
        // EventBus subscriber sees the new login first.
        EventBus.getDefault().post(new ReLoginEvent());
        startActivity(MainActivity.class);
        finish();
    }

    @OnClick(R.id.confirm_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                InputMethodUtils.hideSoftInput(this);
                phone = phoneLl.getContent();
                code = codeLl.getContent();
                // The checks run in order: empty phone, then malformed phone, then empty code; the
                // first one that fails shows its toast and stops.
                if (TextUtils.isEmpty(phone))
                    showToast("请输入手机号");
                else if (!RegexUtils.isMobileSimple(phone))
                    showToast("请输入正确的手机号");
                else if (TextUtils.isEmpty(code))
                    showToast("请输入验证码");
                else {
                    login();
                }
                break;
        }
    }
}
