/*
 * An adapter over an internal list that puts all header views first and the data items after them,
 * so each notify call and each lookup shifts positions by headers.size(). Headers get their own
 * view type from their hashCode and are created and bound through ItemView. Data rows come from
 * the abstract OnCreateViewHolder and are filled through BaseViewHolder.setData.
 */
package com.zalviren.sickonline.widget.easyadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 以List为数据源的RecyclerView.Adapter，可以加头部View；子类只需创建BaseViewHolder
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public Context getContext() {
        return mContext;
    }

    public void add(T object) {
        mObjects.add(object);
        // The new item sits after all headers: with 2 headers and 3 items now, its adapter
        // position is 4.
        notifyItemInserted(headers.size() + mObjects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        // The start is taken before adding, because afterwards it would point past the new items.
        int start = headers.size() + mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    public void remove(int position) {
        // position is a data index, not an adapter position; only the notify call adds the header
        // count.
        mObjects.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        mObjects.clear();
        // Only data is cleared; the headers stay.
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        // Returns the live backing list, so changes made through it skip the notify calls.
        return mObjects;
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * 数据条数（不含头部）
     */
    public int getCount() {
        return mObjects.size();
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        // Headers go after earlier headers but before all data, so the new one's adapter position
        // is headers.size() - 1.
        notifyItemInserted(headers.size() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Each header's view type is its hashCode while all data rows share type 0;
            // onCreateViewHolder maps a type back to its header by the same hash.
            return headers.get(position).hashCode();
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (ItemView header : headers) {
            if (header.hashCode() == viewType) {
                // Header holders get no ownerAdapter.
                return new BaseViewHolder(header.onCreateView(parent));
            }
        }
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.ownerAdapter = this;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        if (mItemClickListener != null) {
            // The position is read at click time, so the listener gets the current data index even
            // after items have moved; with 1 header, adapter position 3 reports 2.
            holder.itemView.setOnClickListener(v -> mItemClickListener.onItemClick(holder.getAdapterPosition() - headers.size()));
        }
        holder.setData(mObjects.get(position - headers.size()));
    }

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
