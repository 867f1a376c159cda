package com.zalviren.sickonline.module.chat;

import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.event.SendChatSuccessEvent;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 图文咨询消息的发送: ChatMessage 转成 json 放进 TIMCustomElem, 发给会话对方(easemob_id)
 */
public class ChatManager {

    private static final ChatManager instance = new ChatManager();

    private ChatManager() {
    }

    public static ChatManager getInstance() {
        return instance;
    }

    /**
     * 发送成功后发出 SendChatSuccessEvent, 此时消息已在会话的最新一条
     */
    public void sendMessage(ChatMessage chatMessage) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(GsonUtils.serializedToJson(chatMessage).getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, chatMessage.getEasemob_id()).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogCatUtil.e("chat_debug", "消息发送失败:" + code + "," + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                EventBus.getDefault().post(new SendChatSuccessEvent());
            }
        });
    }

    /**
     * 生成自己发出的消息: 发送者是当前用户, 带发送时间和唯一的消息id
     */
    public static class MessageFactory {

        private static final MessageFactory factory = new MessageFactory();

        private MessageFactory() {
        }

        public static MessageFactory getInstance() {
            return factory;
        }

        public ChatMessage createTextMessage(String text) {
            ChatMessage chatMessage = createMessage(1);
            chatMessage.setContent(text);
            return chatMessage;
        }

        /**
         * 内容先是本地路径, 上传后换成图片地址
         */
        public ChatMessage createImageMessage(String localPath) {
            ChatMessage chatMessage = createMessage(2);
            chatMessage.setContent(localPath);
            return chatMessage;
        }

        /**
         * @param duration 时长(毫秒)
         */
        public ChatMessage createVoiceMessage(String localPath, int duration) {
            ChatMessage chatMessage = createMessage(3);
            chatMessage.setContent(localPath);
            chatMessage.setDuration(duration);
            return chatMessage;
        }

        private ChatMessage createMessage(int type) {
            UserBean user = UserHelper.getUser();
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsg_id(UUID.randomUUID().toString());
            chatMessage.setType(type);
            chatMessage.setUid(user.getIde());
            chatMessage.setDisplay_name(user.getNickName());
            chatMessage.setAvatar(user.getHeadUrl());
            chatMessage.setCreate_time(System.currentTimeMillis());
            return chatMessage;
        }
    }
}
