package com.zalviren.sickonline.helper;

/**
 * 用户信息 (服务端 accountInfo, 直播消息里的 senderInfo)
 */
public class UserBean {

    private String ide;
    private String token;
    private String nickName;
    private String headUrl;
    private String numID;
    private String signature;
    private int attentionNumber;
    private int collectNumber;
    /**
     * 余额(元)
     */
    private double property;
    /**
     * 扁金
     */
    private double finch;
    /**
     * 1: 新用户, 需要完善资料
     */
    private int isNew;
    private String tengxunAccount;
    private String tengxunPassword;
    private String deviceToken;

    public UserBean() {
    }

    public String getIde() {
        return ide;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNumID() {
        return numID;
    }

    public String getSignature() {
        return signature;
    }

    public int getAttentionNumber() {
        return attentionNumber;
    }

    public int getCollectNumber() {
        return collectNumber;
    }

    public double getProperty() {
        return property;
    }

    public double getFinch() {
        return finch;
    }

    public void setFinch(double finch) {
        this.finch = finch;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getTengxunAccount() {
        return tengxunAccount;
    }

    public String getTengxunPassword() {
        return tengxunPassword;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
