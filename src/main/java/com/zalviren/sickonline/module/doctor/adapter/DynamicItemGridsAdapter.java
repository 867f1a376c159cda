/*
 * Backs a grid of a dynamic post's pictures. Each cell loads one URL through GlideHelper. Tapping
 * any cell opens the post's detail page in WebViewActivity. That page address is built at tap time
 * from the dynamic id given to the constructor, plus the current user's id and token from
 * UserHelper.
 */
package com.zalviren.sickonline.module.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;

import java.util.List;

/**
 * 动态里的多图九宫格，点击进入动态详情
 */
public class DynamicItemGridsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int dynamicId;
    private List<String> picUrls;

    public DynamicItemGridsAdapter(Context context, int dynamicId, int doctorId, int type, List<String> picUrls) {
        this.context = context;
        this.dynamicId = dynamicId;
        this.picUrls = picUrls;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null picture list shows an empty grid instead of failing.
        return picUrls == null ? 0 : picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles the cell view when one is given; the image view is looked up again on each bind
        // because no holder is kept.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_grid, parent, false);
        }
        ImageView imageIv = (ImageView) convertView.findViewById(R.id.item_dynamic_grid_iv);
        GlideHelper.INSTANCE.loadImage(imageIv, picUrls.get(position));
        // The listener is set again on each bind, so a recycled cell always opens this adapter's
        // post. Every cell opens the same page whatever its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id and token are read when the cell is tapped, not when the grid is
                // built, so the address carries the values current at that moment.
                WebViewActivity.startActivity(context, "https://app-server.example/doctor_online/h5/wap/tmpl/doctor/dynamic_detail.html?id=" + dynamicId + "&uid=" + UserHelper.getUser().getIde() + "&key=" + UserHelper.getCurrentToken() + "&appType=1");
            }
        });
        return convertView;
    }
}
