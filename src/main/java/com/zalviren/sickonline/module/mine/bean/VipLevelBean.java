/*
 * Read-only member level record: a level name and its experience points, with no setters, so unset
 * fields stay null or 0.
 */
package com.zalviren.sickonline.module.mine.bean;

/**
 * 会员等级
 */
public class VipLevelBean {
    private String level_name;
    private int exppoints;

    public String getLevel_name() {
        return level_name;
    }

    public int getExppoints() {
        return exppoints;
    }
}
