/*
 * Realm-stored record of one chat session with a peer. It holds who the peer is (uid, avatar,
 * name), the time and text of the last message, the unread count, and a purchase-record id and pro
 * id that travel with the chat. All members are plain field accessors; once the object is managed
 * by Realm, these accessors read and write the stored row.
 */
package com.zalviren.sickonline.module.chat.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 会话: 一个对方IM账号一条, 记最新消息(json)和未读数
 */
public class ChatSession extends RealmObject {

    /**
     * Realm primary key, so no two stored sessions can share a session_id. Saving a session whose
     * id already exists must update that row rather than insert a second one.
     */
    @PrimaryKey
    private String session_id;
    private String uid;
    private String avatar;
    private String name;
    private long time;
    /**
     * Unread messages for this session; nothing in this class bounds or resets it, so callers keep
     * it at zero or above.
     */
    private int notReadCount;
    /**
     * Latest message kept as a JSON string rather than as a linked object, so readers must parse
     * it themselves.
     */
    private String lastMessage;
    /**
     * Same value that AppChatActivity passes under the "record_id" extra; proId below matches
     * "pro_id".
     */
    private String userBuyRecordId;
    private String proId;

    /**
     * Realm needs a public no-argument constructor to build managed instances, so keep it if other
     * constructors are added.
     */
    public ChatSession() {
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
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
}
