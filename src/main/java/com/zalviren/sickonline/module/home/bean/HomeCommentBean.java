/*
 * Plain data holder for one comment on a feed entry: its id, the sender's id, name and head image
 * URL, the target user, the text and a long commentTime. It also has reply and like data and an
 * upCount. toName and CommentReplys are typed Object, so callers must check their runtime type
 * before use. Commentlike and upCount are separate ints with no code linking them. Each field has
 * a getter and a setter, and there is no constructor with arguments, so every value is set field
 * by field after creation.
 */
package com.zalviren.sickonline.module.home.bean;

public class HomeCommentBean {

    private int ide;
    private int fromUserId;
    private String fromName;
    private String commentHeadUrl;
    private int toUserId;
    /**
     * Typed Object, while fromName is a String; it may hold another type or null.
     */
    private Object toName;
    private String content;
    private long commentTime;
    /**
     * Capitalised like Commentlike, unlike the other fields; the accessors use getCommentReplys
     * and getCommentlike.
     */
    private Object CommentReplys;
    private int Commentlike;
    private int upCount;

    public int getIde() {
        return ide;
    }

    public void setIde(int ide) {
        this.ide = ide;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getCommentHeadUrl() {
        return commentHeadUrl;
    }

    public void setCommentHeadUrl(String commentHeadUrl) {
        this.commentHeadUrl = commentHeadUrl;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public Object getToName() {
        return toName;
    }

    public void setToName(Object toName) {
        this.toName = toName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public Object getCommentReplys() {
        return CommentReplys;
    }

    public void setCommentReplys(Object CommentReplys) {
        this.CommentReplys = CommentReplys;
    }

    public int getCommentlike() {
        return Commentlike;
    }

    public void setCommentlike(int Commentlike) {
        this.Commentlike = Commentlike;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }
}
