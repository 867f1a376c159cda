/*
 * Backs a horizontal list of doctors, each cell showing a circular avatar, a name and a status
 * label. getView reuses recycled cells through a ViewHolder stored as the view tag, creating and
 * tagging one only when a cell is first inflated. A tap on a cell is passed to the listener given
 * through setClickListener, along with the cell position and that doctor's id.
 */
package com.zalviren.sickonline.module.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.doctor.bean.DoctorState;
import com.zalviren.sickonline.utils.glide.GlideHelper;

import java.util.List;

public class HorizontalItem extends BaseAdapter {

    private Context context;
    private List<DoctorState> doctorList;
    LayoutInflater inflater;
    private onClickListener listener;
    /**
     * Reassigned in every getView call to the holder of the cell being bound.
     */
    ViewHolder holder;


    public HorizontalItem(Context context, List<DoctorState> doctorList) {
        this.context = context;
        this.doctorList = doctorList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return doctorList == null ? 0 : doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView,ViewGroup parent){
        if (convertView != null){
            // Recycled cells carry their holder in the tag set below, so the findViewById lookups
            // run only once per cell.
            holder = (ViewHolder) convertView.getTag();
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.horizontal_item,null);
            holder = new ViewHolder();
            holder.head_circle_img = (ImageView) convertView.findViewById(R.id.head_circle_img);
            holder.tv_text = (TextView)convertView.findViewById(R.id.tv_text);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rl_c = (RelativeLayout)convertView.findViewById(R.id.rl_c);
            convertView.setTag(holder);
        }

        final DoctorState data = doctorList.get(position);

        //使用glide加载头像
        GlideHelper.INSTANCE.loadCircleImage(holder.head_circle_img,data.getHead_url());
        holder.tv_name.setText(data.getName());

//        1.离线2.在线3.直播中
        switch (data.getStatus()) {
            case 1:
                holder.tv_text.setText("离线");
                break;
            case 2:
                holder.tv_text.setText("在线");
                break;
            case 3:
                holder.tv_text.setText("直播中");
                break;
            default:
                break;
        }

        // A new listener is set on every bind, so the position and doctor id it reports match the
        // item currently in the cell. setClickListener must have been called before any tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v,position,data.getDoctor_id());
            }
        });
        return convertView;

    }

    public void setClickListener(onClickListener listener){
        this.listener = listener;
    }

    public class ViewHolder{
        public ImageView head_circle_img;
        public RelativeLayout rl_c;
        public TextView tv_name;
        public TextView tv_text;
    }

    /**
     * Callback for cell taps. doctorId comes from getDoctor_id of the bound DoctorState.
     */
    public interface onClickListener{
        void onClick(View view,int position,int doctorId);
    }


}
