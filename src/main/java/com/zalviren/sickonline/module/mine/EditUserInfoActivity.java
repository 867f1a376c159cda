/*
 * Edits the current user's nickname and avatar. initView fills the form from UserHelper.getUser().
 * The avatar row opens the picker, and onActivityResult stores the chosen image's compressed path
 * and previews it. The title bar's right text triggers save(): if a new image was picked, it is
 * uploaded first and its returned address is passed to submit(); otherwise the stored head URL is
 * passed. On success, submit() updates and saves the cached UserBean, returns RESULT_OK and
 * closes.
 */
package com.zalviren.sickonline.module.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.ImageHelper;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.TitleBarLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑用户信息
 */

public class EditUserInfoActivity extends AppBaseActivity {


    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.change_avatar_rlt)
    RelativeLayout changeAvatarRlt;
    @BindView(R.id.user_name_et)
    EditText userNameEt;
    @BindView(R.id.title_rl)
    TitleBarLayout titleRl;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void initView() {
        userNameEt.setText(UserHelper.getUser().getNickName());
        // Places the cursor after the last character of the loaded nickname.
        userNameEt.setSelection(UserHelper.getUser().getNickName().length());
        GlideHelper.INSTANCE.loadCircleImage(avatarIv,UserHelper.getUser().getHeadUrl());
    }

    @Override
    public void initListener() {
        titleRl.setOnRightTextClickListener(this::save);
    }

    @OnClick({R.id.change_avatar_rlt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.change_avatar_rlt:
                ImageHelper.showAvatarChoose(this);
                break;
        }
    }


    private void save() {
        InputMethodUtils.hideSoftInput(this);
        String name = userNameEt.getText().toString();
        if (TextUtils.isEmpty(name))
            showToast("请输入昵称");
        else {
            // compressPath is non-null only after a picture has been chosen, so the upload happens
            // only when the avatar was actually changed.
            if (compressPath != null) {
                upLoadImage();
            } else
                submit(UserHelper.getUser().getHeadUrl());
        }
    }

    /**
     * 上传头像
     */
    private void upLoadImage() {
        showProgress();
        ImageHelper.upLoadImage(compressPath, new ImageHelper.OnUpLoadImageCallBack() {
            @Override
            public void onSuccess(String images) {
                // The string returned by the upload is passed on as the new avatar address; on
                // failure nothing is submitted and the form stays open.
                hideProgress();
                submit(images);
            }

            @Override
            public void onFail(String error) {
                hideProgress();
                showToast(error);
            }
        });
    }

    private void submit(String member_avatar) {
        Map<String, String> params = new HashMap<>();
        // When no new image was picked, save passes the stored head URL, so the comparison fails
        // and member_avatar is left out of the request.
        if (!member_avatar.equals(UserHelper.getUser().getHeadUrl())) {
            params.put("member_avatar", member_avatar);
        }
        // The nickname is read again from the text field rather than taken from save(), so it is
        // the value at the moment of submitting.
        params.put("member_name", userNameEt.getText().toString());
        showProgress();
        NetworkManager.INSTANCE.post("http://backend.example/doctor_online/commonRequest.action?actionName=member_index/edit_member_info", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                showToast("修改成功");
                // The cached user is updated only after the server accepts the edit, then saved so
                // other screens read the new nickname and avatar.
                UserBean userBean = UserHelper.getUser();
                userBean.setNickName(userNameEt.getText().toString());
                if (!member_avatar.equals(UserHelper.getUser().getHeadUrl())) {
                    userBean.setHeadUrl(member_avatar);
                }
                UserHelper.saveCurrentUserInfo(userBean);
                // RESULT_OK lets the calling screen know the profile changed.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Stays null until a picture is chosen; save() uses it to decide whether to upload.
     */
    private String compressPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves compressPath unchanged, so any earlier choice is still uploaded
        // on save.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> mSelectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used; the preview is loaded from the local
                    // compressed file before any upload.
                    compressPath = mSelectList.get(0).getCompressPath();
                    GlideHelper.INSTANCE.loadCircleImage(avatarIv, compressPath);
                    break;
            }
        }
    }

}
