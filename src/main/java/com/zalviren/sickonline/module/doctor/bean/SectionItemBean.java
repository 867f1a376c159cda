/*
 * Read-only item with an int id, a picture URL, a name and a comment text; it has no setters.
 */
package com.zalviren.sickonline.module.doctor.bean;

public class SectionItemBean {
    private int ide;
    private String url;
    private String name;
    private String comment;

    public int getIde() {
        return ide;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }
}
