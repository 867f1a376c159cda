/*
 * Binds live-stream items into a recycler list. OnCreateViewHolder inflates one row per holder,
 * and the holder finds its views once in its constructor. setData then fills those views for
 * whichever item is bound. setData also attaches click handlers that capture that row's bean. Two
 * share views build the same share payload and open a bottom dialog whose callbacks pass it to
 * ShareHelper for each platform. The follow view posts a request through NetworkManager and, on
 * success, writes the new flag back into the bean, so a later rebind of the same item shows the
 * updated state.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Items live in the inherited RecyclerArrayAdapter list; this class only supplies the row holder
 * and how a row is filled.
 */
public class LiveListAdapter extends RecyclerArrayAdapter<LiveItemBean> {
    /**
     * Kept for Glide, resource lookups and the share dialog; the inner holder reads it directly.
     */
    private Context context;
    private LayoutInflater inflater;

    public LiveListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView attaches the row itself; the parent is passed
        // only so the row root's layout params are resolved.
        return new ViewHolder(inflater.inflate(R.layout.item_home_live, parent, false));
    }

    /**
     * A non-static inner class, so it can reach the adapter's context. One holder is reused for
     * many items as the list scrolls, so each bind must overwrite anything an earlier item set.
     */
    private class ViewHolder extends BaseViewHolder<LiveItemBean> {
        private ImageView coverIv;
        private TextView titleTv;
        private TextView liveStatusTv;
        private ImageView iv_avatar;
        private TextView nameTv;
        private TextView focusStatusTv;
        private TextView shareTv;
        private TextView onlineCountTv;
        private TextView hospitalTv;
        private TextView shortTagTv;
        private TextView longTagTv;
        private TextView tv_doctor_type;
        private TextView tv_profession_name;
        private TextView item_live_distance;//距离


        private ImageView iv_collection;
        private ImageView iv_share;

        /**
         * Each view is looked up once per holder, not on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_collection = itemView.findViewById(R.id.iv_collection);
            iv_share = itemView.findViewById(R.id.iv_share);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);

            coverIv = itemView.findViewById(R.id.item_live_cover_iv);
            titleTv = itemView.findViewById(R.id.item_live_title_tv);
            liveStatusTv = itemView.findViewById(R.id.item_live_status_iv);
            nameTv = itemView.findViewById(R.id.item_live_name_tv);
            focusStatusTv = itemView.findViewById(R.id.item_live_focus_status_tv);
            shareTv = itemView.findViewById(R.id.item_live_share_tv);
            onlineCountTv = itemView.findViewById(R.id.item_live_online_count_tv);
            hospitalTv = itemView.findViewById(R.id.item_live_belong_hospital_tv);
            shortTagTv = itemView.findViewById(R.id.item_live_short_tag_tv);
            longTagTv = itemView.findViewById(R.id.item_live_long_tag_tv);
            tv_doctor_type = itemView.findViewById(R.id.tv_type_name);
            tv_profession_name = itemView.findViewById(R.id.tv_profession_name);
            item_live_distance = itemView.findViewById(R.id.item_live_distance);
        }

        @Override
        public void setData(final LiveItemBean data) {
            super.setData(data);
            // The cover is centre-cropped by Glide, while the avatar goes through GlideHelper's
            // circular loader.
            Glide.with(context).load(data.getBanner()).apply(new RequestOptions().centerCrop()).into(coverIv);
            GlideHelper.INSTANCE.loadCircleImage(iv_avatar, data.getHeadImg());
            titleTv.setText(data.getTitle());
            nameTv.setText(data.getDoctorName());
            // Only isShowUnit 0 hides the hospital view. Any other value shows it again and sets
            // the name, so a recycled holder is restored either way.
            if (data.getIsShowUnit() == 0) {
                hospitalTv.setVisibility(View.GONE);
            } else {
                hospitalTv.setVisibility(View.VISIBLE);
                hospitalTv.setText(data.getHospitalName());
            }
            // Only liveType 1 gets the first label; every other value, including 0 or unknown
            // codes, gets the second.
            if (data.getLiveType() == 1) {
                liveStatusTv.setText("咨询中");
            } else {
                liveStatusTv.setText("访谈中");
            }
            // The count is joined with a suffix, e.g. 12 gives "12人".
            onlineCountTv.setText(data.getPatientCount() + "人");
            shortTagTv.setText(data.getShortTag());
            longTagTv.setText(data.getLongTag());
            item_live_distance.setText(data.getDistance());
            // The view is hidden only for a non-null empty string. Any other name, null too,
            // shows it again (the holder may have hidden it for an earlier row) with that text.
            if (data.getDoctorTypeName() != null && data.getDoctorTypeName().isEmpty()) {
                tv_doctor_type.setVisibility(View.GONE);
            } else {
                tv_doctor_type.setVisibility(View.VISIBLE);
                tv_doctor_type.setText(data.getDoctorTypeName());
            }
            // Same visibility rule as the doctor type view above, applied to the profession name.
            if (data.getProfessionName() != null && data.getProfessionName().isEmpty()) {
                tv_profession_name.setVisibility(View.GONE);
            } else {
                tv_profession_name.setVisibility(View.VISIBLE);
                tv_profession_name.setText(data.getProfessionName());
            }

            // Only isAttention 2 shows the followed label; 1 and any other value show the follow
            // label. Both branches set the same background and white text, so only the text tells
            // the states apart.
            if (data.getIsAttention() == 2) {
                focusStatusTv.setBackgroundResource(R.drawable.focus_bg_shape);
                focusStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                focusStatusTv.setText("已关注");
            } else {
                focusStatusTv.setBackgroundResource(R.drawable.focus_bg_shape);
                focusStatusTv.setTextColor(context.getResources().getColor(R.color.white));
                focusStatusTv.setText("关注");
            }


            // Builds the title, a fixed text, the avatar URL as image and a page link ending in
            // the anchor id; e.g. id 57 gives a link ending in liveId=57.
            shareTv.setOnClickListener(view -> {
                ShareBean shareBean = new ShareBean();
                shareBean.setTitle(data.getTitle());
                shareBean.setText("正在直播...");
                shareBean.setImageUrl(data.getHeadImg());
                shareBean.setLinkUrl("http://h5.example/doctor_online/h5/wap/tmpl/share/live.html?liveId="
                        + data.getAnchorLvbId());
                doShare(context, shareBean);


            });

            // The icon repeats the share action of shareTv with an identical payload.
            iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setTitle(data.getTitle());
                    shareBean.setText("正在直播...");
                    shareBean.setImageUrl(data.getHeadImg());
                    shareBean.setLinkUrl("http://h5.example/doctor_online/h5/wap/tmpl/share/live.html?liveId=" +
                            data.getAnchorLvbId());
                    doShare(context, shareBean);
                }
            });

            // Rebinding the holder to another item replaces this listener, so a tap always acts on
            // the item currently shown.
            focusStatusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A request is sent only while the flag is 1. Inside this branch the type sent
                    // is therefore always "2", and a tap in any other state does nothing.
                    if (data.getIsAttention() == 1) {
                        Map<String, String> params = new HashMap<>();
                        // Concatenating with the empty string sends the numeric doctor id as text.
                        params.put("userId", "" + data.getDoctorId());
                        params.put("type", data.getIsAttention() == 1 ? "2" : "1");
                        NetworkManager.INSTANCE.post("http://h5.example/doctor_online/commonRequest.action?actionName=api.operate.attention",
                                params, new OnRequestCallBack() {
                            @Override
                            public void onOk(String response) {
                                // Success flips 1 to 2 (or 2 to 1) in the bean itself, so the row
                                // keeps the new state when rebound. Only the label text is changed
                                // here; the style set in setData stays.
                                data.setIsAttention(data.getIsAttention() == 1 ? 2 : 1);
                                if (data.getIsAttention() == 1) {
                                    focusStatusTv.setText("关注");//1显示关注，2显示“已关注”
                                } else if (data.getIsAttention() == 2) {
                                    focusStatusTv.setText("已关注");
                                }
                            }

                            // On failure the bean's flag and the label stay as they were.
                            @Override
                            public void onError(int errorCode, String errorMessage) {
                            }
                        });
                    }
                }
            });
        }

        /**
         * Shows the share bottom dialog; each platform callback hands the same payload to the
         * matching ShareHelper method.
         */
        private void doShare(Context context, final ShareBean shareBean) {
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
