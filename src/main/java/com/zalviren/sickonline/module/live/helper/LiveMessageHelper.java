/*
 * Turns every incoming live SDK message into a NewMessageEvent and posts it on the default
 * EventBus. Each event is tagged MSGTYPE_TEXT, MSGTYPE_CMD or MSGTYPE_OTHER, matching the data
 * types that LiveHelper's processTextMsg, processCmdMsg and processOtherMsg accept.
 */
package com.zalviren.sickonline.module.live.helper;

import android.util.Log;

import com.zalviren.sickonline.module.live.event.NewMessageEvent;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveConfig;
import com.tencent.livesdk.ILVText;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定消息
 */
public class LiveMessageHelper implements ILVLiveConfig.ILVLiveMsgListener {

    public static final int MSGTYPE_TEXT = 0; //普通文本消息
    public static final int MSGTYPE_CMD = 1; //自定义消息
    public static final int MSGTYPE_OTHER = 2; //其他消息

    public class SxbMsgInfo {
        int msgType;
        String senderId;
        TIMUserProfile profile;
        Object data;

        public SxbMsgInfo(int msgType, String senderId, TIMUserProfile profile, Object data) {
            this.msgType = msgType;
            this.senderId = senderId;
            this.profile = profile;
            this.data = data;
        }
    }

    private static LiveMessageHelper instance;

    /**
     * Created lazily on first call, with the class lock held only while the instance is missing.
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

    @Override
    public void onNewTextMsg(ILVText text, String SenderId, TIMUserProfile userProfile) {
        Log.e("msg", text + SenderId);
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_TEXT, SenderId, userProfile, text));
    }

    @Override
    public void onNewCustomMsg(ILVCustomCmd cmd, String id, TIMUserProfile userProfile) {
        Log.e("id", id);
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_CMD, id, userProfile, cmd));
    }

    @Override
    public void onNewOtherMsg(TIMMessage message) {
        Log.e("msg", message.toString());
        // Other messages bring no separate sender arguments, so the sender id and profile are read
        // from the TIMMessage itself, and the whole message becomes the event data.
        EventBus.getDefault().post(new NewMessageEvent(MSGTYPE_OTHER, message.getSender(), message.getSenderProfile(), message));
    }
}
