/*
 * Read-only profile of a doctor recommended inside a live room, covering name, online status,
 * avatar, licence number, specialty introduction and hospital. It has getters only, so unset
 * fields stay 0 or null.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 医生推荐的另一位医生 (自定义消息2061的参数)
 */
public class LiveDoctorDetailBean {

    private int ide;
    private String name;
    /**
     * 1 不在线 2 在线 3 直播中
     */
    private int status;
    private String headUrl;
    /**
     * The uppercase name differs from the other fields, so any mapping that fills fields by name
     * must use exactly this spelling.
     */
    private String IDNumber;
    private String majorIntroduct;
    private String hospitalName;

    public int getIde() {
        return ide;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public String getMajorIntroduct() {
        return majorIntroduct;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
