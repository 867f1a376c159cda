/*
 * Renders the conversation list. Position 0 is always drawn as a system-message entry with a fixed
 * icon and title, and every other position as a chat session with an avatar, name, time,
 * last-message preview and unread badge. The last message is kept as a JSON string and parsed each
 * time a row is bound. Clicking a row opens either the system-message screen or the chat screen.
 * Deleting a row removes the instant-messaging conversation and its local messages, drops the row,
 * and posts UpdateChatMessageEvent(2) on EventBus.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.UpdateChatMessageEvent;
import com.zalviren.sickonline.module.chat.ui.AppChatActivity;
import com.zalviren.sickonline.module.chat.util.DateUtil;
import com.zalviren.sickonline.module.home.ui.SystemMessageActivity;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.ValidateUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.greenrobot.eventbus.EventBus;

public class ChatMessageAdapter extends RecyclerArrayAdapter<ChatSession> {
    private Context context;
    private LayoutInflater inflater;

    public ChatMessageAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_chat_message, parent,
                false));
    }

    /**
     * Looks up its views once in the constructor. setData rewrites every visible field because
     * holders are reused for other sessions.
     */
    private class ViewHolder extends BaseViewHolder<ChatSession> {
        private ImageView ivAvatar;
        private TextView tvName, tvTime, tvContent, tvDelete, tvUnReadCount;
        private RelativeLayout messageRl;
        private SwipeMenuLayout menuLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.item_chat_message_avatar);
            tvName = itemView.findViewById(R.id.item_chat_message_name_tv);
            tvContent = itemView.findViewById(R.id.item_chat_message_content_tv);
            tvTime = itemView.findViewById(R.id.item_chat_message_time_tv);
            messageRl = itemView.findViewById(R.id.item_message_rl);
            tvDelete = itemView.findViewById(R.id.item_delete_btn);
            tvUnReadCount = itemView.findViewById(R.id.item_chat_message_un_read_count_tv);
            menuLayout = itemView.findViewById(R.id.menu_layout);
        }

        @Override
        public void setData(final ChatSession data) {
            super.setData(data);
            // Position 0 is reserved for system messages, and swipe-to-delete is disabled on that
            // row.
            if (getAdapterPosition() == 0) {
                tvTime.setVisibility(View.GONE);
                menuLayout.setSwipeEnable(false);
                if (data.getNotReadCount() > 0) {
                    tvUnReadCount.setVisibility(View.VISIBLE);
                    // Badge text: above 99 shows "99+"; 10 to 99 is padded with one space on each
                    // side; 1 to 9 is padded with two, so 5 becomes "  5  ".
                    if (data.getNotReadCount() > 99) {
                        tvUnReadCount.setText("99+");
                    } else if (data.getNotReadCount() > 9) {
                        tvUnReadCount.setText(" " + data.getNotReadCount() + " ");
                    } else {
                        tvUnReadCount.setText("  " + data.getNotReadCount() + "  ");
                    }
                } else {
                    tvUnReadCount.setVisibility(View.GONE);
                }
                // The "content" and "create_time" values are read from the last-message JSON.
                // create_time is parsed as a long timestamp and formatted by DateUtil.postTime.
                String content = GsonUtils.getStringFromJSON(data.getLastMessage(), "content");
                String createTime = GsonUtils.getStringFromJSON(data.getLastMessage(), "create_time");
                tvTime.setText(DateUtil.postTime(Long.parseLong(createTime)));
                // An empty system-message body hides the preview line.
                if (TextUtils.isEmpty(content)) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(content);
                }
                ivAvatar.setImageResource(R.mipmap.system_message_icon);
                tvName.setText("系统消息");
            } else {
                // Visibility and swipe are set back on here because a recycled holder may have
                // hidden or disabled them at position 0.
                tvTime.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                menuLayout.setSwipeEnable(true);
                GlideHelper.INSTANCE.loadCircleImage(ivAvatar, data.getAvatar());
                tvName.setText(data.getName());
                tvTime.setText(DateUtil.postTime(data.getTime()));
                // The preview is set only when ValidateUtils accepts the parsed ChatMessage.
                ChatMessage message = GsonUtils.jsonToBean(data.getLastMessage(), ChatMessage.class);
                if (ValidateUtils.isValidate(message)) {
                    String direction = "";
                    // The current user's id is turned into a string and compared with the message
                    // uid. Messages the user sent get one direction label and received messages
                    // get the other; that label is then placed into the image and voice
                    // placeholders.
                    if (("" + UserHelper.getUser().getIde()).equals(message.getUid())) {
                        direction = "\u51FA";
                    } else {
                        direction = "\u6765";
                    }

                    // Type 1 shows the text itself. Types 2 and 3 show bracketed placeholders for
                    // an image and a voice message.
                    if (message.getType() == 1) {
                        tvContent.setText(message.getContent());
                    } else if (message.getType() == 2) {
                        tvContent.setText("[\u53D1" + direction + "\u4E00\u5F20\u56FE\u7247]");
                    } else if (message.getType() == 3) {
                        tvContent.setText("[\u53D1" + direction + "\u4E00\u6BB5\u8BED\u97F3]");
                    }
                }
                if (data.getNotReadCount() > 0) {
                    tvUnReadCount.setVisibility(View.VISIBLE);
                    // Unlike the system row, this badge is unpadded; 100 or more shows "99+".
                    if (data.getNotReadCount() <= 99) {
                        tvUnReadCount.setText(data.getNotReadCount() + "");
                    } else {
                        tvUnReadCount.setText("99+");
                    }
                } else {
                    tvUnReadCount.setVisibility(View.GONE);
                }
            }
            // getAdapterPosition is read when the row is clicked, so it reflects any inserts or
            // removals since the row was bound.
            messageRl.setOnClickListener((v) -> {
                if (getAdapterPosition() == 0) {
                    context.startActivity(new Intent(context, SystemMessageActivity.class));
                } else {
                    LogCatUtil.e("applog",
                            "chat:user_id:" + data.getUid() + ",chat_id:" + data.getSession_id() + ",user_name:" + data.getName() + ",user_head:" + data.getAvatar()+",userBuyRecordId:"+data.getUserBuyRecordId()+",proId:"+data.getProId());
                    AppChatActivity.startActivity(context, data.getUid(), data.getSession_id(), data.getAvatar(), data.getName(),data.getUserBuyRecordId(),data.getProId());
                }
            });
            //删除
            tvDelete.setOnClickListener(v-> {
                // The record is deleted only from the dialog's confirm button. Cancel just closes
                // the dialog.
                DialogUtils.showStyleDialog(context, "提示", "是否删除记录？", "删除记录", "取消", true, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                       // Deletes the one-to-one conversation keyed by the session id together with
                       // its locally stored messages. The result is only logged, and the row is
                       // removed either way.
                       boolean deleteStatus = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, data.getSession_id());
                        LogCatUtil.e("applog","删除："+deleteStatus);
                        // The row is removed at its current adapter position and the whole list is
                        // refreshed. The event with value 2 tells subscribers that a conversation
                        // was deleted.
                        remove(getAdapterPosition());
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new UpdateChatMessageEvent(2));
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

            });
        }
    }
}
