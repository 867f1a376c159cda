/*
 * Field-less marker event; its class alone signals that sending a chat succeeded.
 */
package com.zalviren.sickonline.module.chat.event;

public class SendChatSuccessEvent {
}
