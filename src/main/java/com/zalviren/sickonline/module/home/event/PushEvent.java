/*
 * Immutable carrier for a push notification: a title, a message, an integer id and the
 * PendingIntent to fire when it is opened. All four values are fixed in the constructor and are
 * only read back through getters.
 */
package com.zalviren.sickonline.module.home.event;

import android.app.PendingIntent;

public class PushEvent {

    private String title;
    private String msg;
    private int msg_id;
    private PendingIntent pendingIntent;

    /**
     * Stores the references as given, so a null title, message or intent stays null for every
     * reader.
     */
    public PushEvent(String title, String msg, int msg_id, PendingIntent pendingIntent) {
        this.title = title;
        this.msg = msg;
        this.msg_id = msg_id;
        this.pendingIntent = pendingIntent;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
