/*
 * Plain carrier of one live-room message, whose sender id, profile and payload are public fields
 * set once in the constructor. Readers must cast data according to msgType.
 */
package com.zalviren.sickonline.module.live.event;

import com.tencent.TIMUserProfile;

/**
 * 直播间收到的消息. msgType: 0 文本(data 是 ILVText) 1 自定义命令(ILVCustomCmd) 2 其他(TIMMessage)
 */
public class NewMessageEvent {

    /**
     * Public and non-final, so any holder of the event can change it.
     */
    public int msgType;
    public String senderId;
    public TIMUserProfile profile;
    public Object data;

    public NewMessageEvent(int msgType, String senderId, TIMUserProfile profile, Object data) {
        this.msgType = msgType;
        this.senderId = senderId;
        this.profile = profile;
        this.data = data;
    }
}
