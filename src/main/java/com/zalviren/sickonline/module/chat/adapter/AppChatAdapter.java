package com.zalviren.sickonline.module.chat.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.ui.face.EmojiFactory;
import com.zalviren.sickonline.module.chat.util.DateFormatUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.tencent.TIMMessage;

import java.io.IOException;
import java.util.List;

/**
 * 聊天列表: 自己发的在右边, 对方发的在左边. 文字(含表情)、图片、语音(点击播放)
 */
public class AppChatAdapter extends BaseAdapter {

    private static final int TYPE_LEFT = 0;
    private static final int TYPE_RIGHT = 1;
    /**
     * 相隔超过5分钟的消息上面显示时间
     */
    private static final long TIME_GAP = 5 * 60 * 1000;

    private Context context;
    private List<ChatMessage> chatMessages;
    /**
     * 与 chatMessages 按下标对应; 自己刚发的消息要等发送成功才有对应的 TIMMessage
     */
    private List<TIMMessage> timMessages;
    private MediaPlayer mediaPlayer;
    private ChatMessage playingMessage;

    public AppChatAdapter(Context context, List<ChatMessage> chatMessages, List<TIMMessage> timMessages, ListView listView) {
        this.context = context;
        this.chatMessages = chatMessages;
        this.timMessages = timMessages;
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ("" + UserHelper.getUser().getIde()).equals(getItem(position).getUid()) ? TYPE_RIGHT : TYPE_LEFT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        boolean isMine = getItemViewType(position) == TYPE_RIGHT;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(isMine ? R.layout.item_chat_right : R.layout.item_chat_left, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessage message = getItem(position);

        if (position == 0 || message.getCreate_time() - getItem(position - 1).getCreate_time() > TIME_GAP) {
            holder.timeTv.setVisibility(View.VISIBLE);
            holder.timeTv.setText(DateFormatUtils.format(message.getCreate_time(), "yyyy-MM-dd HH:mm"));
        } else {
            holder.timeTv.setVisibility(View.GONE);
        }
        GlideHelper.INSTANCE.loadCircleImage(holder.avatarIv, message.getAvatar());
        if (isMine) {
            holder.sendingPb.setVisibility(position >= timMessages.size() ? View.VISIBLE : View.GONE);
        }

        holder.textTv.setVisibility(View.GONE);
        holder.imageIv.setVisibility(View.GONE);
        holder.voiceLl.setVisibility(View.GONE);
        switch (message.getType()) {
            case 1:
                holder.textTv.setVisibility(View.VISIBLE);
                holder.textTv.setText(EmojiFactory.convertToEmojiText(context, message.getContent()));
                break;
            case 2:
                holder.imageIv.setVisibility(View.VISIBLE);
                GlideHelper.INSTANCE.loadImage(holder.imageIv, message.getContent());
                break;
            case 3:
                holder.voiceLl.setVisibility(View.VISIBLE);
                holder.durationTv.setText(message.getDuration() / 1000 + "\"");
                holder.voiceLl.setOnClickListener(v -> playVoice(message));
                break;
        }
        return convertView;
    }

    /**
     * 点正在播放的语音就停止, 点别的语音就换成播放它
     */
    private void playVoice(ChatMessage message) {
        boolean isPlaying = message == playingMessage;
        stopVoice();
        if (isPlaying) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(message.getContent());
        } catch (IOException e) {
            LogCatUtil.e("chat_debug", "语音播放失败:" + e.getMessage());
            stopVoice();
            return;
        }
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> stopVoice());
        mediaPlayer.prepareAsync();
        playingMessage = message;
    }

    private void stopVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingMessage = null;
    }

    private static class ViewHolder {
        TextView timeTv;
        ImageView avatarIv;
        TextView textTv;
        ImageView imageIv;
        LinearLayout voiceLl;
        TextView durationTv;
        ProgressBar sendingPb;

        ViewHolder(View itemView) {
            timeTv = itemView.findViewById(R.id.chat_time_tv);
            avatarIv = itemView.findViewById(R.id.chat_avatar_iv);
            textTv = itemView.findViewById(R.id.chat_text_tv);
            imageIv = itemView.findViewById(R.id.chat_image_iv);
            voiceLl = itemView.findViewById(R.id.chat_voice_ll);
            durationTv = itemView.findViewById(R.id.chat_voice_duration_tv);
            sendingPb = itemView.findViewById(R.id.chat_sending_pb);
        }
    }
}
