/*
 * Binds live-room entries given as JSON strings into gift-row views. The sender's round avatar
 * goes into iv_pic, the nickname into tv_gift_name and the "dynamic_header" text into tv_price.
 * Each item string is parsed again on every bind.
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

public class LiveGiftAdapter extends RecyclerArrayAdapter<String> {
    private LayoutInflater inflater;
    private Context mContext;

    public LiveGiftAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView requires.
        return new ViewHolder(inflater.inflate(R.layout.item_live_gift, parent, false));
    }

    private class ViewHolder extends BaseViewHolder<String> {
        ImageView iv_pic;
        TextView tv_gift_name;
        TextView tv_price;

        @SuppressLint("WrongViewCast")
        public ViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_gift_name = itemView.findViewById(R.id.tv_gift_name);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            String content = GsonUtils.getStringFromJSON(data,"dynamic_header");
            // "senderInfo" is a nested JSON object that is parsed into a UserBean for the avatar
            // and nickname.
            String userInfo = GsonUtils.getStringFromJSON(data,"senderInfo");
            UserBean userBean = GsonUtils.jsonToBean(userInfo,UserBean.class);
            GlideHelper.INSTANCE.loadCircleImage(iv_pic,userBean.getHeadUrl());
            // The nickname gets a ": " suffix and sits in the view that precedes the content text.
            tv_gift_name.setText(userBean.getNickName()+": ");
            tv_price.setText(content);
        }
    }
}
