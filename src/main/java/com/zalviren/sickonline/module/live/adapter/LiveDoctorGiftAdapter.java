/*
 * Lists the gifts a live doctor has received: each row loads the gift's small picture through
 * GlideHelper and shows how many were given.
 */
package com.zalviren.sickonline.module.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.live.bean.LiveDoctorInfoBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class LiveDoctorGiftAdapter extends RecyclerArrayAdapter<LiveDoctorInfoBean.GiftInfosBean> {
    private LayoutInflater inflater;
    private Context mContext;

    public LiveDoctorGiftAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        return new ViewHolder(inflater.inflate(R.layout.item_live_doctor_gift, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<LiveDoctorInfoBean.GiftInfosBean> {
        ImageView iv_head;
        TextView tv_count;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_count = itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(LiveDoctorInfoBean.GiftInfosBean data) {
            super.setData(data);
            GlideHelper.INSTANCE.loadImage(iv_head,data.getSmallPic());
            // Concatenating with "" passes a string, so setText(CharSequence) is used rather than
            // setText(int), which would treat the count as a resource id.
            tv_count.setText(""+data.getNumber());
        }
    }
}
