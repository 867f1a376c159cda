/*
 * Binds feed items (DynamicItemBean) to a full-item video layout, where each holder configures a
 * GSY video player and wires like, follow, collect, comment and advert actions. setData branches
 * on goal_type: 1 shows an author post with like count and follow, collect and gift controls, and
 * 2 shows an advert whose card opens a web page. Actions that change server state send a request
 * and, on success, flip the item's flag, update icons and post a VideoEvent on the default
 * EventBus. Close, gift, share, bottom-bar and load-more signals go to the listener from
 * setClickListener, and avatar taps go to the DoctorInfoListener. Both are called directly, so set
 * them before items are bound.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.AccountLike;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.event.VideoEvent;
import com.zalviren.sickonline.module.home.ui.inface.StandardGSYVideoPlayerRewrite;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.utils.GsonAloneUtil;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Item data lives in the RecyclerArrayAdapter list, and holders read it back through getAllData
 * when a follow succeeds.
 */
public class VideoAdapter extends RecyclerArrayAdapter<DynamicItemBean> {
    private Context mContext;
    /**
     * Passed to every player as its play tag, together with the holder's data position.
     */
    public static final String TAG = "ListNormalAdapter22";
    List<String> list;
    private LayoutInflater inflater;
    /**
     * Receives close, gift, share and bottom-bar taps, plus the synthetic load-more view from
     * setData.
     */
    private onClickListener listener;
    /**
     * Receives avatar taps, but only for goal_type 1 items.
     */
    private DoctorInfoListener doctorInfoListener;

    Map<Integer, Integer> foll;

    public VideoAdapter(Context context) {
        super(context);
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        foll = new HashMap<>();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout, so all rows are full video pages with one
        // holder class.
        return new ViewHolder(inflater.inflate(R.layout.item_video_pager, parent, false));
    }

    public class ViewHolder extends BaseViewHolder<DynamicItemBean> {

        @BindView(R.id.iv_close)
        ImageView ivClose;
        @BindView(R.id.video_player)
        StandardGSYVideoPlayerRewrite video_player;
        @BindView(R.id.iv_video)
        ImageView ivVideo;
        @BindView(R.id.iv_video_play)
        ImageView ivVideoPlay;
        @BindView(R.id.rl_video)
        RelativeLayout rlVideo;
        @BindView(R.id.et_live_input)
        EditText etLiveInput;
        @BindView(R.id.chat_send_tv)
        TextView chatSendTv;
        @BindView(R.id.iv_comment)
        ImageView ivComment;
        @BindView(R.id.iv_collection)
        ImageView ivCollection;
        @BindView(R.id.iv_gift)
        ImageView ivGift;
        @BindView(R.id.iv_share)
        ImageView ivShare;
        @BindView(R.id.ll_tools)
        RelativeLayout llTools;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_attention)
        TextView tvAttention;
        @BindView(R.id.tv_department)
        TextView tvDepartment;
        @BindView(R.id.rl_ll)
        RelativeLayout rl_ll;
        @BindView(R.id.ll_advertisement)
        RelativeLayout ll_advertisement;
        @BindView(R.id.tv_titles)
        TextView tv_titles;
        @BindView(R.id.tv_names)
        TextView tv_names;
        @BindView(R.id.tv_departments)
        TextView tv_departments;
        @BindView(R.id.iv_avatars)
        ImageView iv_avatars;
        @BindView(R.id.ll_bottom)
        LinearLayout ll_bottom;
        @BindView(R.id.tv_attentions)
        TextView tv_attentions;
        @BindView(R.id.iv_collections)
        ImageView iv_collections;
        @BindView(R.id.ll_collections)
        LinearLayout ll_collections;
        @BindView(R.id.ll_shares)
        LinearLayout ll_shares;
        @BindView(R.id.ll_gifts)
        LinearLayout ll_gifts;
        @BindView(R.id.ll_fabulous)
        LinearLayout ll_fabulous;
        @BindView(R.id.iv_fabulous)
        ImageView iv_fabulous;
        @BindView(R.id.tv_fabulous)
        TextView tv_fabulous;
        /**
         * Like state for advert items, kept only on the holder. It is set false in the constructor
         * and not reset in setData, so it carries over when the holder is rebound to another item.
         */
        boolean isFabulous;

        /**
         * One builder per holder, reused on every bind. Each bind overwrites its options and then
         * applies them to the player with build.
         */
        GSYVideoOptionBuilder gsyVideoOptionBuilder;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            isFabulous = false;
            ButterKnife.bind(this, itemView);
            // The back button is hidden here and again after build in setData.
            video_player.getBackButton().setVisibility(View.GONE);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();

        }

        @SuppressLint("ResourceType")
        @Override
        public void setData(final DynamicItemBean data) {
            super.setData(data);

            // Only goal_type 1 and 2 are handled. For any other value neither branch runs, and
            // these views keep the visibility, texts and ad click listener left by the holder's
            // previous item.
            if (data.getGoal_type() == 1) {
                tv_fabulous.setVisibility(View.VISIBLE);
                ll_collections.setVisibility(View.VISIBLE);
                ll_gifts.setVisibility(View.VISIBLE);
                tv_attentions.setVisibility(View.VISIBLE);
                // Holders are recycled, so the click listener an advert item set on this view must
                // be removed for author posts.
                ll_advertisement.setOnClickListener(null);

                // isAttention 1 shows the first label and any other value shows the second. The
                // follow click below acts only for 1.
                tv_attentions.setText(data.getIsAttention() == 1 ? "关注" : "已关注");

                tv_names.setText(data.getAuthor());
                tv_titles.setText(data.getContent());
                tv_departments.setText(data.getDoctorTypeName());
                tv_fabulous.setText(data.getLike_number() + "");
                GlideHelper.INSTANCE.loadCircleImage(iv_avatars, data.getAuthorPic());

            } else if (data.getGoal_type() == 2) {
                tv_fabulous.setVisibility(View.GONE);
                ll_collections.setVisibility(View.GONE);
                ll_gifts.setVisibility(View.GONE);
                tv_attentions.setVisibility(View.GONE);
                // jump_type 2 opens a page for advert_doctor_id, and 3 opens jump_url with
                // merchant_num appended as a query parameter. Any other jump_type makes the tap do
                // nothing.
                ll_advertisement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.getJump_type() == 2) {
                            WebViewActivity.startActivity(mContext, "http://h5.clinic-web.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getAdvert_doctor_id());

                        } else if (data.getJump_type() == 3) {
                            WebViewActivity.startActivity(mContext, data.getJump_url() + "?merchant_num=" + data.getMerchant_num());
                        }
                    }
                });

                tv_names.setText(data.getAuthor());
                tv_titles.setText(data.getAdvert_content());
                tv_departments.setText(data.getAdvert_title());
                GlideHelper.INSTANCE.loadCircleImage(iv_avatars, data.getAuthorPic());
            }
            /*
             * header需要的请求头
             */
            Map<String, String> header = new HashMap<>();
            header.put("ee", "33");
            // A video post may come without a link; it then has none to show or play.
            String video = data.getVedioUrls() == null || data.getVedioUrls().isEmpty() ? "" : data.getVedioUrls().get(0);
            // A new thumbnail view is created on each bind and handed to the builder, replacing
            // the one from the previous item.
            ImageView thumbImage = new ImageView(mContext);
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail address is the post's video link, or for adverts the advert cover,
            // with a fixed frame query suffix appended. For a post without a link, video is empty,
            // so only the suffix is loaded.
            GlideHelper.INSTANCE.loadImage(thumbImage, (data.getGoal_type() == 1 ? video + "?vframe/jpg/offset/1" : data.getAdvert_cover() + "?vframe/jpg/offset/1"));

            video_player.getThumbImageViewLayout().setVisibility(View.VISIBLE);

            // Looping is on and touch gestures on the player are off. The play position is the
            // item's data position, so the player is tied to this row.
            gsyVideoOptionBuilder
                    .setLooping(true)
                    .setIsTouchWiget(false)
                    .setThumbImageView(thumbImage)//显示第一帧画面
                    //设置播放url
                    .setUrl(data.getGoal_type() == 1 ? video.replace("?vframe/jpg/offset/1", "") : data.getAdvert_cover())
                    .setCacheWithPlay(false)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setPlayTag(TAG)
                    .setMapHeadData(header)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setPlayPosition(getDataPosition())
                    .setReleaseWhenLossAudio(false)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            if (!video_player.isIfCurrentIsFullscreen()) {
                            }
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);

                        }


                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Sound is switched on when the player enters fullscreen.
                            GSYVideoManager.instance().setNeedMute(false);
                            // Assumes the first callback argument is a String and uses it as the
                            // fullscreen title. A non-String value would throw a
                            // ClassCastException here.
                            video_player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    })
                    .build(video_player);

            // Hidden again after build, which reapplies the player's setup.
            video_player.getBackButton().setVisibility(View.GONE);
            //全屏播放
            video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    video_player.startWindowFullscreen(mContext, false, true);
                }
            });

            // Sends a comment when the keyboard's send action fires or an Enter key event arrives.
            // Other editor actions return false so the default handling runs.
            etLiveInput.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty input shows a prompt toast and returns false, so no request is sent.
                    if (etLiveInput.getText().toString().isEmpty()) {
                        Toast.makeText(mContext, "请输入评论内容", Toast.LENGTH_SHORT).show();
                        return handled;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("content", etLiveInput.getText().toString());
                    params.put("goalType", "2");
                    params.put("type", "3");
                    // The comment targets the item's ide with fixed goalType 2 and type 3, whether
                    // the item is a post or an advert.
                    params.put("id", data.getIde() + "");
                    NetworkManager.INSTANCE.post("http://h5.clinic-web.example/doctor_online/commonRequest.action?actionName=api.doctor.comment", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
                            // The input is cleared only after the server accepts the comment. A
                            // failure just logs the message and leaves the text in place.
                            etLiveInput.setText("");
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            Log.e("comment", errorMessage);
                        }
                    });
                    // Reports the action as handled as soon as the request is sent, before any
                    // reply arrives.
                    handled = true;
                }

                return handled;
            });

            // The preview image uses the same source as the thumbnail but without the frame
            // suffix.
            GlideHelper.INSTANCE.loadImage(ivVideo, data.getGoal_type() == 1 ? video : data.getAdvert_cover());

            if (data.getIsCollect() == 1) {//已收藏
                iv_collections.setImageResource(R.mipmap.sc_s);//已收藏图标
            } else {
                iv_collections.setImageResource(R.mipmap.sc);//未收藏图标
            }

            // is_like 1 shows the plain icon and 2 the filled one. Any other value leaves whatever
            // icon the recycled holder already shows.
            if (data.getIs_like() == 1) {
                iv_fabulous.setImageResource(R.mipmap.fabulous);//未点赞
            } else if (data.getIs_like() == 2) {
                iv_fabulous.setImageResource(R.mipmap.fabulous_s);
            }

            ll_fabulous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getGoal_type() == 1) {
                        // The requested state is the opposite of is_like. For example, is_like 1
                        // sends 2 and is_like 2 sends 1.
                        String params = GsonAloneUtil.getInstance().reGson().toJson(new AccountLike(data.getIde(), (data.getIs_like() == 1 ? 2 : 1)));
                        RequestModel4.INSTANCE.postJSON("", "http://www.clinic-api.example/patient/pt/doctor/dynamic/account/like", params, new OnRequestCallBack() {
                            @Override
                            public void onOk(String response) {
                                // Example: is_like 1 with 5 likes becomes the filled icon, 6 likes
                                // and is_like 2. Tapping again goes back to 5 and is_like 1.
                                if (data.getIs_like() == 1) {
                                    iv_fabulous.setImageResource(R.mipmap.fabulous_s);
                                    data.setLike_number(data.getLike_number() + 1);
                                    tv_fabulous.setText(data.getLike_number() + "");
                                } else if (data.getIs_like() == 2) {
                                    iv_fabulous.setImageResource(R.mipmap.fabulous);
                                    // The count is clamped so that un-liking never shows a value
                                    // below 0.
                                    data.setLike_number(data.getLike_number() != 0 ? data.getLike_number() - 1 : 0);
                                    tv_fabulous.setText(data.getLike_number() + "");
                                }
                                data.setIs_like((data.getIs_like() == 1 ? 2 : 1));
                                // Event kind 1 carries the item id, the new count and the new like
                                // state for other listeners to sync. Failures change nothing and
                                // post no event.
                                EventBus.getDefault().post(new VideoEvent(1, data.getIde(), data.getLike_number(), data.getIs_like()));
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {

                            }
                        });
                    } else if (data.getGoal_type() == 2) {
                        // Adverts toggle only the icon locally, with no request and no count
                        // change.
                        if (!isFabulous) {
                            isFabulous = true;
                            iv_fabulous.setImageResource(R.mipmap.fabulous_s);
                        } else {
                            isFabulous = false;
                            iv_fabulous.setImageResource(R.mipmap.fabulous);
                        }
                    }
                }
            });

            tv_attentions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an item not yet followed (isAttention 1) sends a request. Tapping an
                    // already-followed label does nothing.
                    if (data.getIsAttention() == 1) {
                        Map<String, String> params = new HashMap<>();
                        params.put("userId", data.getDoctorId() + "");
                        // Inside this branch isAttention is always 1, so type is always sent as 2.
                        params.put("type", (data.getIsAttention() == 1 ? 2 : 1) + "");
                        NetworkManager.INSTANCE.post("http://h5.clinic-web.example/doctor_online/commonRequest.action?actionName=api.operate.attention", params, new OnRequestCallBack() {
                            @Override
                            public void onOk(String response) {
                                data.setIsAttention(data.getIsAttention() == 1 ? 2 : 1);
                                // The label is flipped by comparing its current text rather than
                                // by reading the new flag.
                                tv_attentions.setText(tv_attentions.getText().equals("关注") ? "已关注" : "关注");

                                EventBus.getDefault().post(new VideoEvent(2, data.getDoctorId(), data.getIsAttention()));
                                // Every item by the same doctor gets the new flag. For example, if
                                // items 0, 3 and 5 share doctorId and this holder shows 3, items 0
                                // and 5 are updated and redrawn.
                                for (int i = 0; i < getAllData().size(); i++) {
                                    if (getAllData().get(i).getDoctorId() == data.getDoctorId()) {
                                        getAllData().get(i).setIsAttention(data.getIsAttention());
                                        if (i != getDataPosition()) {
                                            // The holder's own position is skipped because its
                                            // label was already changed above. The view is passed
                                            // as the change payload for the others.
                                            VideoAdapter.this.notifyItemChanged(i, tv_attentions);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onError(int errorCode, String errorMessage) {

                            }
                        });
                    }
                }
            });

            ll_collections.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Map<String, String> params = new HashMap<>();
                    params.put("collectId", data.getIde() + "");
                    params.put("collectType", "1");
                    // type is 2 when the item is already collected (isCollect 1) and 1 otherwise,
                    // so each tap requests the opposite state.
                    params.put("type", (data.getIsCollect() == 1 ? 2 : 1) + "");
                    NetworkManager.INSTANCE.post("http://h5.clinic-web.example/doctor_online/commonRequest.action?actionName=api.operate.collect", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            // The flag flips only after success, and the icon and toast follow the
                            // new value.
                            data.setIsCollect(data.getIsCollect() == 1 ? 2 : 1);
                            if (data.getIsCollect() == 1) {
                                iv_collections.setImageResource(R.mipmap.sc_s);
                                ToastUtil.showToast(mContext, "收藏成功");
                            } else {
                                iv_collections.setImageResource(R.mipmap.sc);
                                ToastUtil.showToast(mContext, "取消收藏");
                            }
                            // Event kind 3 carries the item id and the new collect state, with
                            // zeros for the unused values.
                            EventBus.getDefault().post(new VideoEvent(3, data.getIde(), data.getIsCollect(), 0, 0));
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showToast(mContext, errorMessage);
                        }
                    });
                }
            });

            // The close, gift, share and bottom-bar taps all forward the tapped view, the item and
            // its position. The receiver tells them apart by view.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, data, getDataPosition());
                }
            });
            ll_gifts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, data, getDataPosition());
                }
            });
            ll_shares.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, data, getDataPosition());
                }
            });
            ll_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v, data, getDataPosition());
                }
            });

            iv_avatars.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data.getGoal_type() == 1) {
                        // The comment input view, not the avatar, is passed as the view argument.
                        doctorInfoListener.onDoctorInfo(etLiveInput, data);
                    }
                }
            });

            // Near the end of the list: a view with id 1 signals the listener to load more
            if (getDataPosition() == getCount() - 2) {
                // Fires once the second-to-last item is bound. For example, with 10 items, binding
                // position 8 sends a fresh view with id 1 to the listener.
                View loadMoreSignal = new View(mContext);
                loadMoreSignal.setId(1);
                listener.onClick(loadMoreSignal, data, getDataPosition());
            }

            // Only the first item starts playing automatically when it is bound.
            if (getDataPosition() == 0) {
                video_player.startPlayLogic();
            }
            // Every bind reports a play for this item, whether or not the video actually starts.
            onVideoplay(data.getIde() + "");
        }
    }


    private void onVideoplay(String video_id) {
        // Posts an empty parameter map to the play endpoint with the item id appended to the path.
        // The server's reply and any error are ignored.
        NetworkManager.INSTANCE.post("http://www.clinic-api.example/patient//pt/video/play/" + video_id, new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {


            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Must be set before a goal_type 1 avatar is tapped.
     */
    public void setDoctorInfoListener(DoctorInfoListener doctorInfoListener) {
        this.doctorInfoListener = doctorInfoListener;
    }

    /**
     * Must be set before binding, since setData can call the listener directly for the load-more
     * signal.
     */
    public void setClickListener(onClickListener listener) {
        this.listener = listener;
    }

    /**
     * The view argument identifies the action: a real child view for taps, or a view with id 1 for
     * load-more.
     */
    public interface onClickListener {
        void onClick(View view, DynamicItemBean data, int position);
    }

    /**
     * Gets the item of the tapped avatar. The view passed is the holder's comment input.
     */
    public interface DoctorInfoListener {
        void onDoctorInfo(View view, DynamicItemBean data);
    }
}
