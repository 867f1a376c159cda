/*
 * Supplies rows for a draft list: each row inflates the item_my_draft layout through the base
 * RecyclerArrayAdapter's view-holder hook. The inflater is taken once from the context in the
 * constructor and reused for every row.
 */
package com.zalviren.sickonline.module.science.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.science.bean.DraftItemBean;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class DraftItemAdapter extends RecyclerArrayAdapter<DraftItemBean> {
    private LayoutInflater inflater;

    public DraftItemAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params resolve.
        return new ViewHolder(inflater.inflate(R.layout.item_my_draft, parent, false));
    }

    /**
     * Inner (non-static) holder, so each instance keeps a reference to this adapter.
     */
    private class ViewHolder extends BaseViewHolder<DraftItemBean> {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
