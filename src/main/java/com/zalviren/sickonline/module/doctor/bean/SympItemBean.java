/*
 * Read-only item holding an image URL, a word label and a jump URL.
 */
package com.zalviren.sickonline.module.doctor.bean;

public class SympItemBean {
    private String url;
    private String word;
    private String jumpUrl;

    public String getUrl() {
        return url;
    }

    public String getWord() {
        return word;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
