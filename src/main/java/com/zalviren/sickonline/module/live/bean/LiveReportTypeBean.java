/*
 * One report reason offered to the user; ide and content are read-only, while checked is the only
 * mutable field.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 举报类型 (api.other.list.tipType 的 tipTypes); checked 是列表里的选中状态
 */
public class LiveReportTypeBean {

    private int ide;
    private String content;
    private boolean checked;

    public int getIde() {
        return ide;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The only setter; list code flips this flag to mark or clear a choice, and it starts false.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
