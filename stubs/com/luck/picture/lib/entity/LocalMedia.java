/* Stand-in for PictureSelector, old API (the served versions are AndroidX-based and differ): one picked picture or video. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final int mimeType;
    private String compressPath;

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
