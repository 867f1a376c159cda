/*
 * Carries one video-feed change from where it happened to its listeners, and the constructor used
 * decides which fields are meaningful. Fields a constructor does not set keep the int default 0,
 * so readers must check getType before trusting a getter.
 */
package com.zalviren.sickonline.module.home.event;

/**
 * A change made on the video feed: type 1 like, 2 follow of a doctor, 3 collect.
 */
public class VideoEvent {

    private int type;
    private int video_id;
    private int like_number;
    private int is_like;
    private int doctor_id;
    private int is_attentions;
    private int is_collect;

    /**
     * Like change: sets the video, its new like count and like flag, leaving doctor_id,
     * is_attentions and is_collect at 0.
     */
    public VideoEvent(int type, int video_id, int like_number, int is_like) {
        this.type = type;
        this.video_id = video_id;
        this.like_number = like_number;
        this.is_like = is_like;
    }

    /**
     * Follow change: sets only the doctor and follow flag, so every video, like and collect field
     * reads 0.
     */
    public VideoEvent(int type, int doctor_id, int is_attentions) {
        this.type = type;
        this.doctor_id = doctor_id;
        this.is_attentions = is_attentions;
    }

    /**
     * Collect change that also carries like state; note that is_collect comes before like_number
     * here, unlike the order in the first constructor.
     */
    public VideoEvent(int type, int video_id, int is_collect, int like_number, int is_like) {
        this.type = type;
        this.video_id = video_id;
        this.is_collect = is_collect;
        this.like_number = like_number;
        this.is_like = is_like;
    }

    public int getType() {
        return type;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getLike_number() {
        return like_number;
    }

    public int getIs_like() {
        return is_like;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public int getIs_attentions() {
        return is_attentions;
    }

    public int getIs_collect() {
        return is_collect;
    }
}
