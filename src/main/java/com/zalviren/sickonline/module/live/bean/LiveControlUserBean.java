/*
 * Read-only record holding just the user id of a muted user or room controller.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 直播间被禁言/设为场控的用户 (api.live.getUserControlList 的 userList)
 */
public class LiveControlUserBean {

    /**
     * Kept as a String, unlike the int user ids in the other beans.
     */
    private String userId;

    public String getUserId() {
        return userId;
    }
}
