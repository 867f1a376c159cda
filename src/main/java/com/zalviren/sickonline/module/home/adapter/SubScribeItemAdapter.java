/*
 * Shows a list of plain strings, one row per string, each with a delete icon. Tapping the icon
 * reports that row's position to a listener set through setOnDeleteClickListener. The adapter
 * never removes items itself, so the listener's owner must change the list and refresh the view.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.utils.LogCatUtil;

import java.util.List;

public class SubScribeItemAdapter extends BaseAdapter {

    private Context context;
    private List<String> subscribeList;
    private OnDeleteClickListener listener;

    public SubScribeItemAdapter(Context context, List<String> subscribeList) {
        this.context = context;
        this.subscribeList = subscribeList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return subscribeList == null ? 0 : subscribeList.size();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Recycled rows are reused as they are. Inflating with a null parent means the layout
            // params on the row's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subscribe, null);
        }
        TextView typeNameTv = convertView.findViewById(R.id.item_subscribe_name_tv);
        ImageView deleteIv = convertView.findViewById(R.id.item_subscribe_delete_iv);
        typeNameTv.setText(subscribeList.get(position));
        // The click handler is replaced on every bind, so the captured position matches the row
        // now shown. With no listener set, a tap only logs.
        deleteIv.setOnClickListener(view -> {
            LogCatUtil.e("dev_user", "点击了删除....");
            if (listener != null) {
                LogCatUtil.e("dev_user", "执行了回调....");
                listener.onDeleteClick(position);
            }
        });
        return convertView;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }


    /**
     * Can be set after rows are shown, because each click reads the field at the moment of the
     * click.
     */
    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        LogCatUtil.e("dev_user", "设置了监听器....");
        this.listener = listener;
    }
}
