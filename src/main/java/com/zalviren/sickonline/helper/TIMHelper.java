/*
 * Singleton that connects the logged-in app user to Tencent IM and iLive, and turns incoming IM
 * traffic into local chat data. initTIM installs the offline listener, initialises TIMManager and
 * registers messageListener. If the app user is logged in but IM is not, it also starts loginTIM.
 * loginTIM stores the user and a TIMUser in fields that initLive's callbacks read later: initLive
 * logs in to iLive first and only on success logs in to IM. Each delivered message goes through
 * handleMessage into saveMessage, which writes chat messages and sessions to Realm and posts
 * EventBus events.
 */
package com.zalviren.sickonline.helper;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.constant.Constants;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.util.DateFormatUtils;
import com.zalviren.sickonline.module.chat.util.PlayerUtil;
import com.zalviren.sickonline.module.home.event.TIMLoginSuccessEvent;
import com.zalviren.sickonline.helper.InitBusinessHelper;
import com.zalviren.sickonline.module.login.LoginActivity;
import com.zalviren.sickonline.module.main.event.C2CDialogEvent;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMLogListener;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TIMHelper {

    /**
     * Set by loginTIM before initLive runs, so the asynchronous login callbacks read the same user
     * snapshot.
     */
    private UserBean user;

    /**
     * Created eagerly when the class loads; getInstance always returns this one instance.
     */
    private static final TIMHelper helper = new TIMHelper();

    private TIMHelper() {
    }

    public static TIMHelper getInstance() {
        return helper;
    }

    /**
     * 初始化腾讯im
     *
     * @param appContext 应用上下文
     */
    public void initTIM(Context appContext) {
        // The SDK log callback is left empty, so IM log lines are discarded here.
        TIMManager.getInstance().setLogListener(new TIMLogListener() {
            @Override
            public void log(int i, String s, String s1) {
            }
        });
        // Reacts when the IM server pushes this account offline because it signed in on another
        // device.
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                LogCatUtil.e("app_debug", "患者端强制下线...");
                // Clears the stored user and the Realm chat history before the dialog appears, so
                // the app is already logged out whatever the user taps.
                UserHelper.loginOut();
                // The last entry of MainApplication.activitys is taken as the top activity; the
                // list must hold at least one activity at this point.
                BaseActivity topActivity = MainApplication.activitys.get(MainApplication.activitys.size() - 1);
                // The message embeds the current time formatted as HH:mm, e.g. 14:05, and only a
                // confirm label is given, with an empty cancel label.
                DialogUtils.showStyleDialog(topActivity, "下线通知", "你的账号于" + DateFormatUtils.format(System.currentTimeMillis(), "HH:mm") + "在另一台手机登录了极速康问，为了能够正常使用，请重新登录？", "去登录", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        ArrayList<BaseActivity> activitys = MainApplication.activitys;
                        // Starts at index 1, so the first stacked activity stays alive while every
                        // later one, including the top one, is finished.
                        for (int i = 1; i < activitys.size(); i++) {
                            BaseActivity activity = activitys.get(i);
                            activity.finish();
                        }
                        topActivity.startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onUserSigExpired() {
                //票据过期，需要重新登录
            }
        });
        // The init result is only logged; listener registration and login below run even if it
        // returns false.
        boolean init = TIMManager.getInstance().init(appContext);
        LogCatUtil.e("111111", "初始化:" + init);
        LogCatUtil.e("111111", "设置消息监听111111111:");
        // The listener is registered before any login starts, so messages are handled as soon as
        // the IM session is up.
        receiveMessages();
        // IM login starts only when the app has a valid stored token and TIMManager reports no
        // logged-in user, which avoids a second login on repeated init.
        if (UserHelper.isLogin()) {
            if (!isLogin()) {
                loginTIM();
            }
        }

    }

    /**
     * Adds the shared messageListener field; removeMsgListener removes the same object by
     * reference, so both must use this field.
     */
    public void receiveMessages() {
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Single listener instance kept in a field so that it can later be removed again by reference.
     */
    TIMMessageListener messageListener = new TIMMessageListener() {

        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            LogCatUtil.e("999999", "收到消息啦啦啦----：");
            // Every message of a delivered batch is handled, in order.
            for (int i = 0; i < msgs.size(); i++) {
                TIMMessage msg = msgs.get(i);
                handleMessage(msg);
            }
            return false; //返回false,消息会继续派发给其他会话
        }

    };

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    private void handleMessage(TIMMessage msg) {
        // Messages whose sender equals the current user's Tencent account are ignored, so echoes
        // of the user's own messages are not stored.
        String sender = msg.getSender();
        //不是自己发的才处理
        if (!sender.equals(UserHelper.getUser().getTengxunAccount())) {
            //保存消息  自定义消息,满足业务需求
            saveMessage(msg, sender);
        }
    }

    /**
     * 保存消息
     */
    private void saveMessage(TIMMessage msg, String sender) {
        // Opened for every message and closed on each exit path: the early return below and the
        // final close.
        Realm realm = Realm.getDefaultInstance();
        // Only the first element of the message is examined; any further elements are ignored.
        TIMElem elem = msg.getElement(0);
        LogCatUtil.e("app_debug", "消息来啦。。。：" + (elem instanceof TIMCustomElem));
        LogCatUtil.e("app_debug", "消息来啦。。。：" + (msg.getConversation().getType() == TIMConversationType.C2C));
        // Group and other conversation types fall through to the final close without any action.
        if (msg.getConversation().getType() == TIMConversationType.C2C) {
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem customElem = (TIMCustomElem) elem;
                // The custom payload bytes are decoded as a JSON string with the platform default
                // charset.
                String resultJson = new String(customElem.getData());
                LogCatUtil.e("app_debug", "收到消息：" + resultJson);
                // msgType 2 marks a popup message that is shown but never stored; every other
                // value goes to the chat storage branch.
                int msgType = GsonUtils.getIntFromJSON(resultJson, "msgType");
                if (msgType == 2) {
                    ChatMessage chatMessage = GsonUtils.jsonToBean(resultJson, ChatMessage.class);
                    String userBuyRecordId = GsonUtils.getStringFromJSON(resultJson, "userBuyRecordId");
                    String avatar = GsonUtils.getStringFromJSON(resultJson, "avatar");
                    String display_name = GsonUtils.getStringFromJSON(resultJson, "display_name");
                    // The parsed ChatMessage only supplies the text; avatar and display name come
                    // straight from the JSON.
                    EventBus.getDefault().post(new C2CDialogEvent(chatMessage.getContent(), sender, avatar, display_name));
                    // Removes the message from its IM conversation after the popup event has been
                    // posted.
                    msg.remove();

                } else {
                    // This is a plain substring test: any payload containing the text
                    // userBuyRecordId, as a key or inside a value, continues; other payloads are
                    // only marked read and skipped.
                    if (!resultJson.contains("userBuyRecordId")) {
                        msg.getConversation().setReadMessage(msg);
                        realm.close();
                        return;
                    }
                    LogCatUtil.e("app_debug", "resultJson:" + resultJson);
                    ChatMessage chatMessage = GsonUtils.jsonToBean(resultJson, ChatMessage.class);
                    LogCatUtil.e("app_debug", "chatMessage:" + chatMessage.toString());
                    if (chatMessage != null) {
                        // The receive time replaces any timestamp from the payload, and the sender
                        // id is stored as easemob_id.
                        chatMessage.setCreate_time(System.currentTimeMillis());
                        chatMessage.setEasemob_id(sender);
                    }
                    realm.beginTransaction();
                    // copyToRealmOrUpdate inserts or overwrites by primary key, so a redelivered
                    // message with the same key replaces the earlier row.
                    realm.copyToRealmOrUpdate(chatMessage);
                    realm.commitTransaction();
                    //判断是否存在于sessionList
                    RealmResults<ChatSession> chatSessions = realm.where(ChatSession.class).equalTo("session_id", sender).findAll();
                    ChatSession chatSession = null;
                    if (chatSessions.isEmpty()) {
                        //新建条目
                        chatSession = new ChatSession();
                    } else {
                        //从数据库取出来时，要copyFromRealm出来
                        chatSession = realm.copyFromRealm(chatSessions.get(0));
                    }
                    //更新为最新一条消息相关内容
                    chatSession.setSession_id(sender);
                    chatSession.setUid(chatMessage.getUid());
                    chatSession.setAvatar(chatMessage.getAvatar());
                    chatSession.setName(chatMessage.getDisplay_name());
                    chatSession.setTime(System.currentTimeMillis());
                    // The unread count grows by one per stored message, e.g. a session at 3 unread
                    // becomes 4; nothing here resets it.
                    chatSession.setNotReadCount(chatSession.getNotReadCount() + 1);
                    // The whole ChatMessage is kept as JSON text in lastMessage, alongside the
                    // purchase record id and proId copied from it.
                    chatSession.setLastMessage(GsonUtils.serializedToJson(chatMessage));
                    chatSession.setUserBuyRecordId(chatMessage.getUserBuyRecordId());
                    chatSession.setProId(chatMessage.getProId());
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(chatSession);
                    realm.commitTransaction();
                    LogCatUtil.e("app_debug", "开始发送消息更新会话---:" + chatMessage.toString());
                    // Posted after both writes commit, so subscribers that query Realm already see
                    // the new message and session.
                    EventBus.getDefault().post(new NewMessageReceivedEvent(chatMessage));
                    // The is_open setting switches alerts off; when it is absent or false, the
                    // phone vibrates and plays the system sound.
                    boolean open_dis_interrupt = Settings.getBoolean("is_open", false);
                    if (!open_dis_interrupt) {
                        // Failures in vibration or sound are swallowed, so they cannot interrupt
                        // handling after the data is already saved.
                        try {
                            PlayerUtil.INSTANCE.playerVibrator();
                            PlayerUtil.INSTANCE.playSystemMusic();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        realm.close();
    }

    /**
     * tim是否登录
     *
     * @return 是否已登录
     */
    public boolean isLogin() {
        // Logged in means TIMManager reports a non-empty login user; null and empty both count as
        // logged out.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Built by loginTIM and passed to TIMManager.login inside initLive's iLive success callback.
     */
    private TIMUser timUser = null;

    /**
     * 登录
     */
    public void loginTIM() {
        // getUser never returns null, so the check below always passes and timUser is built even
        // from an empty stored user.
        user = UserHelper.getUser();
        if (user != null) {
            timUser = new TIMUser();
            timUser.setIdentifier(user.getTengxunAccount());   //云通信账号
            // Marks a login in progress; the IM login callbacks inside initLive set it back to
            // false on success or on error.
            Settings.setBoolean("is_login_progress", true);
            initLive();
        }
    }

    /**
     * 登录云直播，成功后再登录IM
     */
    private void initLive() {
        Log.e("ILVB_LINK", "iLiveLogin->env: " + ILiveLoginManager.getInstance().isLogin());
        // Everything below runs only while iLive has no AV context; if one is already present, the
        // call does nothing.
        if (ILiveSDK.getInstance().getAVContext() == null) {
            // The business layer is initialised before iLive login, and the credentials are read
            // fresh from UserHelper on each call.
            InitBusinessHelper.initApp(MainApplication.getAppContext());
            ILiveLoginManager.getInstance().iLiveLogin(UserHelper.getUser().getTengxunAccount(), UserHelper.getUser().getTengxunPassword(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("ILVB_LINK", "iLiveLogin->env: " + TIMManager.getInstance().getEnv());
                    // IM login happens only after iLive login succeeds, using the same Tencent
                    // password and the timUser built by loginTIM.
                    TIMManager.getInstance().login(Constants.sdkAppId, timUser, user.getTengxunPassword(), new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            Settings.setBoolean("is_login_progress", false);
                            LogCatUtil.e("app_debug", "TIM--login--fail:" + code + " errmsg: " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            // Calls initLive again after IM login; it repeats the iLive steps only
                            // if no AV context exists yet.
                            initLive();
                            Settings.setBoolean("is_login_progress", false);
                            // TIMLoginSuccessEvent tells subscribers that the IM session is ready.
                            EventBus.getDefault().post(new TIMLoginSuccessEvent());
                            LogCatUtil.e("app_debug", "TIM--login--success");
                            LogCatUtil.e("app_debug", "TIM--account:" + user.getTengxunAccount());
                        }
                    });
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // An iLive login error is only logged, and IM login is then not attempted.
                    Log.e("ILVB_LINK", errCode + errMsg);
                }
            });
            //注册被踢下线监听
            ILiveLoginManager.getInstance().setUserStatusListener((error, message) -> {
                // Same handling as onForceOffline: the stored user and chat history are cleared
                // first, then the dialog appears.
                UserHelper.loginOut();
                BaseActivity topActivity = MainApplication.activitys.get(MainApplication.activitys.size() - 1);
                DialogUtils.showStyleDialog(topActivity, "下线通知", "你的账号于" + DateFormatUtils.format(System.currentTimeMillis(), "HH:mm") + "在另一台手机登录了极速康问，为了能够正常使用，请重新登录？", "去登录", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        ArrayList<BaseActivity> activitys = MainApplication.activitys;
                        // Unlike onForceOffline, this loop starts at index 0, so every stacked
                        // activity is finished before the login screen opens.
                        for (int i = 0; i < activitys.size(); i++) {
                            BaseActivity activity = activitys.get(i);
                            activity.finish();
                        }
                        topActivity.startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            });
        }
    }

    /**
     * Logs out of IM only and leaves the stored app user untouched; callBack may be null, in which
     * case the result is ignored.
     */
    public void loginOutTIM(LoginOutCallBack callBack) {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                if (callBack != null)
                    callBack.loginOutFailure(s);
            }

            @Override
            public void onSuccess() {
                if (callBack != null) callBack.loginOutSuccess();
            }
        });
    }

    /**
     * Detaches the listener added by receiveMessages; after this, no new messages reach
     * handleMessage until it is added again.
     */
    public void removeMsgListener() {
        TIMManager.getInstance().removeMessageListener(messageListener);
    }

    /**
     * Result callbacks for loginOutTIM; loginOutFailure receives the SDK's error description.
     */
    public interface LoginOutCallBack {
        void loginOutSuccess();

        void loginOutFailure(String error);

    }
}
