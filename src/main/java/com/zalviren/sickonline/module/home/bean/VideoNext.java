/*
 * Wraps a single int video_id, supplied at construction and replaceable through setVideo_id, with
 * no validation.
 */
package com.zalviren.sickonline.module.home.bean;

public class VideoNext {
    private int  video_id;

    public VideoNext(int video_id) {
        this.video_id = video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getVideo_id() {
        return video_id;
    }
}
