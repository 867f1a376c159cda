/*
 * Renders live-room chat entries in which each item is a raw JSON string. The view holder parses
 * the string on every bind into the content text, a numeric type and a nested sender object. It
 * then shows the sender's round avatar, nickname and message, and a gift icon for gift entries.
 */
package com.zalviren.sickonline.module.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;

public class LiveChatListAdapter extends RecyclerArrayAdapter<String> {
    private LayoutInflater inflater;
    private Context mContext;

    public LiveChatListAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, as RecyclerView
        // requires.
        return new ViewHolder(inflater.inflate(R.layout.item_live_chat_list, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<String> {
        ImageView iv_head;
        ImageView iv_gift;
        TextView tv_content;
        TextView tv_name;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(com.zalviren.sickonline.R.id.iv_avatar);
            iv_gift = itemView.findViewById(R.id.gift_iv);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_content = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            // The "dynamic_header" field is the displayed text, and "senderInfo" holds another
            // JSON object that is parsed into a UserBean.
            String content = GsonUtils.getStringFromJSON(data,"dynamic_header");
            String type = GsonUtils.getStringFromJSON(data,"type");
            String userInfo = GsonUtils.getStringFromJSON(data,"senderInfo");
            UserBean userBean = GsonUtils.jsonToBean(userInfo,UserBean.class);
            GlideHelper.INSTANCE.loadCircleImage(iv_head,userBean.getHeadUrl());
            // The nickname is followed by ": " so that it reads as a prefix to the content view.
            tv_name.setText(userBean.getNickName()+": ");
            tv_content.setText(content);
            // parseInt throws if "type" is not an integer string. Types 1–3 hide the gift icon and
            // 4 shows it. Any other value leaves the visibility from this recycled holder's
            // previous bind.
            switch (Integer.parseInt(type)){
                case 1:
                    iv_gift.setVisibility(View.GONE);
                    break;
                case 2:
                    iv_gift.setVisibility(View.GONE);
                    break;
                case 3:
                    iv_gift.setVisibility(View.GONE);
                    break;
                case 4:
                    iv_gift.setVisibility(View.VISIBLE);
                    break;
            }
            iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
}
