/*
 * Receives live-room messages from the SDK and posts each one on the default EventBus as a
 * NewMessageEvent. The event carries a type tag, the sender id, the sender profile and the raw
 * payload. Subscribers tell payloads apart by the tag. Text gives an ILVText, a custom command
 * gives an ILVCustomCmd, and anything else gives the whole TIMMessage, with the sender taken from
 * the message itself.
 */
package com.zalviren.sickonline.helper;

import android.util.Log;

import com.zalviren.sickonline.module.live.event.NewMessageEvent;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVText;

import org.greenrobot.eventbus.EventBus;

/**
 * 腾讯云sdk消息监听
 */
public class LiveMessageHelper implements ILVLiveConfig.ILVLiveMsgListener {
    private static LiveMessageHelper instance = null;

    /**
     * Lazily creates one shared instance, checking again under the class lock so two threads
     * cannot each create one.
     */
    public static LiveMessageHelper getInstance() {
        if (instance == null) {
            synchronized (LiveMessageHelper.class) {
                if (instance == null) {
                    instance = new LiveMessageHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Tags stored in each event's type; they tell which object type its data holds.
     */
    public static final int MSGTYPE_TEXT = 0;
    public static final int MSGTYPE_CMD = 1;
    public static final int MSGTYPE_OTHER = 2;

    /**
     * 接收到文本消息
     */
    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        Log.e("msg",text+SenderId);
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_TEXT,SenderId,userProfile,text));
    }

    /**
     * 接收到C2C自定义命令消息
     * 自定义消息
     */
    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, final String id, TIMUserProfile userProfile) {
        Log.e("id",id);
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_CMD,id,userProfile,cmd));
    }

    /**
     * 接收到非TEXT,非C2C命令的消息
     */
    @Override
    public void onNewOtherMsg(TIMMessage message) {
        Log.e("msg",message.toString());
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_OTHER,message.getSender(),message.getSenderProfile(),message));
    }

    /**
     * A non-static inner class, so creating one needs an enclosing LiveMessageHelper. It groups
     * the same four values an event carries.
     */
    public class SxbMsgInfo {
        int msgType;
        String senderId;
        TIMUserProfile profile;
        Object data;

        public SxbMsgInfo(int type, String id, TIMUserProfile user, Object obj) {
            msgType = type;
            senderId = id;
            profile = user;
            data = obj;
        }
    }
}
