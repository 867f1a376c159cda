/*
 * Lets the user publish a post with text, images or a video. On start it fetches an upload token
 * and a URL prefix, showing a progress dialog until the reply arrives. Gallery picks replace
 * localMediaList in onActivityResult and refresh the grid adapter. The publish click either posts
 * text alone, uploads the video, or uploads the images one at a time. Uploaded URLs are gathered
 * in fields that startPublish sends with the text and switch states. A successful post closes the
 * screen.
 */
package com.zalviren.sickonline.module.add.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.ImageHelper;
import com.zalviren.sickonline.module.add.adapter.GridImageAdapter;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.widget.FullyGridLayoutManager;
import com.zalviren.sickonline.widget.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for posting a dynamic: text plus either up to nine images or one video, with comment and
 * tip switches. Media is uploaded to Qiniu first and then the post is published.
 */
public class AddDynamicActivity extends AppBaseActivity {

    @BindView(R.id.dynamic_photo_recycler)//图片九宫格
    RecyclerView recycler;
    @BindView(R.id.dynamic_content_edt)//动态文字内容
    EditText contentEdt;
    @BindView(R.id.comment_switch_button)//评论按钮
    SwitchButton commentSwitch;
    @BindView(R.id.appreciate_switch_button)//打赏按钮
    SwitchButton appreciateSwitch;

    private GridImageAdapter adapter;
    private List<LocalMedia> localMediaList = new ArrayList<>();
    /**
     * Passed to the grid adapter as its selection cap.
     */
    private static final int maxSelectNum = 9;//最大选择照片数
    private String videoPath;

    private String upToken;
    private String domain;
    private UploadManager uploadManager;
    /**
     * Cursor for the one-at-a-time image upload; it is reset with sb when images are picked again
     * and after the last upload.
     */
    private int uploadIndex = 0;

    /**
     * Collects uploaded image URLs, separated by commas, in upload order.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Both stay 0, the int default, until a switch's listener fires, so an untouched switch is
     * sent as 0.
     */
    private int commentSwStatus;//开关状态1打开 0关闭
    private int appreciateSwStatus;//开关状态1打开 0关闭
    /**
     * Captured on the publish click and read later by startPublish, after any uploads finish.
     */
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_dynamic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The dialog stays up until either callback of the token request hides it.
        showProgress();
        getUpToken();
    }

    /**
     * 获取七牛上传token和域名
     */
    private void getUpToken(){
        HashMap<String,String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.other.qiniuConfig", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // Both upload methods use the token, and domain is put in front of each returned
                // key to build the file URL.
                upToken = GsonUtils.getStringFromJSON(response, "uptoken");
                domain = GsonUtils.getStringFromJSON(response, "prefix");
                hideProgress();
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure upToken and domain keep their previous values, which are null on the
                // first call.
                hideProgress();
            }
        });
    }

    @Override
    public void initView() {
        // Four thumbnails per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setSelectMax(maxSelectNum);
        recycler.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        //评论开关
        commentSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            commentSwStatus = isChecked ? 1 : 0;
        });
        //打赏开关
        appreciateSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            appreciateSwStatus = isChecked ? 1 : 0;
        });
    }

    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick(int type, int position) {
            // The adapter's type codes: 1 is the add tile, 2 is a tapped image, and any other
            // value is the chosen video.
            if (type == 1){
                //点击添加图片时
                ImageHelper.showImagesVideoChoose(AddDynamicActivity.this, localMediaList);
            }else if (type == 2){
                //点击已选择的图片预览大图时
                PictureSelector.create(AddDynamicActivity.this).externalPicturePreview(position, localMediaList);
            }else {
                //点击已选择的视频预览视频时
                PictureSelector.create(AddDynamicActivity.this).externalPictureVideo(videoPath);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // The new result replaces the whole previous selection rather than adding to
                    // it.
                    localMediaList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item's MIME type decides whether the pick is handled as a
                    // video.
                    if (localMediaList.get(0).getMimeType() == PictureMimeType.ofVideo()){//选取视频
                        videoPath = localMediaList.get(0).getPath();
                    }else {
                        // A fresh image selection restarts the upload from item 0 with an empty
                        // URL list.
                        sb = new StringBuilder();
                        uploadIndex = 0;
                    }
                    adapter.setList(localMediaList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage(List<LocalMedia> localMediaList){
        // Each successful callback advances uploadIndex and calls this method again, so images
        // upload strictly one after another.
        LocalMedia localMedia = localMediaList.get(uploadIndex);
        uploadManager = new UploadManager();
        // The remote key is the current time in milliseconds plus ".png".
        uploadManager.put(localMedia.getCompressPath(), System.currentTimeMillis() + ".png", upToken, (key, info, response) -> {
            hideProgress();
            // If an upload fails, nothing else runs here: the dialog is already hidden, the chain
            // stops and no publish follows.
            if (info.isOK()){
                String resultUrl = domain + GsonUtils.getStringFromJSON(response.toString(), "key");
                uploadIndex++;
                // For three images, sb holds "u1,u2," after the first two, and the last appends
                // "u3" with no comma, giving "u1,u2,u3".
                if (uploadIndex == localMediaList.size()){
                    sb.append(resultUrl);
                    hideProgress();
                    resultImageUrl = sb.toString();
                    // A later publish (e.g. after a failed one) uploads the images again.
                    sb = new StringBuilder();
                    uploadIndex = 0;
                    showProgress("发布中...");
                    startPublish();
                }else {
                    sb.append(resultUrl).append(",");
                    uploadImage(localMediaList);
                }
            }
        }, null);
    }

    private String resultImageUrl;
    private String resultVideoUrl;

    /**
     * 上传视频
     */
    private void uploadVideo(String videoPath){
        uploadManager = new UploadManager();
        // The remote key is the current time in milliseconds plus ".mp4"; only a successful upload
        // stores the URL and starts the publish.
        uploadManager.put(videoPath, System.currentTimeMillis() + ".mp4", upToken, (key, info, response) -> {
            hideProgress();
            if (info.isOK()){
                resultVideoUrl = domain + GsonUtils.getStringFromJSON(response.toString(), "key");
                hideProgress();
                showProgress("发布中...");
                startPublish();
            }
        }, null);
    }

    /**
     * 开始发布动态
     */
    private void startPublish(){
        HashMap<String,String> params = new HashMap<>();
        // Empty text is left out of the request rather than sent as an empty value.
        if (!TextUtils.isEmpty(content))
            params.put("content",content);
        // The size check guards get(0) for text-only posts, which take the picUrls branch with
        // whatever resultImageUrl currently holds.
        if (localMediaList.size() > 0 && localMediaList.get(0).getMimeType() == PictureMimeType.ofVideo()){//视频
            params.put("vedioUrls",resultVideoUrl);
        }else {
            params.put("picUrls",resultImageUrl);
        }
        // The switch states are sent as the strings "1" or "0".
        params.put("isComment",commentSwStatus + "");
        params.put("isAdmire",appreciateSwStatus + "");
        LogCatUtil.e("gaohua","params:" + params);
        NetworkManager.INSTANCE.post("http://www.clinic.example/patient/pt/doctor/dynamics", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                // Only a successful post closes the screen; on error the user stays here and can
                // press publish again.
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.dynamic_publish_btn})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.dynamic_publish_btn://发布
                // Trimmed, so text made only of whitespace counts as empty.
                content = contentEdt.getText().toString().trim();
                // Text is required only when no media is selected; a post with media may have
                // empty text.
                if (localMediaList.size() == 0){
                    if (TextUtils.isEmpty(content)){
                        showToast("请输入动态内容");
                        return;
                    }else {
                        //上传文字
                        showProgress("发布中...");
                        startPublish();
                    }
                }else {
                    // As in onActivityResult, the first item's MIME type decides between the video
                    // and image upload paths.
                    if (localMediaList.get(0).getMimeType() == PictureMimeType.ofVideo()){
                        //上传视频
                        showProgress("视频上传中...");
                        uploadVideo(videoPath);
                    }else {
                        //上传图片
                        showProgress("图片上传中...");
                        uploadImage(localMediaList);
                    }
                }
                break;
        }
    }

}
