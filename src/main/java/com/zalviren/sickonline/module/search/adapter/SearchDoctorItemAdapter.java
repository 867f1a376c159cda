/*
 * Adapter for doctor search results, one row per SearchResultInfoBean. OnCreateViewHolder inflates
 * item_search_doctor; each ViewHolder looks up its child views once when it is created. setData
 * then fills those views on every bind, showing the avatar, name, online status, ID, introduction
 * and work unit. It also wires the consult button to open the doctor's detail page in
 * WebViewActivity.
 */
package com.zalviren.sickonline.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.search.bean.SearchResultInfoBean;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class SearchDoctorItemAdapter extends RecyclerArrayAdapter<SearchResultInfoBean> {

    /**
     * Kept so the consult click handler can start WebViewActivity.
     */
    private Context context;
    private LayoutInflater inflater;

    public SearchDoctorItemAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_doctor, parent, false));
    }

    /**
     * Rows are reused, so setData must set every view state it changes, as the status icon reset
     * does.
     */
    private class ViewHolder extends BaseViewHolder<SearchResultInfoBean> {

        private ImageView avatarIv;
        private TextView nameTv;
        private TextView statusTv;
        private TextView descTv;
        private TextView idTv;
        private TextView addressTv;//所属地址
        private TextView consultTv;//咨询

        public ViewHolder(View itemView) {
            super(itemView);
            avatarIv = (ImageView) itemView.findViewById(R.id.item_doctor_avatar_iv);
            nameTv = (TextView) itemView.findViewById(R.id.item_doctor_name_tv);
            statusTv = (TextView) itemView.findViewById(R.id.item_doctor_status_tv);
            idTv = (TextView) itemView.findViewById(R.id.item_doctor_id_tv);
            descTv = (TextView) itemView.findViewById(R.id.item_doctor_desc_tv);
            addressTv = (TextView) itemView.findViewById(R.id.item_doctor_belong_address_tv);
            consultTv = (TextView) itemView.findViewById(R.id.item_consult_tv);
        }

        @Override
        public void setData(SearchResultInfoBean data) {
            super.setData(data);
            GlideHelper.INSTANCE.loadCircleImage(avatarIv, data.getHeadUrl());
            nameTv.setText(data.getName());
            //设置在线状态，先清除复用视图上的在线图标
            statusTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Status 2 shows online with an icon and 1 shows offline; every other value, including
            // 3 and an unset 0, shows the live label.
            if (data.getStatus() == 2) {//在线
                statusTv.setText("在线");
                statusTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.item_doctor_online, 0, 0, 0);
            } else if (data.getStatus() == 1) {//离线
                statusTv.setText("离线");
            } else {
                statusTv.setText("直播中");
            }
            idTv.setText("ID:" + data.getIDNumber());
            descTv.setText(data.getIntroduction());
            // The introduction icon is set on every bind, whatever the data.
            descTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.item_doctor_primary, 0, 0, 0);
            addressTv.setText("执业单位：" + data.getFirstWorkPosition());
            // The listener is replaced on each bind, so a click always uses the ide of the bean
            // currently shown in this row.
            consultTv.setOnClickListener(v -> {
                //跳到医生详情H5页面
                WebViewActivity.startActivity(context, "http://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getIde());
            });
        }
    }
}
