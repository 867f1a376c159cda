/*
 * Plays one video item passed in as JSON and lets the user comment on it, send a gift, share it,
 * follow its author and collect it. The item is parsed once in initView into bean, and initData
 * fills the player and labels from it. Every click handler and request callback reads or updates
 * that same bean, so it is the single source of truth for ids and the follow and collect states.
 * Each action posts a form map through NetworkManager and changes the UI only inside the success
 * callback. Close, back and destroy all detach and release the player.
 */
package com.zalviren.sickonline.module.home.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.constant.GiftConstants;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.module.home.ui.inface.StandardGSYVideoPlayerRewrite;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;

import java.util.HashMap;
import java.util.Map;

public class HomeLiveActivity extends AppBaseActivity {
    @BindView(R.id.detail_player)
    StandardGSYVideoPlayerRewrite videoPlayer;
    /**
     * Parsed from the "data" intent extra in initView. initData and every handler dereference it,
     * so they depend on that parse returning a non-null bean.
     */
    private DynamicItemBean bean;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_gift)
    ImageView iv_gift;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.iv_video_play)
    ImageView iv_video_play;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_department)
    TextView tv_department;
    @BindView(R.id.iv_video)
    ImageView iv_video;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.iv_collection)
    ImageView iv_collection;
    @BindView(R.id.tv_attention)
    TextView tv_attention;
    @BindView(R.id.et_live_input)
    EditText et_live_input;
    /**
     * Holds isCollect as a string and is only used by initData to choose the first icon;
     * collection() reads and flips bean.getIsCollect() directly.
     */
    private String collectFlag = "";

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_home_video;
    }

    @Override
    public void initView() {
        super.initView();
        // This must run before initData, which reads the video URLs and author fields from bean.
        bean = GsonUtils.jsonToBean(getIntent().getStringExtra("data"), DynamicItemBean.class);
        et_live_input.setOnEditorActionListener((v, actionId, event) -> {
            // Fires for the keyboard's send action or for any key event whose key code is Enter.
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                // Empty input shows a toast and returns false, so no request is sent and the event
                // is not consumed.
                if (et_live_input.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                    return false;
                }
                Map<String, String> params = new HashMap<>();
                params.put("content", et_live_input.getText().toString());
                params.put("goalType", "2");
                params.put("type", "3");
                // The comment targets this item: id is the bean's ide, with goalType 2 and type 3
                // as fixed request values.
                params.put("id", bean.getIde() + "");
                NetworkManager.INSTANCE.post("http://doctor-api.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                    @Override
                    public void onOk(String jsonBody) {
                        Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                        // The input is cleared only on success; on error the text stays and the
                        // message is only logged.
                        et_live_input.setText("");
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        Log.e("comment", errorMsg);
                    }
                });
                return true;
            }
            return false;
        });
    }

    @Override
    public void initData() {
        super.initData();
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The first entry of getVedioUrls() is loaded as a still image for the thumbnail. The list
        // must have at least one entry, or get(0) throws.
        GlideHelper.INSTANCE.loadImage(imageView, bean.getVedioUrls().get(0));
        videoPlayer.setThumbImageView(imageView);
        // The same URL with the "?vframe/jpg/offset/1" suffix removed is the play source; for
        // example "a.mp4?vframe/jpg/offset/1" becomes "a.mp4". A URL without that suffix is used
        // unchanged.
        videoPlayer.setUp(bean.getVedioUrls().get(0).replace("?vframe/jpg/offset/1", ""), true, "");
        videoPlayer.getBackButton().setVisibility(View.GONE);
        tv_name.setText(bean.getAuthor());
        tv_title.setText(bean.getContent());
        tv_department.setText(bean.getDoctorTypeName());
        GlideHelper.INSTANCE.loadCircleImage(iv_avatar, bean.getAuthorPic());
        GlideHelper.INSTANCE.loadImage(iv_video, bean.getVedioUrls().get(0));
        // An isAttention of 1 selects the first label and any other value the second.
        // changeAttention later swaps between these same two strings.
        tv_attention.setText(bean.getIsAttention() == 1 ? "关注" : "已关注");
        collectFlag = bean.getIsCollect() + "";
        if (collectFlag.equals("1"))
            iv_collection.setImageResource(R.drawable.home_collection_click);
        else iv_collection.setImageResource(R.drawable.home_collection);
        // Playback starts only after the thumbnail, source and labels are set.
        videoPlayer.startPlayLogic();
    }

    @OnClick({R.id.iv_collection, R.id.iv_share, R.id.iv_like, R.id.iv_comment, R.id.iv_gift, R.id.tv_attention, R.id.iv_avatar, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clears the player callbacks, then releases the current player and all players held
            // by GSYVideoADManager, and only then finishes the activity.
            case R.id.iv_close:
                videoPlayer.setVideoAllCallBack(null);
                videoPlayer.getCurrentPlayer().release();
                GSYVideoADManager.releaseAllVideos();
                finish();
                break;
            case R.id.iv_avatar:
                WebViewActivity.startActivity(this, "http://doctor-api.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + bean.getDoctorId());
                break;
            case R.id.iv_gift:
                // The dialog is built from the fixed gift list in GiftConstants. Each click on a
                // gift sends exactly one of it.
                GiftDialogFragment.newInstance(GiftConstants.getGiftBeanList()).setOnGridViewClickListener(new GiftDialogFragment.OnGridViewClickListener() {
                    @Override
                    public void click(GiftItemBean gift, TextView balanceTv) {
                        //调用送礼接口
                        HashMap<String, String> params = new HashMap<>();
                        // The sender is the logged-in user and the receiver is this item's doctor.
                        // objectId ties the gift to this item.
                        params.put("userId", UserHelper.getUser().getIde() + "");
                        params.put("doctorId", bean.getDoctorId() + "");
                        params.put("giftId", gift.getId() + "");
                        params.put("number", "1");
                        params.put("objectId", bean.getIde() + "");
                        params.put("type", "3");
                        NetworkManager.INSTANCE.post("http://doctor-api.example/doctor_online/commonRequest.action?actionName=api.live.giftSend", params, new OnRequestCallBack() {
                            @Override
                            public void onOk(String jsonBody) {
                                // On success the dialog is dismissed through its static instance.
                                // The "finch" value from the response then replaces the shown
                                // balance and is saved through UserHelper.
                                GiftDialogFragment.getInstance().getDialog().dismiss();
                                double finch = GsonUtils.getDoubleFromJSON(jsonBody, "finch");
                                balanceTv.setText("余额：" + finch + "扁金");
                                UserHelper.saveFinch(finch);
                                Toast.makeText(mContext, "赠送成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.iv_comment:
                loadCommentList();
                break;
            // The like icon is bound but takes no action.
            case R.id.iv_like:
                break;
            case R.id.iv_share:
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(bean.getAuthor());
                // A null or empty content becomes "", so the share text is never null.
                if (bean.getContent() == null || bean.getContent().equals("")) {
                    shareBean.setText("");
                } else shareBean.setText(bean.getContent());
                shareBean.setImageUrl(bean.getAuthorPic());
                shareBean.setLinkUrl("http://doctor-api.example/doctor_online/h5/wap/tmpl/share/dynamic_video.html?id=" + bean.getIde());
                //加载分享的弹框
                DialogUtils.showShareBottomDialog(mContext, new DialogUtils.ShareBottomDialogImpl() {
                    @Override
                    public void onQQFriendShare(Dialog dialog) {
                        ShareHelper.INSTANCE.shareToQQ(mContext, shareBean);
                    }

                    @Override
                    public void onQQAreaShare(Dialog dialog) {
                        ShareHelper.INSTANCE.shareToQZone(mContext, shareBean);
                    }

                    @Override
                    public void onWeChatFriendShare(Dialog dialog) {
                        ShareHelper.INSTANCE.shareToWeChat(mContext, shareBean);
                    }

                    @Override
                    public void onWeChatAreaShare(Dialog dialog) {
                        ShareHelper.INSTANCE.shareToWeChatMoments(mContext, shareBean);
                    }

                    @Override
                    public void onWeiBoShare(Dialog dialog) {
                        ShareHelper.INSTANCE.shareToSinaWeibo(mContext, shareBean);
                    }
                });
                break;
            case R.id.iv_collection:
                collection();
                break;
            case R.id.tv_attention:
                changeAttention();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then detaches callbacks and releases players in
        // the same order as the close button.
        super.onBackPressed();
        videoPlayer.setVideoAllCallBack(null);
        videoPlayer.getCurrentPlayer().release();
        GSYVideoADManager.releaseAllVideos();
    }

    /**
     * Fetches the first 50 comments (start 0, size 50) for this item with type 2. Only the
     * "commentInfos" part of the response goes to the bottom list dialog, along with the doctor id
     * and item id.
     */
    private void loadCommentList() {
        Map<String, String> params = new HashMap<>();
        params.put("start", "0");
        params.put("size", "50");
        params.put("type", "2");
        params.put("id", bean.getIde() + "");
        NetworkManager.INSTANCE.post("http://doctor-api.example/doctor_online/commonRequest.action?actionName=api.doctor.listComment", params, new OnRequestCallBack() {
            @Override
            public void onOk(String jsonBody) {
                String commentInfos = GsonUtils.getStringFromJSON(jsonBody, "commentInfos");
                DialogUtils.showHomeLiveBottomCommentList(mContext, commentInfos, bean.getDoctorId(), bean.getIde());
            }

            // A failed request shows nothing, so the comment list simply does not open.
            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Sends a follow request for the item's doctor. The type value is the opposite of the current
     * isAttention state.
     */
    private void changeAttention() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", bean.getDoctorId() + "");
        // For example, isAttention 1 sends type 2 and any other value sends type 1.
        params.put("type", (bean.getIsAttention() == 1 ? 2 : 1) + "");
        NetworkManager.INSTANCE.post("http://doctor-api.example/doctor_online/commonRequest.action?actionName=api.operate.attention", params, new OnRequestCallBack() {
            @Override
            public void onOk(String jsonBody) {
                // On success the bean flips 1 to 2, or anything else to 1, so the next request
                // sends the opposite type. The label is toggled from its current text rather than
                // from the bean.
                bean.setIsAttention(bean.getIsAttention() == 1 ? 2 : 1);
                tv_attention.setText(tv_attention.getText().equals("关注") ? "已关注" : "关注");
            }

            // On failure neither the bean nor the label changes.
            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    private void collection() {
        Map<String, String> params = new HashMap<>();
        params.put("collectId", bean.getIde() + "");
        // collectType 1 is a fixed value; collectId is this item's ide.
        params.put("collectType", "1");
        // Sends 2 (cancel) when isCollect is 1 (collected), otherwise 1.
        params.put("type", (bean.getIsCollect() == 1 ? 2 : 1) + "");
        NetworkManager.INSTANCE.post("http://doctor-api.example/doctor_online/commonRequest.action?actionName=api.operate.collect", params, new OnRequestCallBack() {
            @Override
            public void onOk(String jsonBody) {
                // A value of 1 becomes 2 and every other value becomes 1, so the icon and toast
                // follow the new state.
                bean.setIsCollect(bean.getIsCollect() == 1 ? 2 : 1);
                if (bean.getIsCollect() == 1) {
                    iv_collection.setImageResource(R.drawable.home_collection_click);
                    showToast("收藏成功");
                } else {
                    iv_collection.setImageResource(R.drawable.home_collection);
                    showToast("取消收藏");
                }
            }

            // On failure the bean and the icon keep their previous state.
            @Override
            public void onError(int code, String errorMsg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Callbacks are cleared before the current player is released, and both happen before the
        // base class tears down the activity.
        videoPlayer.setVideoAllCallBack(null);
        videoPlayer.getCurrentPlayer().release();
        super.onDestroy();
    }
}
