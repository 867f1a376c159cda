/*
 * Event carrying an int type code, set once in its constructor.
 */
package com.zalviren.sickonline.module.chat.event;

public class UpdateChatMessageEvent {

    private int type;

    public UpdateChatMessageEvent(int type) {
        this.type = type;
    }
}
