/*
 * Read-only record holding just the avatar URL of one patient in the room.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 直播间在线的患者 (api.live.getRoomInfo 的 patientList)
 */
public class PatientListBean {

    private String headImg;

    public String getHeadImg() {
        return headImg;
    }
}
