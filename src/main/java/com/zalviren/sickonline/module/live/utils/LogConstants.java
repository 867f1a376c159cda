/*
 * String constants for live logging: an action tag and a separator. For example, "a" + DIV + "b"
 * gives "a | b".
 */
package com.zalviren.sickonline.module.live.utils;

/**
 * 直播日志的标记和分隔符
 */
public class LogConstants {

    public static final String ACTION_VIEWER_SHOW = "viewer_show";
    public static final String DIV = " | ";
}
