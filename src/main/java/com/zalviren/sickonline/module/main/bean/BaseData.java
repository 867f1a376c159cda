/*
 * Holds the caller's identity (uid and token), an optional location (longitude, latitude,
 * province, city) and an int versionMark in one Serializable object. Callers pick the constructor
 * for the fields they know and can fill in the rest later with the setters. No method validates or
 * transforms anything: every getter returns exactly what was last stored.
 */
package com.zalviren.sickonline.module.main.bean;

import java.io.Serializable;

public class BaseData implements Serializable{

    /**
     * Every constructor sets uid and token; the location fields and versionMark are set only by
     * the longer constructors or by the setters.
     */
    private String uid;

    private String token;

    /**
     * Coordinates are held as text, not numbers, and nothing here parses or range-checks them, so
     * any string passed in, including null or empty, comes back unchanged.
     */
    private String longitude;
    private String latitude;
    private String province;
    private String city;


    private int versionMark;

    public void setVersionMark(int versionMark) {
        this.versionMark = versionMark;
    }

    public int getVersionMark() {
        return versionMark;
    }

    public BaseData(String uid, String token, String longitude, String latitude, String province, String city, int versionMark) {
        this.uid = uid;
        this.token = token;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.versionMark = versionMark;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * Same as the seven-argument constructor, except that versionMark keeps the int default of 0.
     */
    public BaseData(String uid, String token, String longitude, String latitude, String province, String city) {
        this.uid = uid;
        this.token = token;
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
    }

    /**
     * Only identity is set here; longitude, latitude, province and city stay null and versionMark
     * stays 0 until their setters are called.
     */
    public BaseData(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
