/*
 * Holds one entry of a science list, which by its type field is either an article or an
 * advertisement. The class exposes only getters and has no constructor taking values, so callers
 * can read an entry but never change it.
 */
package com.zalviren.sickonline.module.science.bean;

public class CommonScienceItemBean {
    private int ide;
    /**
     * 1文章 其他为广告
     */
    private int type;
    private String picUrl;
    private String title;
    private String content;
    private int likeNumber;
    private int commentNumber;
    private String typeName;
    private long relaseTime;
    /**
     * 广告跳转 2医生主页 3商家链接
     */
    private int jump_type;
    private int goal_id;
    private String contentUrl;
    private String merchant_num;

    public int getIde() {
        return ide;
    }

    public int getType() {
        return type;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public String getTypeName() {
        return typeName;
    }

    public long getRelaseTime() {
        return relaseTime;
    }

    /**
     * Only matters for advertisement entries, that is when getType is not 1; goal_id is read
     * together with it.
     */
    public int getJump_type() {
        return jump_type;
    }

    public int getGoal_id() {
        return goal_id;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMerchant_num() {
        return merchant_num;
    }
}
