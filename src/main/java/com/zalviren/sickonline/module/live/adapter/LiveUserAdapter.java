/*
 * Shows each viewer of a live room as a round avatar, loaded through GlideHelper from the patient
 * bean's head image.
 */
package com.zalviren.sickonline.module.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.live.bean.PatientListBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class LiveUserAdapter extends RecyclerArrayAdapter<PatientListBean> {
    private LayoutInflater inflater;
    private Context mContext;

    public LiveUserAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        return new ViewHolder(inflater.inflate(R.layout.item_live_user, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<PatientListBean> {
        ImageView iv_head;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
        }

        @Override
        public void setData(PatientListBean data) {
            super.setData(data);
            // Loads the head image URL into the view as a circle, replacing whatever the recycled
            // holder showed before.
            GlideHelper.INSTANCE.loadCircleImage(iv_head, data.getHeadImg());
            // A new listener is set on every bind and replaces the one from the holder's previous
            // item; it runs no code when clicked.
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
