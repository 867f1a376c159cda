/*
 * A ViewHolder base whose setData does nothing by default. The adapter sets ownerAdapter on data
 * holders, so getDataPosition can subtract the header count.
 */
package com.zalviren.sickonline.widget.easyadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerArrayAdapter的ViewHolder：子类重写setData显示一条数据
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {
    /**
     * Package-private so RecyclerArrayAdapter can set it in onCreateViewHolder; it stays null for
     * header holders.
     */
    RecyclerArrayAdapter ownerAdapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /**
     * 数据在列表里的位置（去掉头部）
     */
    protected int getDataPosition() {
        // With two headers, adapter position 5 gives data index 3; a null owner means no offset,
        // and an unbound holder's position of -1 gives a negative result.
        return getAdapterPosition() - (ownerAdapter == null ? 0 : ownerAdapter.getHeaderCount());
    }
}
