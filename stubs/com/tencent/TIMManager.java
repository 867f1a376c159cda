/* Stand-in for the Tencent IM SDK (com.tencent.TIM*, not served in this package; its service can't be had):
 * an in-memory IM for the one account this process signs in. Conversations and their messages are kept per app
 * storage (the Context given to init) and per signed-in account, and count their unread messages. Sending stores
 * the message in the sender's conversation; a C2C message whose peer is the signed-in account itself reaches the
 * message listeners, as the SDK delivers to that peer. Callbacks and listeners run on the main thread (posted).
 *
 * The other side (e.g. the doctor) is played through ONE entry:
 *   public boolean deliverIncoming(String senderAccount, TIMConversationType type, String peer, TIMMessage msg)
 * type C2C: peer is the receiving account; the message reaches this process only when that is the signed-in
 * account, and lands in its C2C conversation with senderAccount. type Group: peer is the group id (a live room's
 * group is String.valueOf(roomId)) and the message lands in that group's conversation. The message is stored at
 * once, unread, and the message listeners get it on the main thread (posted). Returns false when nobody is signed in
 * or the C2C message is for another account.
 * The account signing in on another device is played with forceOffline(): the account is signed out here and the
 * user status listener's onForceOffline runs on the main thread. */
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final String TAG = "TIMManager";
    private static final int ERR_NOT_INIT = 6001;
    private static final int ERR_INVALID_PARAM = 6002;
    private static final int ERR_NOT_LOGIN = 6003;

    private static final TIMManager instance = new TIMManager();

    private final Map<String, Map<String, TIMConversation>> stores = new HashMap<>();
    private final CopyOnWriteArrayList<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private TIMLogListener logListener;
    private TIMLogLevel logLevel = TIMLogLevel.INFO;
    private String storageDir;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The IM's local store lives in the app's storage: another storage (a fresh install) starts signed out with
     * no conversations.
     */
    public synchronized boolean init(Context context) {
        String dir = context.getFilesDir().getAbsolutePath();
        if (!dir.equals(storageDir)) {
            storageDir = dir;
            loginUser = "";
        }
        return true;
    }

    public void disableBeaconReport() {
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }

    public void setLogListener(TIMLogListener listener) {
        logListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    /**
     * A listener added twice is kept once.
     */
    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.addIfAbsent(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * 0: the production environment.
     */
    public int getEnv() {
        return 0;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        String error = null;
        int code = 0;
        synchronized (this) {
            if (storageDir == null) {
                code = ERR_NOT_INIT;
                error = "sdk not initialized";
            } else if (user == null || TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
                code = ERR_INVALID_PARAM;
                error = "identifier and userSig required";
            } else {
                loginUser = user.getIdentifier();
            }
        }
        if (error != null) {
            log(TIMLogLevel.ERROR, "login failed: " + code + " " + error);
            answer(callBack, code, error);
        } else {
            log(TIMLogLevel.INFO, "login " + user.getIdentifier());
            answer(callBack, 0, null);
        }
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        log(TIMLogLevel.INFO, "logout");
        answer(callBack, 0, null);
    }

    /**
     * @return the signed-in account, "" when nobody is signed in
     */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> conversations = conversations();
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * The signed-in account's conversations, the one with the newest message first.
     */
    public synchronized List<TIMConversation> getConversionList() {
        List<TIMConversation> list = new ArrayList<>(conversations().values());
        Collections.sort(list, (a, b) -> Long.compare(b.lastTimestamp(), a.lastTimestamp()));
        return list;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        return conversations().remove(type + "/" + peer) != null;
    }

    public boolean deliverIncoming(String senderAccount, TIMConversationType type, String peer, TIMMessage msg) {
        synchronized (this) {
            if (TextUtils.isEmpty(loginUser) || (type == TIMConversationType.C2C && !loginUser.equals(peer))) {
                return false;
            }
            msg.sender = senderAccount;
            msg.self = false;
            msg.read = false;
            msg.timestamp = System.currentTimeMillis() / 1000;
            getConversation(type, type == TIMConversationType.C2C ? senderAccount : peer).add(msg);
        }
        log(TIMLogLevel.INFO, "message from " + senderAccount + " on " + type + "/" + peer);
        dispatch(msg);
        return true;
    }

    public void forceOffline() {
        synchronized (this) {
            if (TextUtils.isEmpty(loginUser)) {
                return;
            }
            loginUser = "";
        }
        log(TIMLogLevel.WARN, "force offline");
        TIMUserStatusListener listener = userStatusListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onForceOffline);
        }
    }

    void send(TIMConversation conversation, TIMMessage msg, boolean keep, TIMValueCallBack<TIMMessage> callBack) {
        boolean toSelf;
        synchronized (this) {
            if (TextUtils.isEmpty(loginUser)) {
                log(TIMLogLevel.ERROR, "send failed: not logged in");
                post(() -> callBack.onError(ERR_NOT_LOGIN, "not logged in"));
                return;
            }
            if (msg.getElementCount() == 0) {
                log(TIMLogLevel.ERROR, "send failed: empty message");
                post(() -> callBack.onError(ERR_INVALID_PARAM, "message has no element"));
                return;
            }
            msg.sender = loginUser;
            msg.self = true;
            msg.read = true;
            msg.timestamp = System.currentTimeMillis() / 1000;
            if (keep) {
                conversations().put(conversation.getType() + "/" + conversation.getPeer(), conversation);
                conversation.add(msg);
            } else {
                msg.conversation = conversation;
            }
            toSelf = conversation.getType() == TIMConversationType.C2C && loginUser.equals(conversation.getPeer());
        }
        log(TIMLogLevel.INFO, "message to " + conversation.getType() + "/" + conversation.getPeer());
        post(() -> callBack.onSuccess(msg));
        if (toSelf) {
            dispatch(msg);
        }
    }

    private Map<String, TIMConversation> conversations() {
        String key = storageDir + "\n" + loginUser;
        Map<String, TIMConversation> conversations = stores.get(key);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            stores.put(key, conversations);
        }
        return conversations;
    }

    private void dispatch(TIMMessage msg) {
        List<TIMMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(msgs)) {
                    break;
                }
            }
        });
    }

    private void answer(TIMCallBack callBack, int code, String error) {
        if (callBack == null) {
            return;
        }
        post(() -> {
            if (error == null) {
                callBack.onSuccess();
            } else {
                callBack.onError(code, error);
            }
        });
    }

    private void log(TIMLogLevel level, String msg) {
        TIMLogListener listener = logListener;
        if (listener != null && level.ordinal() <= logLevel.ordinal()) {
            listener.log(level.ordinal(), TAG, msg);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
