/*
 * Settings screen that shows the cache size and a version label, and routes its rows to profile
 * editing, password change, phone rebinding, cache clearing and logout. Profile editing starts for
 * a result with request code 100. A RESULT_OK reply sets isEditSuccess, and when the back key
 * closes the screen that flag is passed to the caller as RESULT_OK.
 */
package com.zalviren.sickonline.module.mine;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.sharesdk.ShareSdkLoginApi;
import com.zalviren.sickonline.utils.CacheUtil;
import com.zalviren.sickonline.utils.DialogUtils;

public class SettingActivity extends AppBaseActivity {

    @BindView(R.id.cache_size_tv)
    TextView cacheSizeTv;
    @BindView(R.id.clear_cache_rlt)
    LinearLayout clearCacheRlt;
    @BindView(R.id.login_out_tv)
    TextView loginOutTv;
    @BindView(R.id.version_tv)
    TextView versionTv;
    /**
     * Set once a profile edit reports success; only close() reads it.
     */
    private boolean isEditSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        cacheSizeTv.setText(CacheUtil.getCacheSize(mContext));

        versionTv.setText("Beta_1.2.8 20210102_223735");

    }

    @OnClick({R.id.person_info_tv, R.id.login_password_tv, R.id.version_rlt, R.id.change_phone_tv, R.id.clear_cache_rlt, R.id.login_out_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_info_tv:
                startActivityForResult(EditUserInfoActivity.class,100);
                break;
            case R.id.login_password_tv:
                startActivity(ChangeLoginPasswordActivity.class);
                break;
            case R.id.clear_cache_rlt:
                // The cache is cleared only after the user confirms. The size label is then
                // recomputed so it shows what remains.
                DialogUtils.showDefaultDialog(mContext, "", "确定清除缓存？", new DialogUtils.DialogImpl() {
                    @Override
                    public void onOk() {
                        CacheUtil.cleanAllCache(mContext);
                        showToast("清除完毕");
                        cacheSizeTv.setText(CacheUtil.getCacheSize(mContext));
                    }
                });
                break;
            case R.id.change_phone_tv:
                // Phone rebinding receives a login bean built from the cached user's nickname and
                // avatar, with an empty first value.
                startActivity(new Intent(mContext, BindPhoneActivity.class).putExtra("login_bean", new ShareSdkLoginApi.ShareLoginBean("", UserHelper.getUser().getNickName(), UserHelper.getUser().getHeadUrl())));

                break;
            case R.id.login_out_tv:
                // Logout also needs confirmation. This path finishes without setting a result,
                // even after a successful edit.
                DialogUtils.showDefaultDialog(mContext, "", "确定退出登录?", new DialogUtils.DialogImpl() {
                    @Override
                    public void onOk() {
                        UserHelper.loginOut();
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through close() and can return RESULT_OK; other keys
        // keep the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        if (isEditSuccess) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode , Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled edit or a reply to another request leaves the flag
        // unchanged.
        if (resultCode == RESULT_OK&&requestCode ==100 ) {
            isEditSuccess = true;
        }
    }

}
