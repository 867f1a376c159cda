/*
 * Carries one live-stream listing entry and lets it be passed between Android components as a
 * Parcelable. writeToParcel flattens all 26 fields into a Parcel in one fixed sequence, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same sequence to
 * rebuild an equal object. The getters and setters read or replace single fields with no checks.
 * The Parcel order, not the declaration order of the fields, decides the wire layout.
 */
package com.zalviren.sickonline.module.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveItemBean implements Parcelable {

    /**
     * Declared first but written and read twenty-fourth, just before distance; the field order
     * here has no effect on the Parcel layout.
     */
    private String advanceLiveId;
    private String roomId;
    private String banner;
    private String imGroupId;
    private String title;
    private int doctorId;
    private String doctorName;
    private String shortTag;
    private String longTag;
    private int isAttention;
    private String headImg;
    private int doctorProType;
    private int doctorProId;
    private int anchorLvbId;//主播id
    private int isShowUnit;
    private int patientCount;//在线人数
    private String hospitalName;
    private String numId;
    private String liveId;
    private String superscript;
    private String hls;//拉流地址
    /**
     * isWhite is held as a String, not an int like the other is-prefixed fields, and is parcelled
     * with writeString.
     */
    private String isWhite;
    private String doctorTypeName;
    private String professionName;
    /**
     * distance is a String, so no numeric formatting or unit is applied here; setDistance stores
     * exactly what it is given.
     */
    private String distance;
    /**
     * liveType is the last value written and read, so it sits at the end of the Parcel.
     */
    private int liveType;

    /**
     * Parcel reads are positional, so this sequence must mirror writeToParcel call for call:
     * eighteen readString and eight readInt calls in matching slots. If one write were added
     * without its read, for example a String after title, doctorId's readInt would consume that
     * string's bytes and every later field would shift. As the only constructor, and protected, it
     * leaves CREATOR as the way ordinary code outside this package and its subclasses builds an
     * instance.
     */
    protected LiveItemBean(Parcel in) {
        roomId = in.readString();
        banner = in.readString();
        imGroupId = in.readString();
        title = in.readString();
        doctorId = in.readInt();
        doctorName = in.readString();
        headImg = in.readString();
        liveId = in.readString();
        shortTag = in.readString();
        longTag = in.readString();
        isAttention = in.readInt();
        doctorProType = in.readInt();
        doctorProId = in.readInt();
        anchorLvbId = in.readInt();
        patientCount = in.readInt();
        isShowUnit = in.readInt();
        hospitalName = in.readString();
        numId = in.readString();
        superscript = in.readString();
        hls = in.readString();
        isWhite = in.readString();
        doctorTypeName = in.readString();
        professionName = in.readString();
        advanceLiveId = in.readString();
        distance = in.readString();
        liveType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(banner);
        dest.writeString(imGroupId);
        dest.writeString(title);
        dest.writeInt(doctorId);
        dest.writeString(doctorName);
        dest.writeString(headImg);
        dest.writeString(liveId);
        dest.writeString(shortTag);
        dest.writeString(longTag);
        dest.writeInt(isAttention);
        dest.writeInt(doctorProType);
        dest.writeInt(doctorProId);
        dest.writeInt(anchorLvbId);
        dest.writeInt(patientCount);
        dest.writeInt(isShowUnit);
        dest.writeString(hospitalName);
        dest.writeString(numId);
        dest.writeString(superscript);
        dest.writeString(hls);
        dest.writeString(isWhite);
        dest.writeString(doctorTypeName);
        dest.writeString(professionName);
        dest.writeString(advanceLiveId);
        dest.writeString(distance);
        dest.writeInt(liveType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name to unparcel the class; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of the requested size
     * whose slots are all null.
     */
    public static final Creator<LiveItemBean> CREATOR = new Creator<LiveItemBean>() {
        @Override
        public LiveItemBean createFromParcel(Parcel in) {
            return new LiveItemBean(in);
        }

        @Override
        public LiveItemBean[] newArray(int size) {
            return new LiveItemBean[size];
        }
    };

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public String getDoctorTypeName() {
        return doctorTypeName;
    }

    public void setDoctorTypeName(String doctorTypeName) {
        this.doctorTypeName = doctorTypeName;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getShortTag() {
        return shortTag;
    }

    public void setShortTag(String shortTag) {
        this.shortTag = shortTag;
    }

    public String getLongTag() {
        return longTag;
    }

    public void setLongTag(String longTag) {
        this.longTag = longTag;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getDoctorProType() {
        return doctorProType;
    }

    public void setDoctorProType(int doctorProType) {
        this.doctorProType = doctorProType;
    }

    public int getDoctorProId() {
        return doctorProId;
    }

    public void setDoctorProId(int doctorProId) {
        this.doctorProId = doctorProId;
    }

    public int getAnchorLvbId() {
        return anchorLvbId;
    }

    public void setAnchorLvbId(int anchorLvbId) {
        this.anchorLvbId = anchorLvbId;
    }
    /**
     * Reports the stored patientCount as set by setPatientCount or the Parcel; this bean never
     * updates it itself.
     */
    public int getPatientCount() {
        return patientCount;
    }

    public void setPatientCount(int patientCount) {
        this.patientCount = patientCount;
    }

    public int getIsShowUnit() {
        return isShowUnit;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getNumId() {
        return numId;
    }

    public void setNumId(String numId) {
        this.numId = numId;
    }

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    public String getHls() {
        return hls;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public String getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(String isWhite) {
        this.isWhite = isWhite;
    }

    public void setAdvanceLiveId(String advanceLiveId) {
        this.advanceLiveId = advanceLiveId;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getAdvanceLiveId() {
        return advanceLiveId;
    }

    public int getLiveType() {
        return liveType;
    }

    /**
     * Returns the same shared CREATOR instance as the field, offering a getter-style path to it.
     */
    public static Creator<LiveItemBean> getCREATOR() {
        return CREATOR;
    }
}
