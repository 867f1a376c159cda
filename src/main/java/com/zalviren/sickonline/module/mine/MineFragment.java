/*
 * Shows the signed-in user's profile summary on the mine screen and sends each profile entry to a
 * web page. Both onStart and initView branch on UserHelper.isLogin(); onResume also calls
 * initView. Signed out, they hide the ID and balance rows and show placeholder values. Signed in,
 * initView first paints the user cached in UserHelper, then both paths call loadUserData to fetch
 * fresh account info, which is stored back into UserHelper and painted through refreshUI. Clicks
 * need a non-empty token and otherwise open the login screen.
 */
package com.zalviren.sickonline.module.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.ValidateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import java.util.HashMap;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.internal.CustomAdapt;

public class MineFragment extends BaseFragment implements CustomAdapt {
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.userIdTv)
    TextView userIdTv;
    @BindView(R.id.mine_focus_count_tv)
    TextView focusCountTv;
    @BindView(R.id.mine_fav_count_tv)
    TextView favCountTv;
    @BindView(R.id.extraTv)
    TextView extraTv;
    @BindView(R.id.bian_jin_tv)
    TextView bianjinTv;
    @BindView(R.id.extraTextTv)
    TextView extraTextTv;

    @Override
    protected int getLayoutId() {

        // Applies the same height-based 635 dp design that getSizeInDp and isBaseOnWidth declare;
        // the false argument makes height, not width, the reference.
        AutoSize.autoConvertDensity(getActivity(), 635, false);


        return R.layout.fragment_mine;
    }

    @Override
    protected void init() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // When signed in, this branch only reveals the account rows and requests fresh data; the
        // cached user is painted by initView, which onResume runs after onStart.
        if (UserHelper.isLogin()) {
            userIdTv.setVisibility(View.VISIBLE);
            extraTextTv.setVisibility(View.VISIBLE);
            extraTv.setVisibility(View.VISIBLE);
            loadUserData();

        } else {
            userIdTv.setVisibility(View.GONE);
            extraTextTv.setVisibility(View.GONE);
            extraTv.setVisibility(View.GONE);
            avatarIv.setImageResource(R.mipmap.un_login_head_icon);
            nameTv.setText("请登录");
            extraTv.setText("0(元)");
            bianjinTv.setText("0");
        }

    }

    @Override
    protected void initView() {
        if (UserHelper.isLogin()) {

            userIdTv.setVisibility(View.VISIBLE);
            extraTextTv.setVisibility(View.VISIBLE);
            extraTv.setVisibility(View.VISIBLE);
            // The cached user is painted and refreshed here only when ValidateUtils accepts it;
            // otherwise the request from onStart is the only refresh.
            if (ValidateUtils.isValidate(UserHelper.getUser())) {
                refreshUI(UserHelper.getUser());
                //每次进来我的界面重新刷新一下个人信息,以保持个人信息早就最新
                loadUserData();
            }

        } else {
            userIdTv.setVisibility(View.GONE);
            extraTextTv.setVisibility(View.GONE);
            extraTv.setVisibility(View.GONE);
            avatarIv.setImageResource(R.mipmap.un_login_head_icon);
            nameTv.setText("请登录");
            bianjinTv.setText("0");
            extraTv.setText("0(元)");
        }

    }

    /**
     * Copies the profile fields onto the views. Money-like values are formatted to two decimals,
     * so a property of 12.5 shows as "12.50(元)" and a finch value of 3.0 shows as "3.00". Counts
     * become text by string concatenation.
     */
    private void refreshUI(UserBean userInfoBean) {
        nameTv.setText(userInfoBean.getNickName());
        GlideHelper.INSTANCE.loadCircleImage(avatarIv, userInfoBean.getHeadUrl());
        userIdTv.setText("ID：" + userInfoBean.getNumID());
        focusCountTv.setText(userInfoBean.getAttentionNumber() + "");
        favCountTv.setText(userInfoBean.getCollectNumber() + "");
        extraTv.setText(String.format("%.2f", userInfoBean.getProperty()) + "(元)");
        bianjinTv.setText(String.format("%.2f", userInfoBean.getFinch()) + "");
    }

    private void loadUserData() {
        // Fetches account info with an empty parameter map. Only onOk changes anything, so a
        // failed request leaves whatever refreshUI or the placeholders last showed.
        NetworkManager.INSTANCE.get("http://backend.example/doctor_online/commonRequest.action?actionName=api.user.getAccountInfo", new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String stringFromJSON) {
                // The current token is copied onto the parsed bean before it is stored, so
                // replacing the cached user keeps the session token used in click URLs.
                UserBean userBean = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(stringFromJSON, "accountInfo"), UserBean.class);
                if (null != userBean) {
                    userBean.setToken(UserHelper.getCurrentToken());
                }

                // The bean is stored even when parsing yielded null; only the repaint is guarded.
                UserHelper.saveCurrentUserInfo(userBean);
                if (null != userBean) {
                    refreshUI(userBean);
                }
                // The raw accountInfo JSON is extracted again and kept as a string alongside the
                // bean.
                String liveUserInfoStr = GsonUtils.getStringFromJSON(stringFromJSON, "accountInfo");
                UserHelper.setLiveUserInfo(liveUserInfoStr);
            }

            @Override
            public void onError(int responseCode, String errorMessage) {

            }
        });

    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 635;
    }

    @OnClick({
            R.id.mine_check_history_rl,
            R.id.mine_personal_info_rl,
            R.id.mine_health_rl,
            R.id.mine_focus_ll,
            R.id.mine_invite_friend_rl,
            R.id.mine_fav_ll,
            R.id.extra_ll,
            R.id.mine_account_rl,
            R.id.setting_iv,
            R.id.avatar_iv,
            R.id.mine_subscribe})
    @Override
    public void onClick(View view) {

        // Every listed view checks the token first. An empty or null token opens login instead, so
        // no URL is built without a key.
        if (TextUtils.isEmpty(UserHelper.getCurrentToken())) {
            startActivity(LoginActivity.class);
        } else {
            // Each page opens in WebViewActivity with the token as key and the cached user's
            // getIde() as uid. For example, token abc and id 7 give "...?key=abc&uid=7". The
            // avatar and the personal info row share one page.
            switch (view.getId()) {
                case R.id.avatar_iv:
                case R.id.mine_personal_info_rl:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/member_info.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_account_rl:
                    // ENTRANCE is a static field on WebViewActivity that is set just before
                    // launch. Only this entry (2) and the balance entry (1) assign it; the other
                    // entries leave the last value in place.
                    WebViewActivity.ENTRANCE = 2;
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/member_property.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_focus_ll:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/foucsList.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_fav_ll:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/collect.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_check_history_rl:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/order_list.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));

                    break;
                case R.id.mine_invite_friend_rl:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/doctor/invite.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_health_rl:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/healthFile.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.setting_iv:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/setting.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.mine_subscribe:
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/subscribe_list.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                case R.id.extra_ll:
                    WebViewActivity.ENTRANCE = 1;
                    WebViewActivity.startActivity(getContext(), ("https://backend.example/doctor_online/h5/wap/tmpl/account/balance_coin.html" + "?key=" + UserHelper.getCurrentToken() + "&" + "uid=" + UserHelper.getUser().getIde()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running initView on every resume repaints the screen after returning from login,
        // logout or a web page, using the current login state.
        initView();
    }


}
