/*
 * Shows a message list whose first row summarises system messages, followed by one row per
 * one-to-one conversation, plus a switch that reads and writes the account's isOpenShield setting.
 * Every rebuild, whether from initData, pull-to-refresh or any of the four EventBus events, goes
 * through getChatHistory. That requests the system messages, then in its callback clears the
 * adapter, adds the head row, collects conversation rows into allChatSessions through
 * getConversationList and saveChatSession, and appends them. The fields resultJson and timMessage
 * carry state from getConversationList into saveChatSession.
 */
package com.zalviren.sickonline.module.home.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.event.UpdateChatMessageEvent;
import com.zalviren.sickonline.module.home.adapter.ChatMessageAdapter;
import com.zalviren.sickonline.module.home.bean.SystemMessageItemBean;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.widget.SwitchButton;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 首页-消息
 */

public class HomeMessageFragment extends BaseFragment {

    /**
     * Tip container, shown only when no one-to-one conversation has any cached message.
     */
    @BindView(R.id.tv_tips)
    LinearLayout tv_tips;
    @BindView(R.id.message_switch_button)
    SwitchButton switchButton;
    @BindView(R.id.message_recycler)
    RecyclerView messageRecycler;
    @BindView(R.id.message_refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Created in initView; the list rebuild in getSysUnReadCount's callback writes into it.
     */
    private ChatMessageAdapter adapter;
    /**
     * Scratch list refilled on each rebuild; it is cleared before the conversations are read
     * again, so rows are not duplicated.
     */
    private List<ChatSession> allChatSessions = new ArrayList<>();

    /**
     * A changed chat message rebuilds the whole list rather than patching one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateChatMessageEvent event) {
        getChatHistory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageReceivedEvent event) {
        // The count starts again with each consultation's purchase record.
        if (!TextUtils.equals(consultId, event.getChatMessage().getUserBuyRecordId())) {
            consultId = event.getChatMessage().getUserBuyRecordId();
            index = 0;
        }
        // Example: the first two messages for purchase record A give index 1 and then 2, and each
        // calls startConsult. A third message for A gives 3 and skips the call. A message for
        // record B resets the count to 0, then raises it to 1.
        index++;
        // Only the first two messages per purchase record notify the backend.
        if (index>=1&&index<=2){
            //通知后台医生开始会话
            startConsult(event.getChatMessage());
        }
        getChatHistory();
    }

    /**
     * Posts the message's purchase record id and proId. Success is only logged and errors are
     * ignored, so this call never changes the list.
     */
    private void startConsult(ChatMessage chatMessage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userBuyRecordId", chatMessage.getUserBuyRecordId());
        params.put("proId", chatMessage.getProId());
        NetworkManager.INSTANCE.post("https://backend.example/doctor_online/commonRequest.action?actionName=api.consult.startConsult",
                params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                LogCatUtil.e("chatlog", "会话列表收到医生消息--开始咨询...");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * A push notice only triggers a rebuild, so the head row's unread count is refetched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPushMessageEvent event) {
        getChatHistory();
    }

    /**
     * Reading a system message rebuilds the list so the head row's unread count drops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemMessageReadEvent event) {
        getChatHistory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_message;
    }


    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice, which would happen if init runs again on this instance.
     */
    @Override
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SinaRefreshView header = new SinaRefreshView(getContext());
        header.setArrowResource(R.mipmap.refresh_arrow);
        ((TextView) header.findViewById(R.id.tv)).setTextSize(14);
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is used; the list is never paged.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void initView() {
        messageRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        messageRecycler.setVerticalScrollBarEnabled(false);
        messageRecycler.setAdapter(adapter = new ChatMessageAdapter(getContext()));
    }

    @Override
    public void initData() {
        // The progress shown here is hidden only by getInterruptStatus's callbacks; the chat
        // history request never hides it.
        showProgress("请稍候...");
        getInterruptStatus();
        getChatHistory();
    }

    private void getChatHistory() {
        // Everything starts from the system-message request; the conversation rows are built only
        // inside its success callback.
        getSysUnReadCount();
    }

    private void getSysUnReadCount() {
        NetworkManager.INSTANCE.get("https://backend.example/doctor_online/commonRequest.action?actionName=api.other.listSysMessage",
                new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // Parses the sysMessages array out of the response into beans.
                List<SystemMessageItemBean> messageBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response,
                        "sysMessages"), new TypeToken<List<SystemMessageItemBean>>() {
                }.getType());
                SystemMessageItemBean messageItemBean = new SystemMessageItemBean();
                // Keeps only element 0. With an empty list, messageItemBean stays the freshly
                // constructed bean, and the head row is built from its fields.
                for (int i = 0; i < messageBeanList.size(); i++) {
                    SystemMessageItemBean itemBean = messageBeanList.get(i);
                    if (i == 0) messageItemBean = itemBean;
                }
                // Both lists are cleared here, inside the callback, so overlapping refreshes
                // replace the rows instead of stacking them.
                adapter.clear();
                allChatSessions.clear();
                ChatSession headSession = new ChatSession();
                // The head row's badge comes from un_read_number. Its last message is the first
                // system message serialised to JSON.
                headSession.setNotReadCount(GsonUtils.getIntFromJSON(response, "un_read_number"));
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setContent(messageItemBean.getContent());
                chatMessage.setCreate_time(messageItemBean.getPushTime());
                headSession.setLastMessage(GsonUtils.serializedToJson(chatMessage));
                adapter.add(headSession);
                // getConversationList runs synchronously and fills allChatSessions, so addAll must
                // come after it to see the new rows.
                getConversationList();
                adapter.addAll(allChatSessions);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * index and consultId hold the per-purchase-record message count used by the
     * NewMessageReceivedEvent handler.
     */
    private int index;
    private String consultId;
    /**
     * True only while the failure callback reverts the switch; it makes the switch listener skip
     * sending a change.
     */
    private boolean restoring;
    private Intent intent;
    /**
     * Last custom-message JSON read by getConversationList; saveChatSession parses this field
     * rather than a parameter.
     */
    private String resultJson;
    private TIMMessage timMessage;

    private void getConversationList() {
        boolean hasMessages = false;
        List<TIMConversation> allConversation = TIMManager.getInstance().getConversionList();
        LogCatUtil.e("chatlog", "allConversation--size:" + allConversation.size());
        for (TIMConversation conversation : allConversation) {
            // Only C2C conversations produce rows; other types match no case and are skipped.
            switch (conversation.getType()) {
                case C2C:

                    // Reads up to 20 cached messages. Element 0 is treated as the newest, and only
                    // element 0 of each message is inspected.
                    List<TIMMessage> lastMsgs = conversation.getLastMsgs(20);
                    if (lastMsgs.size() > 0) hasMessages = true;

                    if (lastMsgs.size() == 0) continue;

                    timMessage = lastMsgs.get(0);
                    TIMElem elem = timMessage.getElement(0);
                    if (elem instanceof TIMCustomElem) {
                        TIMCustomElem customElem = (TIMCustomElem) elem;
                        resultJson = new String(customElem.getData());
                        LogCatUtil.e("chatlog", "last--resultJson:" + resultJson);

                        try {
                            // Parsing here only checks that the text is valid JSON; a
                            // JSONException skips this conversation without adding a row.
                            new JSONObject(resultJson);
                            // 最新一条不是会话消息时，向前查找带购买记录的消息
                            if (!resultJson.contains("userBuyRecordId")) {
                                // The scan starts again at index 0, and the first custom message
                                // carrying userBuyRecordId becomes the row. If none carries it,
                                // the conversation gets no row.
                                for (int i = 0; i < lastMsgs.size(); i++) {
                                    TIMMessage message = lastMsgs.get(i);
                                    TIMElem element = message.getElement(0);
                                    if (element instanceof TIMCustomElem) {
                                        customElem = (TIMCustomElem) element;
                                        resultJson = new String(customElem.getData());
                                        if (resultJson.contains("userBuyRecordId")) {
                                            timMessage = message;
                                            LogCatUtil.e("chatlog", "筛选最后一条msg:" + resultJson);
                                            // resultJson has just been set to this message's data,
                                            // which saveChatSession depends on.
                                            saveChatSession(conversation, timMessage);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                saveChatSession(conversation, timMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogCatUtil.e("chatlog", "会话最新一条消息:" + resultJson);
                    }
                    break;
            }

        }

        // Visibility follows whether any C2C conversation had messages, even if none of them
        // produced a row.
        if (!hasMessages) {
            tv_tips.setVisibility(View.VISIBLE);
        } else {
            tv_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the JSON yields no ChatMessage and false after adding a row; the callers
     * ignore the result.
     */
    private boolean saveChatSession(TIMConversation conversation, TIMMessage timMessage) {
        ChatMessage chatMessage = GsonUtils.jsonToBean(resultJson, ChatMessage.class);
        if (chatMessage == null) return true;
        chatMessage.setEasemob_id(timMessage.getSender());
        ChatSession chatSession = new ChatSession();
        chatSession.setSession_id(conversation.getPeer());
        chatSession.setUid(chatMessage.getUid());
        // The current user's id is turned into a string and compared with the message uid. For
        // example, with id 42 and uid "42", the sender-side avatar and name are shown; otherwise
        // the message's own avatar and display_name are shown.
        if ((UserHelper.getUser().getIde() + "").equals(chatMessage.getUid())) {
            chatSession.setAvatar(chatMessage.getFromAvatar());
            chatSession.setName(chatMessage.getFromName());
        } else {
            chatSession.setAvatar(chatMessage.getAvatar());
            chatSession.setName(chatMessage.getDisplay_name());
        }
        chatSession.setTime(chatMessage.getCreate_time());
        // The conversation's unread count is narrowed from long to int for the row badge.
        chatSession.setNotReadCount((int) conversation.getUnreadMessageNum());
        chatSession.setLastMessage(GsonUtils.serializedToJson(chatMessage));
        chatSession.setUserBuyRecordId(chatMessage.getUserBuyRecordId());
        chatSession.setProId(chatMessage.getProId());
        allChatSessions.add(chatSession);
        return false;
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The rebuild starts after 500 ms. The refresh indicator is closed right after the
                // request is sent, without waiting for the response.
                handler.postDelayed(() -> {
                    getChatHistory();
                    refreshLayout.finishRefreshing();
                }, 500);
            }
        });

        switchButton.setOnCheckedChangeListener((view, isChecked) -> {
            // Skips switch changes made by the error path in changeStatus so the reverted value is
            // not posted back.
            if (restoring) return;
            showProgress("操作中...");
            changeStatus(isChecked);
        });
    }


    private void getInterruptStatus() {
        NetworkManager.INSTANCE.post("https://backend.example/doctor_online/commonRequest.action?actionName=api.user.getAccountInfo",
                new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // An isOpenShield value of 2 means the switch is on; any other value means off.
                // The result is also cached in Settings under is_open.
                int shieldStatus = GsonUtils.getIntFromJSON(response, "accountInfo", "isOpenShield");
                Settings.setBoolean("is_open", shieldStatus == 2);
                // The binding nulls switchButton on unbind, so a late response must not touch it.
                if (switchButton != null) {
                    switchButton.setChecked(shieldStatus == 2);
                    hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
            }
        });
    }


    private void changeStatus(boolean isChecked) {
        HashMap<String, String> params = new HashMap<>();
        // Maps the switch to the server's codes: checked sends "2" and unchecked sends "1".
        params.put("isOpenShield", (isChecked ? 2 : 1) + "");
        NetworkManager.INSTANCE.post("https://backend.example/doctor_online/commonRequest.action?actionName=api.user.updateAccountInfo",
                params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                hideProgress();
                // The local is_open flag changes only after the server accepts the change.
                Settings.setBoolean("is_open", isChecked);
                LogCatUtil.e("chatlog", Settings.getBoolean("is_open", isChecked) + "");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                showToast(errorMessage);
                if (switchButton != null) {
                    // Back to the state the server kept, without sending it again.
                    restoring = true;
                    switchButton.setChecked(!isChecked);
                    restoring = false;
                }
            }
        });
    }
}
