package com.zalviren.sickonline.module.home.bean;

/**
 * One carousel advert: picture and the page it opens.
 */
public class BannerBean {

    private String pic;
    private String jumpUrl;

    public String getPic() {
        return pic;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
