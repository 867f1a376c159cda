/*
 * Shows report reasons as a single-choice list. Tapping a row's select icon checks that row's
 * bean, unchecks all the others, redraws the whole list and passes the row to the optional
 * listener. Each icon is drawn from its bean's checked flag, so the selection lives in the data
 * rather than in the views.
 */
package com.zalviren.sickonline.module.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.live.bean.LiveReportTypeBean;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class LiveReportAdapter extends RecyclerArrayAdapter<LiveReportTypeBean> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Optional; while it is null, taps still update the selection but nobody is notified.
     */
    private OnSelectClickListener listener;
    public LiveReportAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_report, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<LiveReportTypeBean> {
        ImageView iv_select;
        TextView tv_content;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.select_iv);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(LiveReportTypeBean data) {
            super.setData(data);
            tv_content.setText(data.getContent());
            // Each bind redraws the icon from the bean, so recycled holders always show the
            // current selection.
            iv_select.setImageResource(data.isChecked() ? R.drawable.cart_count_selected_icon : R.drawable.cart_count_normal_icon);
            iv_select.setOnClickListener(view -> {
                // Every bean is compared with this holder's position. For example, a tap on row 1
                // of 3 leaves the flags false, true, false.
                for (int i = 0; i < getAllData().size(); i++) {
                    LiveReportTypeBean liveReportTypeBean = getAllData().get(i);
                    if (i == getAdapterPosition()) {
                        liveReportTypeBean.setChecked(true);
                    } else {
                        liveReportTypeBean.setChecked(false);
                    }
                }
                Log.e("devuser","数据状态:"+getAllData());
                // Rebinds every row so each icon picks up its new flag.
                notifyDataSetChanged();
                if (listener != null) {
                    // Reports the tapped position and the bean bound when this listener was set.
                    listener.onSelect(getAdapterPosition(), data);
                }
            });
        }
    }

    /**
     * Replaces any previous listener; passing null stops the callbacks.
     */
    public void setOnSelectClickListener(OnSelectClickListener listener) {
        this.listener = listener;
    }

    public interface OnSelectClickListener {
        void onSelect(int position, LiveReportTypeBean bean);
    }

}
