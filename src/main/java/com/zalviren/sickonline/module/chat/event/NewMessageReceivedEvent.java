/*
 * Immutable event that hands one received ChatMessage to subscribers; the message reference is
 * fixed at construction.
 */
package com.zalviren.sickonline.module.chat.event;

import com.zalviren.sickonline.module.chat.bean.ChatMessage;

public class NewMessageReceivedEvent {

    private ChatMessage chatMessage;

    public NewMessageReceivedEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
