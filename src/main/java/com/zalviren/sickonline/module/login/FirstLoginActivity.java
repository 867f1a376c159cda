/*
 * Collects an avatar and nickname after sign-in and saves them to the account. Tapping the avatar
 * offers camera or gallery through PictureSelector. The picked image is shown in a circle, then
 * getUpToken fetches an upload token and URL prefix, and uploadImage sends the file with the Qiniu
 * UploadManager, leaving the public URL in resultUrl. Confirm stays blocked until that URL exists
 * and a nickname is entered; it then posts both and finishes the screen. The back button and the
 * system back press both call MainApplication.finishAllActivity.
 */
package com.zalviren.sickonline.module.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirstLoginActivity extends AppBaseActivity {
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    /**
     * Compressed file path of the chosen picture; set in onActivityResult and handed to
     * getUpToken.
     */
    private String compressPath = "";
    /**
     * Upload token and URL prefix from the upload-config response; uploadImage reads them, so they
     * must be filled before it runs, which getUpToken's order of steps ensures.
     */
    private String upToken = "";
    private String domain = "";
    /**
     * Public avatar URL, built as domain plus uploaded key; stays empty until an upload succeeds,
     * and the confirm check treats empty as no avatar chosen yet.
     */
    private String resultUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_login;
    }

    @OnClick({R.id.iv_avatar,R.id.iv_back,R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                // Both menu options request a square, compressed image under CHOOSE_REQUEST, so
                // onActivityResult handles camera and gallery results through the same branch.
                DialogUtils.showBottomMenuDialog(mContext, "选择", "拍照", "相册",
                        new DialogUtils.BottomMenuDialogImpl() {
                            @Override
                            public void onMenu1() {
                                PictureSelector
                                        .create(FirstLoginActivity.this)
                                        .openCamera(PictureMimeType.ofImage())
                                        .compress(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }

                            @Override
                            public void onMenu2() {

                                PictureSelector
                                        .create(FirstLoginActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .selectionMode(PictureConfig.SINGLE)
                                        .compress(true)
                                        .withAspectRatio(1, 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                        });
                break;
            case R.id.iv_back:
                // Leaving goes through MainApplication.finishAllActivity, the same as
                // onBackPressed, instead of a plain finish of this screen.
                MainApplication.finishAllActivity();
                break;
            case R.id.tv_confirm:
                // The avatar is checked before the nickname; because resultUrl is set only in the
                // upload callback, tapping confirm while the upload is still running reports a
                // missing avatar.
                if(resultUrl.isEmpty()){
                    showToast("请选择头像");
                }else if(et_name.getText().toString().isEmpty()){
                    showToast("请输入昵称");
                }else {
                    confirm();
                }
                break;
        }
    }

    /**
     * Sends headUrl and name to the account-update action; success finishes only this screen,
     * failure logs code plus message and toasts the message.
     */
    private void confirm() {
        Map<String, String> params = new HashMap<>();
        params.put("headUrl",resultUrl);
        params.put("name", et_name.getText().toString());
        NetworkManager.INSTANCE.post("http://app-server.example/doctor_online/commonRequest.action?actionName=api.user.updateAccountInfo", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        finish();
                    }

                    @Override
                    public void onError(int code, String error) {
                        Log.e("firstLogin",code+error);
                        showToast(error);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            data.getData();
        }
        // Only CHOOSE_REQUEST results are handled; other request codes or non-OK results leave
        // every field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The selector returns a list even in single mode, so the first entry is the
                    // chosen image; a compressed path is read because both picker calls set
                    // compress(true).
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    compressPath = list.get(0).getCompressPath();
                    GlideHelper.INSTANCE.loadCircleImage(iv_avatar, compressPath);
                    getUpToken(compressPath);
                    break;
            }
        }
    }

    /**
     * Posts an empty body to the upload-config action. The token and prefix are parsed into fields
     * before uploadImage is called, so the upload sees them; on error only the progress indicator
     * is hidden and no upload starts.
     */
    private void getUpToken(String path) {
        Map<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://app-server.example/doctor_online/commonRequest.action?actionName=api.other.qiniuConfig", params,
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        upToken = GsonUtils.getStringFromJSON(response, "uptoken");
                        domain = GsonUtils.getStringFromJSON(response, "prefix");
                        uploadImage(path);
                        hideProgress();
                    }

                    @Override
                    public void onError(int code, String error) {
                        hideProgress();
                    }
                });
    }

    private void uploadImage(String path) {
        UploadManager uploadManager = new UploadManager();
        // The storage key is the current time in milliseconds plus .png, e.g. 1234.png. On success
        // resultUrl becomes domain plus the key from the response, so prefix p/ and key 1234.png
        // give p/1234.png; on failure resultUrl keeps its earlier value.
        uploadManager.put(path, System.currentTimeMillis() + ".png", upToken,
                (key, info, response) -> {//res包含hash、key等信息，具体字段取决于上传策略的编写
                    hideProgress();
                    if (info.isOK()) {
                        resultUrl = domain + GsonUtils.getStringFromJSON(response.toString(), "key");
                    }
                }, null);
    }

    @Override
    public void onBackPressed() {
        MainApplication.finishAllActivity();
    }
}
