/*
 * Plain data holder for one feed entry, which is either a post or an advert; it has two
 * constructors and a getter and setter per field. VideoListAdapter uses goal_type to choose what
 * to show: 1 reads vedioUrls, 2 reads advert_cover. Several counters exist in both camelCase and
 * snake_case forms, such as commentNumber and comment_number, or collecrNumber, collect_number and
 * collectNumber. No code links them, so each one is set and read on its own. The shorter
 * constructor leaves the later snake_case fields at 0 or null.
 */
package com.zalviren.sickonline.module.home.bean;

import java.util.List;

public class DynamicItemBean {

    private int ide;
    private int doctorId;
    private int isAttention;
    private String authorPic;
    private String author;
    private String content;
    /**
     * Typed as Object, so any caller must check the runtime type before using it as a list or
     * string.
     */
    private Object picUrls;
    private int type;
    private int isAdmire;
    private int isComment;
    private int commentNumber;
    private int admireNumber;
    private int collecrNumber;
    private long releaseTime;
    private int isCollect;
    private String doctorTypeName;
    /**
     * A double, unlike the other counters, which are ints.
     */
    private double admireSum;
    /**
     * May be null or empty; VideoListAdapter checks both before reading element 0.
     */
    private List<String> vedioUrls;


    /**
     * VideoListAdapter treats 1 as a video post and 2 as an advert; other values get neither
     * branch there.
     */
    private int goal_type ;
    private int goal_id ;
    private int jump_type ;
    private String jump_url ;
    private String merchant_num ;
    private String advert_cover ;
    private String advert_title ;
    private String advert_content ;
    private int advert_type;
    /**
     * A separate field from collectNumber below; setting one does not change the other.
     */
    private int collect_number;
    private int comment_number;
    private int like_number;
    private int is_like;
    private int collectNumber;
    private int advert_id ;
    private int admire_number;
    /**
     * A String, while doctorId is an int, so the two cannot be compared directly.
     */
    private String advert_doctor_id ;

    public void setAdmire_number(int admire_number) {
        this.admire_number = admire_number;
    }

    public void setAdvert_doctor_id(String advert_doctor_id) {
        this.advert_doctor_id = advert_doctor_id;
    }

    public void setAdvert_type(int advert_type) {
        this.advert_type = advert_type;
    }

    public void setCollect_number(int collect_number) {
        this.collect_number = collect_number;
    }

    public void setComment_number(int comment_number) {
        this.comment_number = comment_number;
    }

    public void setLike_number(int like_number) {
        this.like_number = like_number;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public void setCollectNumber(int collectNumber) {
        this.collectNumber = collectNumber;
    }

    public void setAdvert_id(int advert_id) {
        this.advert_id = advert_id;
    }

    public int getAdmire_number() {
        return admire_number;
    }

    public String getAdvert_doctor_id() {
        return advert_doctor_id;
    }

    public int getAdvert_type() {
        return advert_type;
    }

    public int getCollect_number() {
        return collect_number;
    }

    public int getComment_number() {
        return comment_number;
    }

    public int getLike_number() {
        return like_number;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getCollectNumber() {
        return collectNumber;
    }

    public int getAdvert_id() {
        return advert_id;
    }

    /**
     * Takes 35 arguments, in an order that differs from the field order: admire_number and
     * advert_doctor_id come first, and admireSum follows vedioUrls. Most of them are ints, so
     * swapped arguments still compile and end up in the wrong fields.
     */
    public DynamicItemBean(int admire_number, String advert_doctor_id, int ide, int doctorId, int isAttention,
                           String authorPic, String author, String content, Object picUrls, int type, int isAdmire,
                           int isComment, int commentNumber, int admireNumber, int collecrNumber, long releaseTime,
                           int isCollect, String doctorTypeName, List<String> vedioUrls, double admireSum, int goal_type,
                           int goal_id, int jump_type, String jump_url, String merchant_num, String advert_cover,
                           String advert_title, String advert_content, int advert_type, int collect_number, int comment_number,
                           int like_number, int is_like, int collectNumber, int advert_id) {
        this.admire_number = admire_number;
        this.advert_doctor_id = advert_doctor_id;
        this.ide = ide;
        this.doctorId = doctorId;
        this.isAttention = isAttention;
        this.authorPic = authorPic;
        this.author = author;
        this.content = content;
        this.picUrls = picUrls;
        this.type = type;
        this.isAdmire = isAdmire;
        this.isComment = isComment;
        this.commentNumber = commentNumber;
        this.admireNumber = admireNumber;
        this.collecrNumber = collecrNumber;
        this.releaseTime = releaseTime;
        this.isCollect = isCollect;
        this.doctorTypeName = doctorTypeName;
        this.vedioUrls = vedioUrls;
        this.admireSum = admireSum;
        this.goal_type = goal_type;
        this.goal_id = goal_id;
        this.jump_type = jump_type;
        this.jump_url = jump_url;
        this.merchant_num = merchant_num;
        this.advert_cover = advert_cover;
        this.advert_title = advert_title;
        this.advert_content = advert_content;
        this.advert_type = advert_type;
        this.collect_number = collect_number;
        this.comment_number = comment_number;
        this.like_number = like_number;
        this.is_like = is_like;
        this.collectNumber = collectNumber;
        this.advert_id = advert_id;
    }

    /**
     * Sets the 26 fields up to advert_content. The remaining nine (admire_number,
     * advert_doctor_id, advert_type, collect_number, comment_number, like_number, is_like,
     * collectNumber, advert_id) stay 0 or null until their setters are called.
     */
    public DynamicItemBean(int ide, int doctorId, int isAttention, String authorPic, String author, String content, Object picUrls, int type, int isAdmire, int isComment, int commentNumber, int admireNumber, int collecrNumber, long releaseTime, int isCollect, String doctorTypeName, List<String> vedioUrls, double admireSum, int goal_type, int goal_id, int jump_type, String jump_url, String merchant_num, String advert_cover, String advert_title, String advert_content) {
        this.ide = ide;
        this.doctorId = doctorId;
        this.isAttention = isAttention;
        this.authorPic = authorPic;
        this.author = author;
        this.content = content;
        this.picUrls = picUrls;
        this.type = type;
        this.isAdmire = isAdmire;
        this.isComment = isComment;
        this.commentNumber = commentNumber;
        this.admireNumber = admireNumber;
        this.collecrNumber = collecrNumber;
        this.releaseTime = releaseTime;
        this.isCollect = isCollect;
        this.doctorTypeName = doctorTypeName;
        this.vedioUrls = vedioUrls;
        this.admireSum = admireSum;
        this.goal_type = goal_type;
        this.goal_id = goal_id;
        this.jump_type = jump_type;
        this.jump_url = jump_url;
        this.merchant_num = merchant_num;
        this.advert_cover = advert_cover;
        this.advert_title = advert_title;
        this.advert_content = advert_content;
    }

    public void setIde(int ide) {
        this.ide = ide;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public void setAuthorPic(String authorPic) {
        this.authorPic = authorPic;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPicUrls(Object picUrls) {
        this.picUrls = picUrls;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsAdmire(int isAdmire) {
        this.isAdmire = isAdmire;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public void setAdmireNumber(int admireNumber) {
        this.admireNumber = admireNumber;
    }

    public void setCollecrNumber(int collecrNumber) {
        this.collecrNumber = collecrNumber;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setDoctorTypeName(String doctorTypeName) {
        this.doctorTypeName = doctorTypeName;
    }

    public void setVedioUrls(List<String> vedioUrls) {
        this.vedioUrls = vedioUrls;
    }

    public void setAdmireSum(double admireSum) {
        this.admireSum = admireSum;
    }

    public void setGoal_type(int goal_type) {
        this.goal_type = goal_type;
    }

    public void setGoal_id(int goal_id) {
        this.goal_id = goal_id;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public void setMerchant_num(String merchant_num) {
        this.merchant_num = merchant_num;
    }

    public void setAdvert_cover(String advert_cover) {
        this.advert_cover = advert_cover;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public void setAdvert_content(String advert_content) {
        this.advert_content = advert_content;
    }

    /**
     * The entry's own id; separate from goal_id and advert_id, which are set independently.
     */
    public int getIde() {
        return ide;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public String getAuthorPic() {
        return authorPic;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored Object as is; no conversion happens here.
     */
    public Object getPicUrls() {
        return picUrls;
    }

    public int getType() {
        return type;
    }

    public int getIsAdmire() {
        return isAdmire;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public int getAdmireNumber() {
        return admireNumber;
    }

    public int getCollecrNumber() {
        return collecrNumber;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getDoctorTypeName() {
        return doctorTypeName;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show in this bean.
     */
    public List<String> getVedioUrls() {
        return vedioUrls;
    }

    public double getAdmireSum() {
        return admireSum;
    }

    /**
     * Read by VideoListAdapter on every bind to pick the cover branch.
     */
    public int getGoal_type() {
        return goal_type;
    }

    public int getGoal_id() {
        return goal_id;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getMerchant_num() {
        return merchant_num;
    }

    /**
     * May be null; VideoListAdapter appends its suffix without checking.
     */
    public String getAdvert_cover() {
        return advert_cover;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public String getAdvert_content() {
        return advert_content;
    }
}
