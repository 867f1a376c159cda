/*
 * Feeds a grid with symptom entries, each drawn as a circular image over a caption, with the
 * eighth cell fixed as a "more" tile. The grid takes its cell count from the list given at
 * construction and calls getView for each cell, which inflates item_doctor_grid only when no
 * recycled view is offered.
 */
package com.zalviren.sickonline.module.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.doctor.bean.SympItemBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;

import java.util.List;

public class DoctorGridAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private List<SympItemBean> sympBeanList;

    public DoctorGridAdapter(Context context,List<SympItemBean> sympBeanList) {
        this.context=context;
        this.sympBeanList=sympBeanList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return (sympBeanList==null)?0:sympBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=inflater.inflate(R.layout.item_doctor_grid,parent,false);
        }

        ImageView imageIv= (ImageView) convertView.findViewById(R.id.item_doctor_category_iv);
        TextView nameTv= (TextView) convertView.findViewById(R.id.item_doctor_category_name_tv);

        // Position 7 always shows the bundled gd image and the label 更多 in place of list data.
        // With ten entries, cells 0 to 6 show entries 0 to 6, cell 7 shows "more", and getView
        // binds nothing for cells 8 and 9.
        if (position == 7){
            GlideHelper.INSTANCE.loadCircleImage(imageIv,R.mipmap.gd);
            nameTv.setText("更多");
        }else if (position < 8 ){
            GlideHelper.INSTANCE.loadCircleImage(imageIv,sympBeanList.get(position).getUrl());
            nameTv.setText(sympBeanList.get(position).getWord());
        }


        return convertView;
    }
}
