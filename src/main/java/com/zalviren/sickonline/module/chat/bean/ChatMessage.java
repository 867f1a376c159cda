package com.zalviren.sickonline.module.chat.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 聊天消息, 以 json 形式放在 TIMCustomElem 里收发
 * type: 1 文字(含表情) 2 图片 3 语音; msgType: 1 图文咨询消息 2 视频咨询邀请
 */
public class ChatMessage extends RealmObject {

    @PrimaryKey
    private String msg_id;
    /**
     * 发送者的用户id
     */
    private String uid;
    private String avatar;
    private String display_name;
    /**
     * 文字内容, 或者图片/语音的地址
     */
    private String content;
    private long create_time;
    /**
     * 会话id (对方的IM账号)
     */
    private String easemob_id;
    private String fromName;
    private String fromAvatar;
    private String userBuyRecordId;
    private String proId;
    private int msgType;
    private int type;
    /**
     * 语音时长(毫秒)
     */
    private int duration;

    public ChatMessage() {
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getEasemob_id() {
        return easemob_id;
    }

    public void setEasemob_id(String easemob_id) {
        this.easemob_id = easemob_id;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromAvatar() {
        return fromAvatar;
    }

    public void setFromAvatar(String fromAvatar) {
        this.fromAvatar = fromAvatar;
    }

    public String getUserBuyRecordId() {
        return userBuyRecordId;
    }

    public void setUserBuyRecordId(String userBuyRecordId) {
        this.userBuyRecordId = userBuyRecordId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "ChatMessage{" +
                "msg_id='" + msg_id + '\'' +
                ", uid='" + uid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", display_name='" + display_name + '\'' +
                ", content='" + content + '\'' +
                ", create_time=" + create_time +
                ", easemob_id='" + easemob_id + '\'' +
                ", fromName='" + fromName + '\'' +
                ", fromAvatar='" + fromAvatar + '\'' +
                ", userBuyRecordId='" + userBuyRecordId + '\'' +
                ", proId='" + proId + '\'' +
                ", msgType=" + msgType +
                ", type=" + type +
                ", duration=" + duration +
                '}';
    }
}
