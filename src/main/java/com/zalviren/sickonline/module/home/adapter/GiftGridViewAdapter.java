/*
 * Drives one page of a paged gift grid. Each adapter holds its own page's gifts, the gift lists of
 * every page, and the adapters of every page. Selection lives in each GiftItemBean's select flag
 * and is shown by getView as an overlay. Clicking a gift clears the flag on every gift of every
 * page and refreshes each page. It then marks only the clicked gift on this page and reports it to
 * the listener. setGifts must be called before the grid asks for its count, and clicks do nothing
 * until setAllAdapters has been called.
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
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;

import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {
    /**
     * Must line up index for index with allGifts, one adapter per page, because the click handler
     * reads both lists with the same index.
     */
    private List<GiftGridViewAdapter> allAdapters;
    private int page, count;
    private Context context;
    private List<GiftItemBean> gifts;
    private List<List<GiftItemBean>> allGifts;
    public void setGifts(List<GiftItemBean> gifts, List<List<GiftItemBean>> allGifts) {
        this.gifts = gifts;
        this.allGifts = allGifts;
        notifyDataSetChanged();
    }

    public void setAllAdapters(List<GiftGridViewAdapter> allAdapters) {
        this.allAdapters = allAdapters;
    }

    public GiftGridViewAdapter(Context context, int page, int count) {
        this.page = page;
        this.count = count;
        this.context = context;
    }

    @Override
    public int getCount() {
        LogCatUtil.e("applog", "size:" + gifts.size());
        // Returns the size of this page's gift list, which is 0 for an empty page.
        return gifts.isEmpty() ? 0 : gifts.size();
    }

    @Override
    public GiftItemBean getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final GiftItemBean itemBean = gifts.get(position);
        // A new row is inflated only when no recycled view is offered; its child views are cached
        // in a ViewHolder stored as the tag, so reused rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift, null);
            LogCatUtil.e("applog", "convertView:" + convertView);
            viewHolder.imageIv = convertView.findViewById(R.id.item_gift_img_iv);
            viewHolder.nameTv = convertView.findViewById(R.id.item_gift_name_tv);
            viewHolder.priceTv = convertView.findViewById(R.id.item_gift_price_tv);
            viewHolder.line = convertView.findViewById(R.id.right_line);
            viewHolder.selectView = convertView.findViewById(R.id.item_gift_select_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GlideHelper.INSTANCE.loadImage(viewHolder.imageIv,itemBean.getIcon());
        viewHolder.nameTv.setText(itemBean.getName());
        viewHolder.priceTv.setText(itemBean.getCoin() + "\u4e2a\u6241\u91d1");
        // The selection overlay follows the bean's flag, so a refresh after any selection change
        // redraws it correctly.
        viewHolder.selectView.setVisibility(itemBean.isSelect() ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(view -> {
            if (allAdapters != null) {
                // Clears the selection on every page and refreshes each page's grid, so a gift
                // selected on another page loses its overlay.
                for (int i = 0; i < allGifts.size(); i++) {
                    List<GiftItemBean> giftItemBeans = allGifts.get(i);
                    for (int j = 0; j < giftItemBeans.size(); j++) {
                        GiftItemBean giftItemBean = giftItemBeans.get(j);
                        giftItemBean.setSelect(false);
                    }
                    GiftGridViewAdapter adapter = allAdapters.get(i);
                    adapter.notifyDataSetChanged();
                }

                // Then only the clicked position on this page is marked as selected.
                for (int i = 0; i < gifts.size(); i++) {
                    GiftItemBean giftItemBean = gifts.get(i);
                    if(i==position){
                        giftItemBean.setSelect(true);
                    }else{
                        giftItemBean.setSelect(false);
                    }
                    notifyDataSetChanged();
                }
                // The listener is optional and receives the clicked bean after the selection flags
                // are updated.
                if(onGridViewClickListener!=null){
                    onGridViewClickListener.click(itemBean);
                }
            }
        });
        return convertView;
    }


    public interface OnGridViewClickListener {
        void click(GiftItemBean itemBean);
    }

    public OnGridViewClickListener onGridViewClickListener;

    public void setOnGridViewClickListener(OnGridViewClickListener onGridViewClickListener) {
        this.onGridViewClickListener = onGridViewClickListener;
    }

    public class ViewHolder {
        public ImageView imageIv;
        public TextView nameTv, priceTv;
        public View line, selectView;
    }
}
