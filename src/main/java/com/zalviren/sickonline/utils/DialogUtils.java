/*
 * Builds and shows the app's dialogs as static factory methods: confirm and message boxes, bottom
 * menus, a share sheet, a full-screen text editor, a video dialog with follow, collect and comment
 * actions, and two bottom comment lists. Most methods inflate a layout, bind text and click
 * listeners, size and place the window, call show() and, where the return type allows, return the
 * Dialog; user choices go back through the small callback types at the end of the class. The two
 * comment lists keep their views, adapters, data and ids in static fields, and the reply and
 * new-comment dialogs opened from them read those fields later, so a list must be shown before
 * those dialogs and opening another list replaces that shared state. Server requests go through
 * NetworkManager or RequestModel4 and change local lists or labels only in their success
 * callbacks, except in the reply dialogs, which add the reply to the list as soon as the request
 * is sent.
 */
package com.zalviren.sickonline.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.AdvertCommentAdapter;
import com.zalviren.sickonline.module.home.adapter.CommentExpandAdapter;
import com.zalviren.sickonline.module.home.bean.AdvertComment;
import com.zalviren.sickonline.module.home.bean.AdvertComments;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.bean.HomeCommentsBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.luck.picture.lib.PictureSelector;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {

    /**
     * Shows a full-width sheet at the bottom of the window with five share targets and a cancel
     * entry. Each target dismisses the sheet first and then calls the matching impl method with
     * the already dismissed dialog; cancel only dismisses and calls nothing. Because the sheet is
     * cancelable, the back key also closes it. The Dialog is returned so the caller can still
     * dismiss it itself.
     */
    public static Dialog showShareBottomDialog(Context context, ShareBottomDialogImpl impl) {
        Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_share_bottom_layout, null);
        LinearLayout weChatShareFriend = view.findViewById(R.id.we_chat_friend_share_layout);
        LinearLayout weChatShareArea = view.findViewById(R.id.we_chat_area_share_layout);
        LinearLayout qqShareFriend = view.findViewById(R.id.qq_friend_share_layout);
        LinearLayout qqShareArea = view.findViewById(R.id.qq_area_share_layout);
        LinearLayout weiboShare = view.findViewById(R.id.weibo_share_layout);
        TextView cancelShareTv = view.findViewById(R.id.cancel_share_tv);
        cancelShareTv.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
        });
        qqShareFriend.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onQQFriendShare(mBottomSheetDialog);
        });
        qqShareArea.setOnClickListener(view1 -> {
            mBottomSheetDialog.dismiss();
            impl.onQQAreaShare(mBottomSheetDialog);
        });
        weChatShareFriend.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onWeChatFriendShare(mBottomSheetDialog);
        });
        weChatShareArea.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onWeChatAreaShare(mBottomSheetDialog);
        });
        weiboShare.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onWeiBoShare(mBottomSheetDialog);
        });
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // setLayout runs after setContentView, so the window takes the full width and only the
        // height of its content, and BOTTOM gravity pins it to the lower edge.
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        return mBottomSheetDialog;
    }

    /**
     * Centered confirm dialog like showStyleDialog, on its own layout with an extra text line
     * bound to time. Neither button dismisses the dialog: onOk and onCancel receive it and must
     * close it themselves. When couldCancel is false the cancel button and its divider are
     * removed, leaving only the ensure button; isCanTouchOut goes to setCancelable, so when it is
     * false neither the back key nor an outside tap closes the dialog.
     */
    public static Dialog showDeleteDialog(Context context, String title, String content, String time, String sure, String cancel,
                                          boolean couldCancel, boolean isCanTouchOut, StyleUnifiedDialogImpl listener) {
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_show_delete, null);
        TextView cancelBtn = view.findViewById(R.id.style_cancel_btn);
        TextView ensureBtn = view.findViewById(R.id.style_ensure_btn);
        TextView contentText = view.findViewById(R.id.style_content);
        TextView titleTv = view.findViewById(R.id.title_tv);
        TextView tv_date = view.findViewById(R.id.tv_date);
        View line = view.findViewById(R.id.dialog_divider);
        ensureBtn.setText(sure);
        cancelBtn.setText(cancel);
        contentText.setText(content);
        // A null or empty title hides the title view entirely instead of leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        tv_date.setText(time);
        if (!couldCancel) {
            line.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(isCanTouchOut);
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();
        // Width is three quarters of the screen width in integer pixels, multiplying before
        // dividing: 1080 px gives 1080 * 3 = 3240, then 3240 / 4 = 810 px. The height stays
        // WRAP_CONTENT from the setLayout call above.
        params.width = ViewUtil.getScreenWidthPixels(context) * 3 / 4;
        // setAttributes is what applies the edited width to the window; changing params alone does
        // not resize it.
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.CENTER);
        ensureBtn.setOnClickListener(v -> {
            listener.onOk(mCenterSheetDialog);
        });
        cancelBtn.setOnClickListener(v -> {
            listener.onCancel(mCenterSheetDialog);
        });
        mCenterSheetDialog.show();
        return mCenterSheetDialog;
    }

    /**
     * Same centered two-button dialog as showDeleteDialog, built on the unified-style layout
     * without a time line. The rules for the title, couldCancel, isCanTouchOut and the
     * three-quarter width hold here as well.
     */
    public static Dialog showStyleDialog(Context context, String title, String content, String sure, String cancel,
                                         boolean couldCancel, boolean isCanTouchOut, StyleUnifiedDialogImpl listener) {
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_unified_style_layout, null);
        TextView cancelBtn = view.findViewById(R.id.style_cancel_btn);
        TextView ensureBtn = view.findViewById(R.id.style_ensure_btn);
        TextView contentText = view.findViewById(R.id.style_content);
        TextView titleTv = view.findViewById(R.id.title_tv);
        View line = view.findViewById(R.id.dialog_divider);
        ensureBtn.setText(sure);
        cancelBtn.setText(cancel);
        contentText.setText(content);
        if (TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        if (!couldCancel) {
            line.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(isCanTouchOut);
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidthPixels(context) * 3 / 4;
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.CENTER);
        // The listener gets the dialog instead of it being dismissed here, so a caller may keep it
        // open or close it after its own work.
        ensureBtn.setOnClickListener(v -> {
            listener.onOk(mCenterSheetDialog);
        });
        cancelBtn.setOnClickListener(v -> {
            listener.onCancel(mCenterSheetDialog);
        });
        mCenterSheetDialog.show();
        return mCenterSheetDialog;
    }

    /**
     * Convenience overload that supplies the default confirm and cancel labels and delegates to
     * the six-argument form.
     */
    public static void showDefaultDialog(Context context, String title, String content, DialogImpl listener) {
        showDefaultDialog(context, title, content, "确定", "取消", listener);
    }

    /**
     * Centered dialog built by setContentView on a layout id, so its views are found through the
     * dialog rather than through an inflated root view. Cancel only dismisses and never reaches
     * listener.onCancel; confirm dismisses and then calls listener.onOk. Nothing is returned, so
     * the caller cannot close it from outside.
     */
    public static void showDefaultDialog(Context context, String title, String content, String ok, String cancel, DialogImpl listener) {
        Dialog dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(R.layout.dialog_nromal);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        TextView tv_content = dialog.findViewById(R.id.tv_content);
        TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        TextView tv_confirm = dialog.findViewById(R.id.tv_confirm);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_confirm.setText(ok);
        tv_cancel.setText(cancel);

        tv_cancel.setOnClickListener(v -> dialog.dismiss());
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onOk();
            }
        });

        // The attributes are read and written back unchanged; only the CENTER gravity set in
        // between changes where the window sits.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Centered two-button dialog on the unified-style layout with the title and cancel button
     * always shown, unlike showStyleDialog. It is not cancelable, so only its buttons close it:
     * the back key and outside taps have no effect.
     */
    public static Dialog showPayDialog(Context context, String title, String content, String ok, String cancel, DialogImpl listener) {
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_unified_style_layout, null);
        TextView cancelBtn = view.findViewById(R.id.style_cancel_btn);
        TextView ensureBtn = view.findViewById(R.id.style_ensure_btn);
        TextView contentText = view.findViewById(R.id.style_content);
        TextView titleTv = view.findViewById(R.id.title_tv);
        View line = view.findViewById(R.id.dialog_divider);
        ensureBtn.setText(ok);
        cancelBtn.setText(cancel);
        contentText.setText(content);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        line.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);

        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(false);
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidthPixels(context) * 3 / 4;
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.CENTER);
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onOk runs before dismiss, so the callback still sees the dialog showing;
                // listener.onCancel is not called, as cancel only dismisses.
                listener.onOk();
                mCenterSheetDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(v -> {
            mCenterSheetDialog.dismiss();
        });
        mCenterSheetDialog.show();
        return mCenterSheetDialog;
    }

    /**
     * Overload without a callback; passing null makes the OK button only close the dialog.
     */
    public static Dialog showHitDialog(Context context,
                                       String title,
                                       String content) {
        return showHitDialog(context, title, content, null);
    }

    /**
     * Uses the support AlertDialog builder with a single positive button; AlertDialog closes
     * itself after a button click, so impl.onOk does not have to dismiss it. builder.show() both
     * creates and shows the dialog and returns it.
     */
    public static Dialog showHitDialog(Context context,
                                       String title,
                                       String content, DialogImpl impl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确定", (dialog, which) -> {
            // impl may be null, as the three-argument overload passes it; the check keeps that
            // case from throwing.
            if (impl != null) {
                impl.onOk();
            }
        });
        return builder.show();
    }

    // 首页直播
    public static Dialog showHomeLiveDialog(Context context, DynamicItemBean bean, HomeLiveDialogImpl impl) {
        // Full-screen dialog for one DynamicItemBean video: it plays the clip, shows the author
        // and offers follow, collect, comment, gift, share and external playback.
        // bean.getVedioUrls() must hold at least one entry, since several steps read get(0) and an
        // empty list throws. Follow and collect post to the server and flip the bean's flag only
        // on success; gift and share are forwarded to impl with this dialog, and of
        // HomeLiveDialogImpl only those two methods are called here.
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_home_video, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        ImageView iv_video = view.findViewById(R.id.iv_video);
        ImageView iv_avatar = view.findViewById(R.id.iv_avatar);
        TextView tv_name = view.findViewById(R.id.tv_name);
        ImageView iv_video_play = view.findViewById(R.id.iv_video_play);
        ImageView iv_share = view.findViewById(R.id.iv_share);
        ImageView iv_gift = view.findViewById(R.id.iv_gift);
        ImageView iv_like = view.findViewById(R.id.iv_like);
        ImageView iv_collection = view.findViewById(R.id.iv_collection);
        TextView tv_attention = view.findViewById(R.id.tv_attention);
        EditText et_live_input = view.findViewById(R.id.et_live_input);
        //获取播放的视频
        StandardGSYVideoPlayer videoPlayer = view.findViewById(R.id.detail_player);

        //增加封面
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The first URL is used as is for the cover image, while the playback source below is the
        // same string with a fixed suffix removed; both depend on that one entry.
        GlideHelper.INSTANCE.loadImage(imageView, bean.getVedioUrls().get(0));
        videoPlayer.setThumbImageView(imageView);
        //设置播放url
        videoPlayer.setUp(bean.getVedioUrls().get(0).replace("?vframe/jpg/offset/1", ""), true, "");

        //隐藏返回按钮
        videoPlayer.getBackButton().setVisibility(View.GONE);
        tv_name.setText(bean.getAuthor());
        GlideHelper.INSTANCE.loadCircleImage(iv_avatar, bean.getAuthorPic());
        GlideHelper.INSTANCE.loadImage(iv_video, bean.getVedioUrls().get(0));
        // The follow label is chosen from isAttention: 1 shows the first label, any other value
        // the second; the click handler below flips flag and label together.
        tv_attention.setText(bean.getIsAttention() == 1 ? "关注" : "已关注");
        String s = bean.getIsAttention() + "";
        // startPlayLogic starts playback while the dialog is still being built, before show() at
        // the end of the method.
        videoPlayer.startPlayLogic();
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request carries the doctor id and the current isAttention value as type.
                Map<String, String> params = new HashMap<>();
                params.put("userId", "" + bean.getDoctorId());
                params.put("type", "" + bean.getIsAttention());
                NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.operate.attention", params, new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        // On success the flag goes from 1 to 2 or from any other value to 1, and
                        // the label is switched by comparing its current text; an error leaves
                        // both unchanged.
                        bean.setIsAttention(bean.getIsAttention() == 1 ? 2 : 1);
                        tv_attention.setText(tv_attention.getText().equals("关注") ? "已关注" : "关注");
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            }
        });
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("collectId", "" + bean.getIde());
                params.put("collectType", "1");
                // type is the opposite of the current collect state, "2" when isCollect is 1 and
                // "1" otherwise; the same toggle is applied to the bean on success, so the next
                // tap sends the other value.
                params.put("type", bean.getIsCollect() == 1 ? "2" : "1");
                NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.operate.collect", params, new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        bean.setIsCollect(bean.getIsCollect() == 1 ? 2 : 1);
                        Toast.makeText(context,"response",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterSheetDialog.dismiss();
            }
        });

        iv_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impl.gift(mCenterSheetDialog);
            }
        });

        iv_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so this dialog must be opened with an
                // Activity context; the external player gets the same suffix-stripped URL as the
                // embedded player.
                PictureSelector.create((Activity) context).externalPictureVideo(bean.getVedioUrls().get(0).replace("?vframe/jpg/offset/1", ""));
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                impl.share(mCenterSheetDialog);
            }
        });
        // Submits a comment when the keyboard's send action fires or an Enter key event arrives.
        // Empty text shows a prompt and the handler returns false; a non-empty comment is posted
        // with type "3" and this bean's id, and true is returned so the default editor handling
        // does not run. The field is cleared only in the success callback, so a failed post keeps
        // the typed text.
        et_live_input.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                if (et_live_input.getText().toString().isEmpty()) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", et_live_input.getText().toString());
                    params.put("goalType", "2");
                    params.put("type", "3");
                    params.put("id", "" + bean.getIde());
                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                            et_live_input.setText("");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });
                    return true;
                }
            }
            return false;
        });
        mCenterSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The player's callbacks are detached and the player released whenever the dialog closes, by any path.
                videoPlayer.setVideoAllCallBack(null);
                videoPlayer.getCurrentPlayer().release();
            }
        });

        // The content and window size are set after all listeners are bound; the window fills the
        // screen both ways, and the width is then set again from the screen width in pixels.
        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(true);
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();

        params.width = ViewUtil.getScreenWidthPixels(context);
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.CENTER);


        mCenterSheetDialog.show();
        return mCenterSheetDialog;
    }
    /**
     * Advert comments parsed by showAdvertComment and handed to advertAdapter in
     * initAdvertComment; each showAdvertComment call replaces the list.
     */
    public static List<AdvertComment.CommentsBean> commentAdvert;
    /**
     * Adapter over commentInfos for the home comment list; the reply dialogs add replies through
     * it and ordinaryComment refreshes it after appending.
     */
    public static CommentExpandAdapter adapter;
    /**
     * Doctor id of the last opened home comment list; the child-click rule uses it to let the user
     * answer this doctor's replies under the user's own comment.
     */
    public static int doctorsId;
    /**
     * Adapter of the advert comment RecyclerView, created in initAdvertComment; advertComment
     * appends each posted comment to it.
     */
    public static AdvertCommentAdapter advertAdapter;
    /**
     * Video id of the last opened home comment list, sent as id by every comment and reply posted
     * from that list.
     */
    public static int videoIdes;
    /**
     * Advert id of the last opened advert comment list, put into the JSON body that advertComment
     * builds.
     */
    public static int advert_id;
    /**
     * List view of the home comment dialog; the reply dialogs expand the replied group on it.
     */
    public static ExpandableListView expandableListView;
    public static RecyclerView recycler;
    /**
     * Top-level comments of the home list, each with its replies; group and child positions from
     * the click callbacks index into it.
     */
    public static List<HomeCommentsBean.CommentInfosBean> commentInfos;
    /**
     * Empty-state label of the home list: visible when commentInfos has no entries, hidden once
     * ordinaryComment posts successfully.
     */
    public static TextView tv_control;
    /**
     * Empty-state label of the advert list, handled the same way by showAdvertComment and
     * advertComment.
     */
    public static TextView tv_controls;
    /**
     * Input bar of the home list; a tap opens ordinaryComment.
     */
    public static RelativeLayout ll_q;
    /**
     * Input bar of the advert layout, looked up by the same id R.id.ll_q, that opens
     * advertComment.
     */
    public static RelativeLayout ll_qq;
    //首页评论列表
    public static Dialog showHomeLiveBottomCommentList(Context context, String comment, int doctorId, int videoId) {
        // Bottom dialog 500 dp tall listing top-level comments with their replies, parsed from the
        // JSON array in comment. It stores doctorId, videoId, the views and the parsed list in the
        // static fields before calling initExpandableListView, which reads them, so that order
        // must stay. A list opened later overwrites these fields, and any reply sent afterwards
        // uses the newer values.
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        doctorsId = doctorId;
        videoIdes = videoId;
        View view = View.inflate(context, R.layout.dialog_bottom_comment_lists, null);
        expandableListView = view.findViewById(R.id.detail_page_lv_comment);

        tv_control =  view.findViewById(R.id.tv_control);

        ll_q = view.findViewById(R.id.ll_q);
        commentInfos = new ArrayList<>();
        // commentInfos is a new ArrayList filled with the parsed items, so later appends from
        // ordinaryComment go into this list.
        commentInfos.addAll(GsonUtils.jsonToBeanList(comment, new TypeToken<List<HomeCommentsBean.CommentInfosBean>>() {
        }.getType()));


        // The empty-state label is shown only when the parsed list has no entries.
        if (commentInfos.size() > 0){
            tv_control.setVisibility(View.GONE);
        } else {
            tv_control.setVisibility(View.VISIBLE);
        }

        initExpandableListView(context);
        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(true);
        // The height is fixed at 500 dp converted to pixels by ViewUtil.dp2px, while the width
        // spans the screen and BOTTOM gravity places the sheet at the lower edge.
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(context, 500));
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidthPixels(context);
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mCenterSheetDialog.show();
        return mCenterSheetDialog;
    }

    /**
     * Binds the home comment list: builds the adapter over commentInfos, expands every group so
     * replies show at once, and wires the tap handlers. It reads the static fields set by
     * showHomeLiveBottomCommentList and must run after they are assigned.
     */
    private static void initExpandableListView(Context context) {
        expandableListView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(context, commentInfos);
        expandableListView.setAdapter(adapter);
        // Groups are expanded by index after setAdapter; with 3 comments this expands groups 0, 1
        // and 2.
        for (int i = 0; i < commentInfos.size(); i++) {
            expandableListView.expandGroup(i);
        }
        //发表一级评论
        ll_q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input sheet for a new top-level comment on the stored video id.
                ordinaryComment(context);
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                expandableListView.isGroupExpanded(groupPosition);
                Log.e("TAG", "onGroupClick: 当前的评论id>>>" + commentInfos.get(groupPosition).getIde());
                    // The current user's id comes from UserHelper as a string and is parsed on
                    // each click; the reply sheet opens only when it equals the comment author's
                    // id, so this handler lets users reply under their own top-level comments
                    // only.
                    int ide = Integer.valueOf(UserHelper.getUser().getIde());
                    if (commentInfos.get(groupPosition).getFromUserId() == ide) {
                        showNewReplyDialog(groupPosition,context);
                    }
                    // Returning true marks the click as handled, so ExpandableListView does not
                    // toggle the group and it stays expanded as set above.
                    return true;
            }
        });
       //评论二级回复
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                int ide = Integer.valueOf(UserHelper.getUser().getIde());

                // 自己的回复，或医生在自己评论下的回复
                if (commentInfos.get(groupPosition).getCommentReplys().get(childPosition).getFromUserId() == ide || (commentInfos.get(groupPosition).getCommentReplys().get(childPosition).getFromUserId() == doctorsId && commentInfos.get(groupPosition).getFromUserId() == ide)) {
                    // A reply can be answered when the user wrote it, or when this list's doctor
                    // wrote it under a top-level comment by the user. Example with user 7 and
                    // doctor 3: a reply from 3 under a comment by 7 qualifies, a reply from 3
                    // under a comment by 9 does not.
                    showNewReplyDialogs(groupPosition,childPosition, context);
                }
                // Returning false leaves the default child-click handling in place.
                return false;
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }


    /**
     * Bottom-sheet reply to the top-level comment at position, on comment_dialog_layout with a
     * Button. Its flow matches showNewReplyDialog, but the local reply records only the sender
     * name, content and ide.
     */
    private static void showReplyDialog(int position, Context context) {

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View commentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("回复 " + commentInfos.get(position).getFromName() + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyContent = commentText.getText().toString().trim();

                // After trimming, text made only of spaces counts as empty and is rejected with a
                // prompt, keeping the sheet open.
                if (!TextUtils.isEmpty(replyContent)) {
                    //隐藏dialog
                    dialog.dismiss();
                    ///发送评论的接口
                    Map<String, String> params = new HashMap<>();
                    // Replies send type "2" with the group's comment id as commentId, while
                    // ordinaryComment sends type "3" and no commentId; id is the stored video id.
                    params.put("content", replyContent);
                    params.put("goalType", "2");
                    params.put("type", "2");
                    params.put("id", "" + videoIdes);
                    params.put("commentId", "" + commentInfos.get(position).getIde());

                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });

                    //传入回复的详细内容，添加到回复集合中
                    HomeCommentsBean.CommentInfosBean.CommentReplysBean detailBean = new HomeCommentsBean.CommentInfosBean.CommentReplysBean();
                    // The reply is added to the adapter as soon as the request is sent,
                    // independent of its outcome; the local success prompt appears at once and a
                    // second prompt when the server answers.
                    detailBean.setFromName(UserHelper.getUser().getNickName());
                    detailBean.setContent(replyContent);
                    detailBean.setIde(Integer.valueOf(UserHelper.getUser().getIde()));
                    adapter.addTheReplyData(detailBean, position);
                    //回复成功过后，默认打开回复列表
                    expandableListView.expandGroup(position);
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button takes the first color once the text is longer than 2 characters, that
                // is from the third typed character, and the second color otherwise; this only
                // changes color, and submission still accepts any non-blank text.
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 2) {
                  bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                   bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
    }
    /**
     * Same as showReplyDialog but for the reply at index positions inside group position: the hint
     * and the local reply's recipient name and id come from that child reply, while commentId
     * still names the group's top-level comment, so the reply is filed under it.
     */
    private static void showReplyDialogs(int position,int positions, Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View commentView = LayoutInflater.from(context).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("回复 " + commentInfos.get(position).getCommentReplys().get(positions).getFromName() + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyContent = commentText.getText().toString().trim();

                if (!TextUtils.isEmpty(replyContent)) {
                    //隐藏dialog
                    dialog.dismiss();
                    ///发送评论的接口
                    Map<String, String> params = new HashMap<>();
                    params.put("content", replyContent);
                    params.put("goalType", "2");
                    params.put("type", "2");
                    params.put("id", "" + videoIdes);
                    params.put("commentId", "" + commentInfos.get(position).getIde());

                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });

                    //传入回复的详细内容，添加到回复集合中
                    HomeCommentsBean.CommentInfosBean.CommentReplysBean detailBean = new HomeCommentsBean.CommentInfosBean.CommentReplysBean();
                    detailBean.setFromName(UserHelper.getUser().getNickName());
                    detailBean.setContent(replyContent);
                    detailBean.setFromUserId(Integer.valueOf(UserHelper.getUser().getIde()));
                    detailBean.setToName(commentInfos.get(position).getCommentReplys().get(positions).getFromName().toString());
                    detailBean.setToUserId(commentInfos.get(position).getCommentReplys().get(positions).getFromUserId());
                    adapter.addTheReplyData(detailBean, position);
                    //回复成功过后，默认打开回复列表
                    expandableListView.expandGroup(position);
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 2) {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();

    }
    //广告评论列表
    public static void showAdvertComment(Context context, String comment,int advert_ids) {

        // Bottom dialog 500 dp tall with a RecyclerView of advert comments parsed from the JSON in
        // comment. Like the home list, it stores its views, data and advert_ids in static fields
        // before initAdvertComment reads them. It returns nothing, so the caller cannot dismiss it
        // directly.
        Dialog mCenterSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_advert_comment, null);

        recycler = view.findViewById(R.id.my_draft_recycler);
        tv_controls =  view.findViewById(R.id.tv_controls);
        // The advert layout reuses the id ll_q; the view is kept in ll_qq so it does not overwrite
        // the home list's ll_q.
        ll_qq = view.findViewById(R.id.ll_q);
        advert_id = advert_ids;

        commentAdvert = new ArrayList<>();
        commentAdvert.addAll(GsonUtils.jsonToBeanList(comment, new TypeToken<List<AdvertComment.CommentsBean>>() {
        }.getType()));


        if (commentAdvert.size() > 0){
            tv_controls.setVisibility(View.GONE);
        } else {
            tv_controls.setVisibility(View.VISIBLE);
        }

        initAdvertComment(context);
        mCenterSheetDialog.setContentView(view);
        mCenterSheetDialog.setCancelable(true);
        mCenterSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(context, 500));
        WindowManager.LayoutParams params = mCenterSheetDialog.getWindow().getAttributes();
        params.width = ViewUtil.getScreenWidthPixels(context);
        mCenterSheetDialog.getWindow().setAttributes((params));
        mCenterSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mCenterSheetDialog.show();

    }

    /**
     * Sets a vertical LinearLayoutManager, creates advertAdapter, fills it with commentAdvert and
     * makes ll_qq open advertComment. It is public but depends on recycler, commentAdvert and
     * ll_qq having been set by showAdvertComment first.
     */
    public static void initAdvertComment(Context context) {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setVerticalScrollBarEnabled(false);
        recycler.setAdapter(advertAdapter = new AdvertCommentAdapter(context));

        advertAdapter.addAll(commentAdvert);
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertComment(context);
            }
        });

    }

    /**
     * Opens a bottom input sheet for a new top-level comment on the stored video. The sheet closes
     * on submit whatever the text, and empty text only shows a prompt. On success the new comment,
     * with the id read from the response's commentId and the current time, is appended to
     * commentInfos, the adapter is refreshed and the empty-state label is hidden.
     */
    private static void ordinaryComment(Context context) {
        NewBottomSheetDialog dialog = new NewBottomSheetDialog(context, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(context).inflate(R.layout.new_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final RelativeLayout bt_comment = (RelativeLayout) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("说点什么...");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (commentText.getText().toString().isEmpty()) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("content", commentText.getText().toString());
                    params.put("goalType", "2");
                    params.put("type", "3");
                    params.put("id", "" + videoIdes);
                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                            tv_control.setVisibility(View.GONE);
                            HomeCommentsBean.CommentInfosBean detailBean = new HomeCommentsBean.CommentInfosBean();
                            detailBean.setFromName(UserHelper.getUser().getNickName());
                            // The content is read from commentText inside the success callback and
                            // the field is cleared only afterwards; clearing it earlier would
                            // leave the local entry empty.
                            detailBean.setContent(commentText.getText().toString());
                            detailBean.setIde(GsonUtils.getIntFromJSON(response, "commentId"));
                            detailBean.setCommentTime(System.currentTimeMillis());
                            detailBean.setFromUserId(Integer.valueOf(UserHelper.getUser().getIde()));
                            detailBean.setCommentHeadUrl(UserHelper.getUser().getHeadUrl());
                            commentInfos.add(detailBean);
                            adapter.notifyDataSetChanged();
                            commentText.setText("");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });
                }
            }
        });

        dialog.show();
        // The keyboard is requested from a Timer 200 ms after show(), giving the sheet time to
        // appear before the EditText asks for input; each call creates its own Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodUtils.showSoftInput(commentText);
            }
        }, 200);
    }
    /**
     * Like ordinaryComment but for the stored advert: the body is the JSON of an AdvertComments
     * built from advert_id and the text with GsonAloneUtil's Gson, sent by RequestModel4.postJSON.
     * On success the empty label hides and a CommentsBean with the text, the user's avatar and
     * nickname and the current time is added to advertAdapter; errors change nothing.
     */
    private static void advertComment(Context context) {
        NewBottomSheetDialog dialog = new NewBottomSheetDialog(context, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(context).inflate(R.layout.new_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final RelativeLayout bt_comment = (RelativeLayout) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("说点什么...");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (commentText.getText().toString().isEmpty()) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    String params = GsonAloneUtil.getInstance().reGson().toJson(new AdvertComments(advert_id,commentText.getText().toString()));
                    RequestModel4.INSTANCE.postJSON("","https://www.clinic-online.example/patient/pt/advert/comment", params, new OnRequestCallBack() {
                                @Override
                                public void onOk(final String response) {
                                    tv_controls.setVisibility(View.GONE);
                                    Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();

                                    advertAdapter.add(new AdvertComment.CommentsBean(commentText.getText().toString(),UserHelper.getUser().getHeadUrl(),UserHelper.getUser().getNickName(),System.currentTimeMillis()));

                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {

                                }
                            }
                    );
                }
            }
        });

        dialog.show();
    }


    /**
     * Reply sheet for the top-level comment at position, opened from the group-click handler. It
     * shares the trimming, the post and the immediate local add of showReplyDialog, and fills the
     * local reply more fully: parent comment id, sender, reply time and the comment's author as
     * recipient.
     */
    private static void showNewReplyDialog(int position, Context context) {
        NewBottomSheetDialog dialog = new NewBottomSheetDialog(context, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(context).inflate(R.layout.new_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final RelativeLayout bt_comment = (RelativeLayout) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("回复 " + commentInfos.get(position).getFromName() + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyContent = commentText.getText().toString().trim();

                if (!TextUtils.isEmpty(replyContent)) {
                    //隐藏dialog
                    dialog.dismiss();
                    ///发送评论的接口
                    Map<String, String> params = new HashMap<>();
                    params.put("content", replyContent);
                    params.put("goalType", "2");
                    params.put("type", "2");
                    params.put("id", "" + videoIdes);
                    params.put("commentId", "" + commentInfos.get(position).getIde());

                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });

                    //传入回复的详细内容，添加到回复集合中
                    HomeCommentsBean.CommentInfosBean.CommentReplysBean detailBean = new HomeCommentsBean.CommentInfosBean.CommentReplysBean();
                    //获取评论id 回复父评论
                    detailBean.setCommentId(commentInfos.get(position).getIde());
                    detailBean.setFromName(UserHelper.getUser().getNickName());
                    detailBean.setContent(replyContent);
                    detailBean.setFromUserId(Integer.valueOf(UserHelper.getUser().getIde()));
                    detailBean.setReplyTime(System.currentTimeMillis());
                    detailBean.setToName(commentInfos.get(position).getFromName().toString());
                    detailBean.setToUserId(commentInfos.get(position).getFromUserId());

                    // addTheReplyData gets the group index, and the group is then expanded so the
                    // new reply is visible.
                    adapter.addTheReplyData(detailBean, position);
                    //回复成功过后，默认打开回复列表
                    expandableListView.expandGroup(position);

                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Reply sheet for the child reply at positions in group position, opened from the child-click
     * handler; hint, recipient name and recipient id come from that child reply, while the post
     * still uses the group comment's id as commentId.
     */
    private static void showNewReplyDialogs(int position, int positions, Context context) {
        NewBottomSheetDialog dialog = new NewBottomSheetDialog(context, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(context).inflate(R.layout.new_comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final RelativeLayout bt_comment = (RelativeLayout) commentView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("回复 " + commentInfos.get(position).getCommentReplys().get(positions).getFromName() + " 的评论:");
        dialog.setContentView(commentView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyContent = commentText.getText().toString().trim();

                if (!TextUtils.isEmpty(replyContent)) {
                    //隐藏dialog
                    dialog.dismiss();
                    ///发送评论的接口
                    Map<String, String> params = new HashMap<>();
                    params.put("content", replyContent);
                    params.put("goalType", "2");
                    params.put("type", "2");
                    params.put("id", "" + videoIdes);
                    params.put("commentId", "" + commentInfos.get(position).getIde());

                    NetworkManager.INSTANCE.post("https://api.clinic-online.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });

                    //传入回复的详细内容，添加到回复集合中
                    HomeCommentsBean.CommentInfosBean.CommentReplysBean detailBean = new HomeCommentsBean.CommentInfosBean.CommentReplysBean();
                    detailBean.setFromName(UserHelper.getUser().getNickName());
                    detailBean.setContent(replyContent);
                    detailBean.setFromUserId(Integer.valueOf(UserHelper.getUser().getIde()));
                    detailBean.setToName(commentInfos.get(position).getCommentReplys().get(positions).getFromName().toString());
                    detailBean.setToUserId(commentInfos.get(position).getCommentReplys().get(positions).getFromUserId());
                    adapter.addTheReplyData(detailBean, position);
                    //回复成功过后，默认打开回复列表
                    expandableListView.expandGroup(position);
                    Toast.makeText(context, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();

    }

    /**
     * 底部菜单
     */
    public static void showBottomMenuDialog(Context context, String title, String menu1_str, String menu2_str, BottomMenuDialogImpl impl) {
        // Bottom sheet with a title, two menu entries and cancel. Each entry dismisses the sheet
        // before calling impl.onMenu1 or impl.onMenu2; cancel and the back key only close it.
        Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_bottom_tow_menu_sheet, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        title_tv.setText(title);
        TextView menu1 = view.findViewById(R.id.menu1);
        TextView menu2 = view.findViewById(R.id.menu2);
        menu1.setText(menu1_str);
        menu2.setText(menu2_str);
        TextView cancel = view.findViewById(R.id.cancel);
        menu1.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onMenu1();
        });
        menu2.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onMenu2();
        });
        cancel.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }

    /**
     * Three-entry variant on its own layout; the overload is chosen by the extra label and the
     * BottomVideoMenuDialogImpl callback, with the same dismiss-then-call order for each entry.
     */
    public static void showBottomMenuDialog(Context context, String title, String menu1_str, String menu2_str, String menu3_str, BottomVideoMenuDialogImpl impl) {
        Dialog mBottomSheetDialog = new Dialog(context, R.style.MaterialDialogSheet);
        View view = View.inflate(context, R.layout.dialog_bottom_three_menu_sheet, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        title_tv.setText(title);
        TextView menu1 = view.findViewById(R.id.menu1);
        TextView menu2 = view.findViewById(R.id.menu2);
        TextView menu3 = view.findViewById(R.id.menu3);
        menu1.setText(menu1_str);
        menu2.setText(menu2_str);
        menu3.setText(menu3_str);
        TextView cancel = view.findViewById(R.id.cancel);
        menu1.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onMenu1();
        });
        menu2.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onMenu2();
        });
        menu3.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            impl.onMenu3();
        });
        cancel.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
        });
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
    }


    //编辑框
    public static void showEditTextDialog(Context context, String title, String original_content, onEditImpl impl) {

        // Full-screen editor with a title, a text field prefilled with original_content and an OK
        // button. OK passes the text to impl.onEdit only when it is non-empty and then dismisses;
        // empty text shows a prompt and keeps the editor open. Taps on the root view or the close
        // icon dismiss without calling impl.
        View view = View.inflate(context, R.layout.edittext_dialog_layout, null);
        TextView title_tv = view.findViewById(R.id.title_tv);
        ImageView close_iv = view.findViewById(R.id.close_iv);
        EditText content_et = view.findViewById(R.id.content_et);
        TextView ok_tv = view.findViewById(R.id.ok_tv);
        title_tv.setText(title);

        if (!TextUtils.isEmpty(original_content)) {
            content_et.setText(original_content);
            // The cursor goes after the prefilled text, so "abc" puts it at index 3 and typing
            // continues at the end.
            content_et.setSelection(original_content.length());
        }
        // The dialog is shown before the listeners below are bound; both happen in this same call
        // on the UI thread, so no click is handled in between.
        Dialog dialog = showFullScreenViewDialog(context, view, true, true);

        ok_tv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(content_et.getText().toString())) {
                ToastUtil.showToast(context, "请输入内容");
            } else {
                impl.onEdit(content_et.getText().toString());
                dialog.dismiss();
            }
        });

        // A click on the root view that no child, such as the text field, consumes closes the
        // editor.
        view.setOnClickListener(v -> {
            dialog.dismiss();
        });
        close_iv.setOnClickListener(v -> {
                    dialog.dismiss();
                }
        );
    }

    /**
     * 全屏显示的自定义view的dialog 高度超出键盘监听
     *
     * @param mContext             上下文
     * @param content              自定义的view
     * @param isCancelable         是否可以使用返回键取消dialog
     * @param isCanceledOnOutside  点击外面是否取消dialog
     */
    public static Dialog showFullScreenViewDialog(Context mContext, View content, boolean isCancelable,
                                                  boolean isCanceledOnOutside) {

        // Shows content in a dialog sized to the window, with the keyboard requested visible and
        // adjust-resize mode, and keeps content above the keyboard by setting its bottom margin
        // from changes in the visible height. The cast of content's layout params to
        // FrameLayout.LayoutParams happens after setContentView, so it relies on the parent the
        // dialog gives to content.
        Dialog dialog = new Dialog(mContext, R.style.transparent_dialog_theme);
        dialog.setCancelable(isCancelable);// 设置点击返回键是否可取消
        dialog.setCanceledOnTouchOutside(isCanceledOnOutside);// 设置点击外部是否关闭dialog
        dialog.setContentView(content);

        Window dialogWindow = dialog.getWindow();
        // Clearing these two flags lets the window take focus and an input method, which the
        // EditText inside needs for the keyboard to appear.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = UIUtil.getWindowWidth(mContext); // 宽度
        lp.height = UIUtil.getWindowHeight(mContext); // 高度
        dialogWindow.setAttributes(lp);

        // One-element arrays let the layout lambda below update these values, since captured
        // locals must be effectively final. rootViewVisibleHeight holds the last height taken as
        // stable, and 0 means no layout pass has been seen yet.
        int[] rootViewVisibleHeight = {0};//纪录根视图的显示高度
        int[] keybordHeight = {0};//键盘高度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getLayoutParams();

        // Runs on every global layout. The first pass only records the visible height; afterwards
        // a drop of more than 200 px is taken as the keyboard opening and becomes the bottom
        // margin, and a rise of more than 200 px resets the margin to 0. Changes of 200 px or less
        // are ignored and do not update the stored height. Example: 1920 is recorded, then 1100 is
        // visible, 1920 - 1100 = 820 > 200, so bottomMargin = 820 and 1100 is stored; back at
        // 1920, 1920 - 1100 = 820 > 200, so the margin returns to 0 and 1920 is stored.
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 获取当前根视图在屏幕上的显示大小
            Rect r = new Rect();
            content.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight[0] == 0) {
                rootViewVisibleHeight[0] = visibleHeight;
                return;
            }

            //根视图显示高度没有变化，可以不用处理
            if (rootViewVisibleHeight[0] == visibleHeight) {
                return;
            }

            //根视图显示高度变小超过200，可以看成软键盘显示了
            if (rootViewVisibleHeight[0] - visibleHeight > 200) {
                keybordHeight[0] = rootViewVisibleHeight[0] - visibleHeight;
                layoutParams.bottomMargin = keybordHeight[0];
                content.setLayoutParams(layoutParams);
                // The shrunk height is stored so the later rise is measured against it; without
                // this the hide case could never match.
                rootViewVisibleHeight[0] = visibleHeight;
                return;
            }

            //根视图显示高度变大超过200，可以看成软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight[0] > 200) {
                layoutParams.bottomMargin = 0;
                content.setLayoutParams(layoutParams);
                rootViewVisibleHeight[0] = visibleHeight;
            }
        });

        dialog.show();
        return dialog;
    }


    /**
     * Callbacks for the two-entry bottom menu; each runs after the sheet is dismissed.
     */
    public interface BottomMenuDialogImpl {
        void onMenu1();

        void onMenu2();
    }

    /**
     * Callbacks for the three-entry bottom menu, with the same dismiss-then-call order.
     */
    public interface BottomVideoMenuDialogImpl {
        void onMenu1();

        void onMenu2();

        void onMenu3();
    }

    /**
     * Receives the non-empty text from showEditTextDialog's OK button, called before the editor is
     * dismissed.
     */
    public interface onEditImpl {
        void onEdit(String content);
    }

    /**
     * Callbacks for showStyleDialog and showDeleteDialog; each gets the dialog because those
     * dialogs leave dismissing to the callback.
     */
    public interface StyleUnifiedDialogImpl {
        void onOk(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Class with empty methods so callers override only what they need; the dialogs here call onOk
     * only.
     */
    public static class DialogImpl {
        public void onOk() {

        }

        public void onCancel() {

        }
    }

    /**
     * Callbacks for showHomeLiveDialog, which calls gift and share, each with the open dialog.
     */
    public interface HomeLiveDialogImpl {
        void close(Dialog dialog);

        void gift(Dialog dialog);

        void start(Dialog dialog);

        void share(Dialog dialog);

        void like(Dialog dialog);

        void comment(Dialog dialog, String msg);

        void attention(Dialog dialog);
    }

    /**
     * Share targets for showShareBottomDialog; each method receives the sheet after it has been
     * dismissed.
     */
    public interface ShareBottomDialogImpl {
        void onQQFriendShare(Dialog dialog);

        void onQQAreaShare(Dialog dialog);

        void onWeChatFriendShare(Dialog dialog);

        void onWeChatAreaShare(Dialog dialog);

        void onWeiBoShare(Dialog dialog);
    }
}
