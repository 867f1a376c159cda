/*
 * Holds the fields of one home-feed comment entry as a mutable bean: each private field has a
 * matching getter and setter that read or replace it with no checks or conversion. No constructor
 * is declared, so a new instance starts with every int at 0, releaseTime at 0 and every reference
 * field null until a setter fills it.
 */
package com.zalviren.sickonline.module.home.bean;

import java.util.List;

public class HomeLiveCommentBean {

    private int ide;
    private int doctorId;
    /**
     * isAttention, isAdmire, isComment and isCollect are plain ints, so the bean itself places no
     * limit on which values they take.
     */
    private int isAttention;
    private String authorPic;
    private String author;
    private String content;
    /**
     * Typed as Object, so any value can be stored here and getPicUrls returns it uncast; callers
     * must check its runtime type before use.
     */
    private Object picUrls;
    private int type;
    private int isAdmire;
    private int isComment;
    /**
     * The counters have plain setters with no bounds, so a negative or stale count passes through
     * unchanged.
     */
    private int commentNumber;
    private int admireNumber;
    private int collecrNumber;
    private long releaseTime;
    private int isCollect;
    /**
     * getVedioUrls returns this same list reference, not a copy, so changes a caller makes to it
     * show up in this bean; it is null unless set.
     */
    private List<String> vedioUrls;

    public int getIde() {
        return ide;
    }

    public void setIde(int ide) {
        this.ide = ide;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(Object picUrls) {
        this.picUrls = picUrls;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsAdmire() {
        return isAdmire;
    }

    public void setIsAdmire(int isAdmire) {
        this.isAdmire = isAdmire;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getAdmireNumber() {
        return admireNumber;
    }

    public void setAdmireNumber(int admireNumber) {
        this.admireNumber = admireNumber;
    }

    public int getCollecrNumber() {
        return collecrNumber;
    }

    public void setCollecrNumber(int collecrNumber) {
        this.collecrNumber = collecrNumber;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<String> getVedioUrls() {
        return vedioUrls;
    }

    public void setVedioUrls(List<String> vedioUrls) {
        this.vedioUrls = vedioUrls;
    }
}
