/*
 * Renders a doctor feed in which each row is either a doctor post or an advert, chosen by
 * goal_type. OnCreateViewHolder inflates item_dynamic, whose holder keeps both layouts and
 * switches between rl_dynamic and rl_adver in setData. Depending on the post type, posts show
 * author, time, counts, text and then a single image, an image grid or a video preview. Adverts
 * show either a tappable cover image or a looping video that stays muted until it goes fullscreen.
 * Taps open pages in WebViewActivity, built from ids on the bound item and, for post detail, from
 * the signed-in user's id and token in UserHelper.
 */
package com.zalviren.sickonline.module.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.doctor.bean.DoctorDynamics;
import com.zalviren.sickonline.module.doctor.inface.DynamicGSYVideoPlayerRewrite;
import com.zalviren.sickonline.utils.DateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.MyGridView;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class DynamicAdapter extends RecyclerArrayAdapter<DoctorDynamics.DynamicInfosBean> {
    private LayoutInflater inflater;
    private Context context;

    public DynamicAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_dynamic, parent, false));
    }

    /**
     * The holder is reused for rows of either kind, so setData resets visibility and listeners on
     * every bind instead of relying on what the inflated layout started with.
     */
    private class ViewHolder extends BaseViewHolder<DoctorDynamics.DynamicInfosBean> {
        DynamicGSYVideoPlayerRewrite video_player;
        /**
         * One builder is kept per holder and reapplied to video_player with build() on each advert
         * video bind. It overwrites the previous row's url, thumbnail and callbacks.
         */
        GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private View itemView;
        public ImageView item_avatar_iv, video_image;
        public TextView item_nick_name_tv;
        public TextView item_content_tv;
        public TextView item_like_tv;
        public MyGridView item_grid_view;
        public LinearLayout ll_grid, ll_img, ll_title;
        public RelativeLayout ll_video;
        public TextView item_time_tv, item_comment_tv, item_appreciate_tv;
        private ImageView iv_image;
        private ImageView grid_image_one;
        private TextView tv_title;
        private RelativeLayout rl_dynamic,rl_adver;
        private ImageView iv_adver;
        private ImageView iv_bfs;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            video_player = (DynamicGSYVideoPlayerRewrite) view.findViewById(R.id.video_player);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            item_avatar_iv = (ImageView) view.findViewById(R.id.item_avatar_iv);
            video_image = (ImageView) view.findViewById(R.id.video_image);
            item_nick_name_tv = (TextView) view.findViewById(R.id.item_nick_name_tv);
            item_content_tv = (TextView) view.findViewById(R.id.item_content_tv);
            item_like_tv = (TextView) view.findViewById(R.id.item_like_tv);
            item_grid_view = (MyGridView) view.findViewById(R.id.item_grid_view);
            ll_grid = (LinearLayout) view.findViewById(R.id.ll_grid);
            ll_img = (LinearLayout) view.findViewById(R.id.img_ll);
            ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
            ll_video = (RelativeLayout) view.findViewById(R.id.ll_video);
            item_time_tv = (TextView) view.findViewById(R.id.item_time_tv);
            item_comment_tv = (TextView) view.findViewById(R.id.item_comment_tv);
            item_appreciate_tv = (TextView) view.findViewById(R.id.item_appreciate_tv);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            grid_image_one = (ImageView) view.findViewById(R.id.grid_image_one);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            rl_dynamic = (RelativeLayout) view.findViewById(R.id.rl_dynamic);
            rl_adver=(RelativeLayout) view.findViewById(R.id.rl_adver);
            iv_adver=(ImageView) view.findViewById(R.id.iv_adver);
            iv_bfs=(ImageView) view.findViewById(R.id.iv_bfs);
        }

        @Override
        public void setData(final DoctorDynamics.DynamicInfosBean data) {
            super.setData(data);

            // goal_type 1 is a doctor post and 2 is an advert. Any other value binds nothing.
            if (data.getGoal_type()==1){
                rl_dynamic.setVisibility(View.VISIBLE);
                rl_adver.setVisibility(View.GONE);
                GlideHelper.INSTANCE.loadCircleImage(item_avatar_iv, data.getAuthorPic());
                item_nick_name_tv.setText(data.getAuthor());
                // The release time is formatted as month.day hour:minute for the row header.
                item_time_tv.setText(DateUtils.convertToString(data.getReleaseTime(), "MM.dd HH:mm"));
                // Concatenating with "" turns the counts into text, so setText never picks a
                // numeric overload that would be read as a string resource id.
                item_comment_tv.setText("" + data.getComment_number());
                item_appreciate_tv.setText("" + data.getAdmire_number());
                // Null or empty content hides the text view entirely instead of leaving a blank
                // line.
                if (data.getContent() != null && data.getContent().length() > 0) {
                    item_content_tv.setVisibility(View.VISIBLE);
                    item_content_tv.setText("" + data.getContent());
                } else {
                    item_content_tv.setVisibility(View.GONE);
                }

                // Tapping the avatar opens the doctor detail page for this post's doctor id.
                item_avatar_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startActivity(context, "http://app-server.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getDoctorId());
                    }
                });

                // Tapping anywhere else on the row opens the post detail page with the post id,
                // the signed-in user's id, the current token and appType=1. The user and token are
                // read when the tap happens, not at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startActivity(context, "https://app-server.example/doctor_online/h5/wap/tmpl/doctor/dynamic_detail.html?id=" + String.valueOf(data.getIde()) + "&uid=" + UserHelper.getUser().getIde() + "&key=" + UserHelper.getCurrentToken() + "&appType=1");
                    }
                });

                // All media sections are hidden first, so a recycled holder never keeps the image,
                // grid or video of its previous row. The type branches below then reveal at most
                // one of them.
                ll_grid.setVisibility(View.GONE);
                ll_img.setVisibility(View.GONE);
                ll_video.setVisibility(View.GONE);
                // Type 2 is a picture post. One URL shows a single image, two or more fill the
                // grid, and an empty list leaves both hidden.
                if (data.getType() == 2) {
                    ll_title.setVisibility(View.GONE);
                    ll_video.setVisibility(View.GONE);
                    if (data.getPicUrls().size() == 1) {
                        ll_grid.setVisibility(View.GONE);
                        ll_img.setVisibility(View.VISIBLE);
                        GlideHelper.INSTANCE.loadCircleImages(grid_image_one, data.getPicUrls().get(0));
                    } else if (data.getPicUrls().size() > 1) {
                        ll_grid.setVisibility(View.VISIBLE);
                        ll_img.setVisibility(View.GONE);
                        // A new grid adapter is made on each bind and receives the post id, doctor
                        // id, type and picture list.
                        item_grid_view.setAdapter(new DynamicItemGridsAdapter(context, data.getIde(), data.getDoctorId(), data.getType(),data.getPicUrls()));
                    }
                } else if (data.getType() == 3) {
                    ll_grid.setVisibility(View.GONE);
                    ll_img.setVisibility(View.GONE);
                    ll_title.setVisibility(View.GONE);
                    ll_video.setVisibility(View.VISIBLE);
                    // Type 3 is a video post. Only a preview image is shown here, loaded from the
                    // first video URL with a fixed query suffix appended, the same suffix the
                    // advert thumbnail uses.
                    GlideHelper.INSTANCE.loadCircleImages(video_image, data.getVedioUrls().get(0) + "?vframe/jpg/offset/1");
                }

            }else if (data.getGoal_type()==2){
                rl_dynamic.setVisibility(View.GONE);
                rl_adver.setVisibility(View.VISIBLE);
                // Advert rows clear the row click listener, which an earlier post bind on this
                // holder may have set.
                itemView.setOnClickListener(null);
                // advert_type 1 is a static cover image and 2 is a video. In each case the view
                // for the other kind is hidden.
                if (data.getAdvert_type()==1){
                    video_player.setVisibility(View.GONE);
                    iv_adver.setVisibility(View.VISIBLE);
                    GlideHelper.INSTANCE.loadImages(iv_adver,data.getAdvert_cover());
                    iv_adver.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // jump_type 2 opens the doctor detail page. jump_type 3 opens the
                            // advert's jump_url with its merchant number appended as a query
                            // parameter. Other values do nothing.
                            if (data.getJump_type() == 2) {
                                WebViewActivity.startActivity(context, "http://app-server.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getDoctorId());
                            } else if (data.getJump_type() == 3) {
                                WebViewActivity.startActivity(context,data.getJump_url() + "?merchant_num=" + data.getMerchant_num());
                            }
                        }
                    });
                }else if (data.getAdvert_type()==2){
                    video_player.setVisibility(View.VISIBLE);
                    iv_adver.setVisibility(View.GONE);
                    // A new ImageView is created on every bind to serve as the player's thumbnail,
                    // cropped to fill its bounds.
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideHelper.INSTANCE.loadImage(imageView,data.getGoal_type()==1? data.getVedioUrls().get(0)+"?vframe/jpg/offset/1":data.getAdvert_cover()+"?vframe/jpg/offset/1");
                    // The builder makes the video loop, turns off touch gestures on the inline
                    // player, skips caching while playing, auto-rotates and locks landscape in
                    // fullscreen, and tags the player with this row's data position. The tag and
                    // position let the shared video manager tell which row owns the playback.
                    gsyVideoOptionBuilder
                            .setLooping(true)
                            .setIsTouchWiget(false)
                            .setThumbImageView(imageView)
                            .setUrl(data.getGoal_type()==1?data.getVedioUrls().get(0).replace("?vframe/jpg/offset/1",""):data.getAdvert_cover())
                            .setCacheWithPlay(false)
                            .setRotateViewAuto(true)
                            .setLockLand(true)
                            .setPlayTag("DynamicAdater")
                            .setShowFullAnimation(true)
                            .setNeedLockFull(true)
                            .setPlayPosition(getDataPosition())
                            .setReleaseWhenLossAudio(false)
                            .setVideoAllCallBack(new GSYSampleCallBack() {
                                @Override
                                public void onPrepared(String url, Object... objects) {
                                    super.onPrepared(url, objects);
                                    // Sound is turned off only when playback is prepared inline.
                                    // GSYVideoManager.instance() is shared, so the mute setting is
                                    // not limited to this row.
                                    if (!video_player.isIfCurrentIsFullscreen()) {
                                        //静音
                                        GSYVideoManager.instance().setNeedMute(true);
                                    }

                                }

                                @Override
                                public void onQuitFullscreen(String url, Object... objects) {
                                    super.onQuitFullscreen(url, objects);
                                }

                                @Override
                                public void onEnterFullscreen(String url, Object... objects) {
                                    super.onEnterFullscreen(url, objects);
                                    // Entering fullscreen turns sound back on and sets the title
                                    // text from the first extra callback argument, cast to String.
                                    GSYVideoManager.instance().setNeedMute(false);
                                    video_player.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);

                                }
                            }).build(video_player);

                    // The back button is hidden in the inline player.
                    video_player.getBackButton().setVisibility(View.GONE);

                    // Replaces the player's own fullscreen handling with a direct
                    // startWindowFullscreen call that uses this holder's context.
                    video_player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //直接横屏
                            video_player.startWindowFullscreen(context, false, true);
                        }
                    });
                    // Taps on the advert video follow the same jump_type rules as the cover image.
                    video_player.setDynamicClickListener(new DynamicGSYVideoPlayerRewrite.onDynamicClickListener() {
                        @Override
                        public void onClick() {
                            if (data.getJump_type() == 2) {
                                WebViewActivity.startActivity(context, "http://app-server.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getDoctorId());
                            } else if (data.getJump_type() == 3) {
                                WebViewActivity.startActivity(context,data.getJump_url() + "?merchant_num=" + data.getMerchant_num());
                            }
                        }
                    });

                }
            }

        }
    }
}
