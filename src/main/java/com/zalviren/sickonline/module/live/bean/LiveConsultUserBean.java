/*
 * Read-only record for one user in the video-consult queue, with no setters or constructor. Fields
 * keep their defaults (0 or null) unless filled from the response.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 视频咨询排队的用户 (api.consult.listVedioConsult 的 consultUsers)
 */
public class LiveConsultUserBean {

    /**
     * 咨询订单id
     */
    private int ide;
    /**
     * Account id of the queued patient, separate from the order id in ide.
     */
    private int userId;
    private String headUrl;
    private String trueName;
    /**
     * 2: 排队中
     */
    private int isService;

    public int getIde() {
        return ide;
    }

    public int getUserId() {
        return userId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getTrueName() {
        return trueName;
    }

    public int getIsService() {
        return isService;
    }
}
