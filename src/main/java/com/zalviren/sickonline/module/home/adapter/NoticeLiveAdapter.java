/*
 * Binds upcoming live items into a recycler list, following the same holder pattern as the live
 * list. setData fills the cover, avatar, texts, a type label, a countdown and a formatted start
 * time. It also attaches a subscribe toggle that serialises a FollowBody with Gson and posts it
 * through RequestModel4. The new status is stored in the bean only after a successful reply. A
 * share icon opens the platform bottom dialog. A status written into the bean survives later
 * rebinds of the same item.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.FollowBody;
import com.zalviren.sickonline.module.main.bean.Notice;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.DateUtils;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonAloneUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

/**
 * Rows are Notice.AdvanceLiveInfosBean items held in the inherited RecyclerArrayAdapter list.
 */
public class NoticeLiveAdapter extends RecyclerArrayAdapter<Notice.AdvanceLiveInfosBean> {

    private Context context;
    private LayoutInflater inflater;

    public NoticeLiveAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; the RecyclerView attaches the inflated row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_notice_live, parent, false));
    }

    /**
     * An inner holder that reads the adapter's context. It is reused across items while scrolling,
     * so any view a bind leaves untouched keeps the previous item's content.
     */
    private class ViewHolder extends BaseViewHolder<Notice.AdvanceLiveInfosBean> {
        private ImageView item_live_cover_iv;
        private TextView item_live_share_tv;
        private TextView tv_content;
        private TextView item_live_status_iv;
        private TextView item_live_short_tag_tv;
        private TextView tv_time1;
        private TextView tv_time2;
        private TextView item_live_long_tag_tv;
        private TextView item_live_belong_hospital_tv;
        private TextView item_live_name_tv;
        private TextView tv_type_name;
        private TextView tv_profession_name;
        private TextView item_live_focus_status_tv;


        private ImageView iv_share;
        private ImageView iv_collection;
        private RelativeLayout item_root_view;
        private ImageView iv_avatar;

        /**
         * Each view is found once per holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            item_live_cover_iv = itemView.findViewById(R.id.item_live_cover_iv);
            item_live_share_tv = itemView.findViewById(R.id.item_live_share_tv);
            tv_content = itemView.findViewById(R.id.tv_content);
            item_live_status_iv = itemView.findViewById(R.id.item_live_status_iv);
            item_live_short_tag_tv = itemView.findViewById(R.id.item_live_short_tag_tv);
            tv_time1 = itemView.findViewById(R.id.tv_time1);
            tv_time2 = itemView.findViewById(R.id.tv_time2);
            item_live_long_tag_tv = itemView.findViewById(R.id.item_live_long_tag_tv);
            item_live_belong_hospital_tv = itemView.findViewById(R.id.item_live_belong_hospital_tv);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            item_live_name_tv = itemView.findViewById(R.id.item_live_name_tv);
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
            tv_profession_name = itemView.findViewById(R.id.tv_profession_name);
            item_live_focus_status_tv = itemView.findViewById(R.id.item_live_focus_status_tv);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_collection = itemView.findViewById(R.id.iv_collection);
            item_root_view = itemView.findViewById(R.id.item_root_view);

        }

        @Override
        public void setData(final Notice.AdvanceLiveInfosBean data) {
            super.setData(data);
            // The cover is centre-cropped by Glide, while the avatar uses GlideHelper's circular
            // loader with the head key.
            Glide.with(context).load(data.getLive_cover_key()).apply(new RequestOptions().centerCrop()).into(item_live_cover_iv);
            GlideHelper.INSTANCE.loadCircleImage(iv_avatar, data.getHead_key());
            item_live_name_tv.setText(data.getName());
            // The department name goes into the type view with no hide rule, so an empty value
            // leaves that view visible but blank.
            tv_type_name.setText(data.getDepart_name());
            tv_content.setText(data.getTitle());
            item_live_short_tag_tv.setText(data.getShort_tag());
            item_live_long_tag_tv.setText(data.getLong_tag());
            item_live_belong_hospital_tv.setText(data.getHospital());
            // Only types 1 and 2 set a label. With no default, any other value leaves the text the
            // recycled holder last showed.
            switch (data.getLive_type()) {//    term    中文   int    直播类型   1——咨询类   2——访谈类
                case 1:
                    item_live_status_iv.setText("咨    询");
                    break;
                case 2:
                    item_live_status_iv.setText("访    谈");
                    break;
            }
            // Both lines are computed once per bind from the start time, so the countdown does not
            // change while the row stays on screen.
            tv_time1.setText("直播倒计时：" + DateUtils.getTimeDifference(data.getStart_time()));
            tv_time2.setText(DateUtils.convertToString(data.getStart_time(), "MM.dd HH:mm"));


            // Statuses 1 and 2 set the same background and colour and differ only in label. Any
            // other status leaves the holder's previous style and text in place.
            switch (data.getSubscribe_status()) {//    term    中文 再次订阅   String   是否已经订阅   1：已订阅 2：再次订阅（若要再次订阅就传该值）
                case 1:
                    item_live_focus_status_tv.setBackgroundResource(R.drawable.focus_bg_shape);
                    item_live_focus_status_tv.setTextColor(context.getResources().getColor(R.color.white));
                    item_live_focus_status_tv.setText("已订阅");
                    break;
                case 2:
                    item_live_focus_status_tv.setBackgroundResource(R.drawable.focus_bg_shape);
                    item_live_focus_status_tv.setTextColor(context.getResources().getColor(R.color.white));
                    item_live_focus_status_tv.setText("订阅");
                    break;
            }

            item_live_focus_status_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite state: 1 sends 2, 2 sends 1, and any other value also
                    // sends 1. The value is effectively final, so onOk can store it.
                    int status = (data.getSubscribe_status() == 1) ? 2 : 1;
                    // The body is a FollowBody built from the advance live id and the target
                    // status, serialised by the shared Gson instance.
                    String body = GsonAloneUtil.getInstance().reGson().toJson(new FollowBody(data.getAdvance_live_id(), status));
                    // Nothing blocks repeat taps. Two quick taps send two requests with the same
                    // status, since both read the bean before either reply arrives.
                    RequestModel4.INSTANCE.postJSON("", "http://www.service.example/patient/pt/live/advance/account/subscribe", body, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            // The local status takes the state sent only after a successful
                            // response, then the label is redrawn. The background and colour stay
                            // as set in setData.
                            data.setSubscribe_status(status);
                            switch (data.getSubscribe_status()) {//    term    中文 再次订阅   String   是否已经订阅   1：已订阅 2：再次订阅（若要再次订阅就传该值）
                                case 1:
                                    item_live_focus_status_tv.setText("已订阅");
                                    break;
                                case 2:
                                    item_live_focus_status_tv.setText("订阅");
                                    break;
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }
                    });
                }

            });

            // Shares the title with a fixed text, the avatar key as image and a page link ending
            // in the advance live id; e.g. id 8 gives a link ending in id=8.
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle(data.getTitle());
                    shareBean.setText("预告直播");
                    shareBean.setImageUrl(data.getHead_key());
                    shareBean.setLinkUrl("http://h5.example/doctor_online/h5/wap/tmpl/share/share_subscribe.html?id=" + data.getAdvance_live_id());
                    doShare(context, shareBean);
                }
            });
        }

        /**
         * Each platform callback passes the unchanged payload to its ShareHelper method. Both
         * parameters are effectively final, which the anonymous class needs in order to capture
         * them.
         */
        private void doShare(Context context, ShareBean shareBean) {
            DialogUtils.showShareBottomDialog(context, new DialogUtils.ShareBottomDialogImpl() {
                @Override
                public void onQQFriendShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToQQ(context, shareBean);
                }

                @Override
                public void onQQAreaShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToQZone(context, shareBean);
                }

                @Override
                public void onWeChatFriendShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToWeChat(context, shareBean);
                }

                @Override
                public void onWeChatAreaShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToWeChatMoments(context, shareBean);
                }

                @Override
                public void onWeiBoShare(Dialog dialog) {
                    ShareHelper.INSTANCE.shareToSinaWeibo(context, shareBean);
                }
            });
        }
    }
}
