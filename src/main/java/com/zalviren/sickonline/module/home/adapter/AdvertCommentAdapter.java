/*
 * Adapter for a RecyclerArrayAdapter list of AdvertComment.CommentsBean. OnCreateViewHolder
 * inflates one row layout into a ViewHolder, whose views are looked up once. setData fills those
 * views for whichever comment the base adapter binds. The only state is the shared inflater.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.bean.AdvertComment;
import com.zalviren.sickonline.utils.DateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

/**
 * Rows of the advert comment list: avatar, nick name, time and text.
 */
public class AdvertCommentAdapter extends RecyclerArrayAdapter<AdvertComment.CommentsBean> {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;

    public AdvertCommentAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_advert_comment, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<AdvertComment.CommentsBean> {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder instead of on every bind.
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(AdvertComment.CommentsBean data) {
            // Keeps the base holder's record of the bound item before the views are filled.
            super.setData(data);
            // Avatar is drawn cropped to a circle.
            GlideHelper.INSTANCE.loadCircleImage(iv_avatar, data.getHead_url());
            tv_name.setText(data.getNick_name());
            // Month.day and time with no year; for example, 5 March at 14:07 would show as "03.05
            // 14:07".
            tv_time.setText(DateUtils.convertToString(data.getCreate_time(), "MM.dd HH:mm"));
            tv_content.setText(data.getContent());
        }
    }
}
