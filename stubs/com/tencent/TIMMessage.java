/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. Sender,
 * time and conversation are filled in when the message is sent or delivered. */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String sender = "";
    boolean self;
    boolean read;
    long timestamp;
    TIMConversation conversation;

    /**
     * @return 0, or 1 when elem is null
     */
    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    /**
     * @return null when i is out of range
     */
    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return new TIMUserProfile("");
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * Seconds since the epoch.
     */
    public long timestamp() {
        return timestamp;
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * Deletes the message from its conversation.
     */
    public boolean remove() {
        return conversation != null && conversation.remove(this);
    }
}
