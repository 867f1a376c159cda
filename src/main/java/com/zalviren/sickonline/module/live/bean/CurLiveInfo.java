/*
 * Keeps the current live room in static fields shared process-wide: the room number set on entry
 * and a fixed role string. The IM group id is derived from the room number on each call.
 */
package com.zalviren.sickonline.module.live.bean;

/**
 * 当前所在直播间: 房间号(也是IM群id), 自己在房间里的角色
 */
public class CurLiveInfo {

    /**
     * Defaults to 0 until setRoomNum runs, so getChatRoomId returns "0" before then.
     */
    private static int roomNum;
    private static String hostID;
    /**
     * 患者进房的角色, 与 LiveHelper.joinRoom 的 controlRole 一致
     */
    private static final String curRole = "FSD";

    public static void setRoomNum(int roomNum) {
        CurLiveInfo.roomNum = roomNum;
    }

    /**
     * 房间的IM群id就是房间号
     */
    public static String getChatRoomId() {
        // String concatenation turns the int into its decimal text, for example 1024 becomes
        // "1024".
        return "" + roomNum;
    }

    public static String getHostID() {
        return hostID;
    }

    public static String getCurRole() {
        return curRole;
    }
}
