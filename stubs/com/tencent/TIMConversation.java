/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package): see TIMManager. One
 * conversation (C2C with a peer account, or a group) of the logged-in account, with its messages in memory. */
package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /**
     * Oldest first.
     */
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Up to count messages older than lastMsg (the newest ones when lastMsg is null), newest first, answered on
     * the main thread.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(page));
    }

    /**
     * The newest count messages, newest first.
     */
    public List<TIMMessage> getLastMsgs(long count) {
        List<TIMMessage> last = new ArrayList<>();
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0 && last.size() < count; i--) {
                last.add(messages.get(i));
            }
        }
        return last;
    }

    public long getUnreadMessageNum() {
        long unread = 0;
        synchronized (messages) {
            for (TIMMessage msg : messages) {
                if (!msg.read) {
                    unread++;
                }
            }
        }
        return unread;
    }

    public void setReadMessage() {
        synchronized (messages) {
            for (TIMMessage msg : messages) {
                msg.read = true;
            }
        }
    }

    /**
     * Marks lastRead and every older message read.
     */
    public void setReadMessage(TIMMessage lastRead) {
        synchronized (messages) {
            int last = messages.indexOf(lastRead);
            for (int i = 0; i <= last; i++) {
                messages.get(i).read = true;
            }
        }
    }

    /**
     * Stores the message here and sends it to the peer or group; a C2C message to the logged-in account itself
     * comes back to the message listeners.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, true, callback);
    }

    /**
     * Like sendMessage, but the message is kept in no history.
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager.getInstance().send(this, msg, false, callback);
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        synchronized (messages) {
            messages.add(msg);
        }
    }

    boolean remove(TIMMessage msg) {
        synchronized (messages) {
            return messages.remove(msg);
        }
    }

    long lastTimestamp() {
        synchronized (messages) {
            return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).timestamp;
        }
    }
}
