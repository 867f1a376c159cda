package com.zalviren.sickonline.helper;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 选图（拍照/相册，结果在onActivityResult的PictureConfig.CHOOSE_REQUEST里取）和上传图片到七牛
 */
public class ImageHelper {
    private static final int MAX_SELECT_NUM = 9;

    /**
     * 选择头像：拍照或相册，1:1裁剪并压缩
     */
    public static void showAvatarChoose(Activity activity) {
        DialogUtils.showBottomMenuDialog(activity, "选择", "拍照", "相册", new DialogUtils.BottomMenuDialogImpl() {
            @Override
            public void onMenu1() {
                PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onMenu2() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }

    /**
     * 选择一张图片：拍照或相册，压缩
     */
    public static void showImageChoose(Activity activity) {
        DialogUtils.showBottomMenuDialog(activity, "选择", "拍照", "相册", new DialogUtils.BottomMenuDialogImpl() {
            @Override
            public void onMenu1() {
                PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onMenu2() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }

    /**
     * 选择多张图片（接在已选的后面，最多9张）或一段视频：拍照、录像或相册
     */
    public static void showImagesVideoChoose(Activity activity, List<LocalMedia> selectList) {
        DialogUtils.showBottomMenuDialog(activity, "选择", "拍照", "录像", "相册", new DialogUtils.BottomVideoMenuDialogImpl() {
            @Override
            public void onMenu1() {
                PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofImage())
                        .maxSelectNum(MAX_SELECT_NUM)
                        .selectionMedia(selectList)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onMenu2() {
                PictureSelector.create(activity)
                        .openCamera(PictureMimeType.ofVideo())
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }

            @Override
            public void onMenu3() {
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofAll())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(MAX_SELECT_NUM)
                        .selectionMedia(selectList)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }

    /**
     * 上传图片：先取七牛的上传凭证和域名前缀，上传成功后回调图片地址（前缀 + key）
     */
    public static void upLoadImage(String path, OnUpLoadImageCallBack callBack) {
        NetworkManager.INSTANCE.post("http://app.example/doctor_online/commonRequest.action?actionName=api.other.qiniuConfig", new HashMap<>(),
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        String upToken = GsonUtils.getStringFromJSON(response, "uptoken");
                        String prefix = GsonUtils.getStringFromJSON(response, "prefix");
                        new UploadManager().put(path, System.currentTimeMillis() + ".png", upToken, (key, info, res) -> {
                            if (info.isOK()) {
                                callBack.onSuccess(prefix + GsonUtils.getStringFromJSON(res.toString(), "key"));
                            } else {
                                callBack.onFail("图片上传失败");
                            }
                        }, null);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        callBack.onFail(errorMessage);
                    }
                });
    }

    public interface OnUpLoadImageCallBack {
        void onSuccess(String url);

        void onFail(String error);
    }
}
