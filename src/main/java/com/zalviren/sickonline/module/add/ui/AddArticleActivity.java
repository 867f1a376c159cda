/*
 * Lets the user compose an article with a cover image and a rich-text body. init starts the
 * editor's markdown task, attaches the editor to the shared RichHelper instance and registers a
 * photo callback. The type field records whether the pending gallery pick is for the cover (1) or
 * the body (2). onActivityResult reads type to send picked images either to the cover ImageView or
 * into the editor. onDestroy releases RichHelper.
 */
package com.zalviren.sickonline.module.add.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.ImageHelper;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.MyEditor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.study.xuan.editor.callback.onEditorEventListener;
import com.study.xuan.editor.operate.RichHelper;

import java.util.ArrayList;
import java.util.List;

public class AddArticleActivity extends AppBaseActivity {

    @BindView(R.id.article_cover_iv)
    ImageView coverIv;
    @BindView(R.id.editor)
    MyEditor editor;

    private List<LocalMedia> localMediaList = new ArrayList<>();

    /**
     * Set just before each picker is opened and read when the result arrives, so the last picker
     * opened decides where the next result goes.
     */
    private int type = 1;//1-封面，2-内容

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_article;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        //start editor
        editor.startMarkDownTask();
        // The editor is attached to a shared RichHelper instance that outlives this screen, which
        // is why onDestroy must release it.
        RichHelper.getInstance().attach(editor);
        //setCallBack
        RichHelper.getInstance().setCallBack(new onEditorEventListener() {

            @Override
            public void onPhotoEvent() {
                // Marks the coming result as body content, so onActivityResult inserts the images
                // into the editor rather than the cover.
                type = 2;
                // Multi-select, compressed and uncropped, so the aspect ratio has no effect; the
                // picks return to onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(AddArticleActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .enableCrop(false)
                        .withAspectRatio(1,1)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出的时候释放,很重要
        RichHelper.getInstance().onDestory();
    }
    @Override
    @OnClick({R.id.article_cover_iv})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.article_cover_iv://封面
                // Routes the next CHOOSE_REQUEST result to the cover view.
                type = 1;
                ImageHelper.showImageChoose(this);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored and leaves type as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    localMediaList = PictureSelector.obtainMultipleResult(data);
                    // Only the first picked image's compressed path is shown as the cover, even if
                    // several were chosen.
                    if (type == 1){
                        //封面
                        GlideHelper.INSTANCE.loadImage(coverIv,localMediaList.get(0).getCompressPath(),8);
                    }else if (type == 2){
                        //内容
                        ArrayList<String> imageList = new ArrayList<>();
                        // Compressed paths are collected in pick order and passed to the editor in
                        // one call.
                        for (LocalMedia localMedia : localMediaList){
                            imageList.add(localMedia.getCompressPath());
                        }
                        editor.addPhoto(imageList);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
