package com.zalviren.sickonline.module.chat.bean;

/**
 * 网页 go2chat 带过来的聊天信息
 */
public class ChatBeanH5 {

    private String user_id;
    private String chat_id;
    private String user_name;
    private String user_head;
    private String userBuyRecordId;
    private String proId;

    public ChatBeanH5(String user_id, String chat_id, String user_name, String user_head, String userBuyRecordId, String proId) {
        this.user_id = user_id;
        this.chat_id = chat_id;
        this.user_name = user_name;
        this.user_head = user_head;
        this.userBuyRecordId = userBuyRecordId;
        this.proId = proId;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getChat_id() {
        return chat_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUserBuyRecordId() {
        return userBuyRecordId;
    }

    public String getProId() {
        return proId;
    }
}
