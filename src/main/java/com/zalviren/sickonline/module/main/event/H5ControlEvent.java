package com.zalviren.sickonline.module.main.event;

/**
 * Posted by the H5 bridge to have the app download the package at url.
 */
public class H5ControlEvent {

    private String url;

    public H5ControlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
