/*
 * Holds the four values one share needs: title, text, image URL and link URL, which ShareHelper
 * copies into ShareSDK parameters. A bean can be built empty and filled through setters, or filled
 * at once through the four-argument constructor. Any field left unset stays null and is passed on
 * as null.
 */
package com.zalviren.sickonline.sharesdk.bean;

/**
 * 分享内容
 */
public class ShareBean {
    private String title;
    private String text;
    private String imageUrl;
    private String linkUrl;

    public ShareBean() {
    }

    public ShareBean(String title, String text, String imageUrl, String linkUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
