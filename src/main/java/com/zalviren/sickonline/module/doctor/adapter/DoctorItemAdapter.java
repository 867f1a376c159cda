/*
 * Binds a list of section items to a RecyclerArrayAdapter list, one row per item with a cover
 * image, title and description. OnCreateViewHolder inflates item_doctor and wraps it in a
 * ViewHolder that looks up its three views once. setData then fills those views each time a row is
 * bound.
 */
package com.zalviren.sickonline.module.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.doctor.bean.SectionItemBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class DoctorItemAdapter extends RecyclerArrayAdapter<SectionItemBean> {
    private LayoutInflater inflater;
    private Context context;

    public DoctorItemAdapter(Context context) {
        super(context);
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_doctor,parent,false));
    }

    /**
     * Holds the cover, title and description views, so the lookups happen once per inflated row
     * rather than on every bind.
     */
    private class ViewHolder extends BaseViewHolder<SectionItemBean>{
        private TextView titleTv;
        private TextView descTv;
        private ImageView coverIv;

        public ViewHolder(View itemView) {
            super(itemView);

            coverIv= (ImageView) itemView.findViewById(R.id.item_doctor_cover_iv);
            titleTv= (TextView) itemView.findViewById(R.id.item_doctor_title_tv);
            descTv= (TextView) itemView.findViewById(R.id.item_doctor_desc_tv);

        }

        @Override
        public void setData(SectionItemBean data) {
            // Each bind overwrites all three views, so a recycled row keeps nothing from the item
            // it showed before.
            super.setData(data);

            GlideHelper.INSTANCE.loadImage(coverIv,data.getUrl());
            titleTv.setText(data.getName());
            descTv.setText(data.getComment());

        }


    }
}
