/*
 * Holds one doctor search result as private fields, each with a getter and setter pair.
 * SearchDoctorItemAdapter reads headUrl, name, status, IDNumber, introduction and
 * firstWorkPosition to fill a row. It reads ide to build the consult link. Numeric fields read 0
 * and string fields read null until their setters run.
 */
package com.zalviren.sickonline.module.search.bean;

public class SearchResultInfoBean {
    /**
     * Numeric id placed in the doctor detail link by the adapter; it is separate from IDNumber.
     */
    private int ide;
    /**
     * String id shown after the "ID:" prefix in the result row.
     */
    private String IDNumber;
    private String name;
    private int sex;
    private int type;
    private String doctorTypeName;
    /**
     * Loaded by the adapter as a circular avatar.
     */
    private String headUrl;
    private String introduction;
    private String majorIntroduct;
    private String IDCard;
    private String city;
    private String professionName;
    private String hospitalName;
    /**
     * Shown after the work-unit label in the result row.
     */
    private String firstWorkPosition;
    /**
     * Kept as one string; no splitting or parsing happens in this class.
     */
    private String firstWorkLngLat;
    /**
     * 1离线2在线3直播
     */
    private int status;
    private int isAttention;
    private String tengxunAccount;

    public int getIde() {
        return ide;
    }

    public void setIde(int ide) {
        this.ide = ide;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDoctorTypeName() {
        return doctorTypeName;
    }

    public void setDoctorTypeName(String doctorTypeName) {
        this.doctorTypeName = doctorTypeName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMajorIntroduct() {
        return majorIntroduct;
    }

    public void setMajorIntroduct(String majorIntroduct) {
        this.majorIntroduct = majorIntroduct;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getFirstWorkPosition() {
        return firstWorkPosition;
    }

    public void setFirstWorkPosition(String firstWorkPosition) {
        this.firstWorkPosition = firstWorkPosition;
    }

    public String getFirstWorkLngLat() {
        return firstWorkLngLat;
    }

    public void setFirstWorkLngLat(String firstWorkLngLat) {
        this.firstWorkLngLat = firstWorkLngLat;
    }

    /**
     * Returns 0 if setStatus was never called; the adapter shows 0 with the live label, as it does
     * for any value other than 1 or 2.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getTengxunAccount() {
        return tengxunAccount;
    }

    public void setTengxunAccount(String tengxunAccount) {
        this.tengxunAccount = tengxunAccount;
    }
}
