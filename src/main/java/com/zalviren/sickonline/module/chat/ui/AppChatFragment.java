/*
 * Runs a one-to-one chat screen for a paid consultation. It loads the conversation history page by
 * page from a TIMConversation and sends text, emoji, image and voice messages. init builds
 * mChatSession from the arguments, then asks for an upload token. Only after that answers does
 * getAllMessages load the first page and getBackStartTime fetch the service status that drives the
 * countdown. Outgoing messages are written to Realm together with the session, appended to
 * mChatMessageList and handed to ChatManager; the matching TIMMessage is added when
 * SendChatSuccessEvent arrives. chatStatus is shared by every send path, and a value of 2 blocks
 * sending.
 */
package com.zalviren.sickonline.module.chat.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.ChatManager;
import com.zalviren.sickonline.module.chat.ChatManager.MessageFactory;
import com.zalviren.sickonline.module.chat.adapter.AppChatAdapter;
import com.zalviren.sickonline.module.chat.bean.ChatMessage;
import com.zalviren.sickonline.module.chat.bean.ChatSession;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.event.SendChatSuccessEvent;
import com.zalviren.sickonline.module.chat.ui.face.EmojiFactory;
import com.zalviren.sickonline.module.chat.ui.face.EmojiPageAdapter;
import com.zalviren.sickonline.module.chat.ui.voiceRecorder.RecorderVoiceView;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.utils.StatusBarUtil;
import com.zalviren.sickonline.utils.UIUtil;
import com.zalviren.sickonline.utils.ValidateUtils;
import com.zalviren.sickonline.utils.ViewUtil;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.TitleBarLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.storage.UploadManager;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AppChatFragment extends BaseFragment {


    @BindView(R.id.chat_title_rl)
    TitleBarLayout titleRl;
    @BindView(R.id.messageListView)
    ListView messageListView;
    @BindView(R.id.expand_img)
    ImageView expand_img;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.bottom_assist_layout)
    LinearLayout assistLayout;
    @BindView(R.id.recordIv)
    ImageView recordIv;
    @BindView(R.id.chatInputEditText)
    EditText chatInputEditText;
    @BindView(R.id.actionLayout)
    FrameLayout actionLayout;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.emojiViewPager)
    ViewPager emojiViewPager;
    @BindView(R.id.videoCall_layout)
    LinearLayout videoCall_layout;
    @BindView(R.id.voiceCall_layout)
    LinearLayout voiceCall_layout;
    @BindView(R.id.chat_left_time_tv)
    TextView leftTimeTv;
    @BindView(R.id.chat_status_tv)
    TextView chatStatusTv;
    @BindView(R.id.chat_refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.send_layout)
    LinearLayout sendLayout;
    @BindView(R.id.recorderVoiceViewLayout)
    RecorderVoiceView recorderVoiceViewLayout;
    @BindView(R.id.right_text)
    TextView right_text;
    /**
     * Last visible window height seen by the global layout listener. It stays 0 until the first
     * layout pass records a baseline.
     */
    int rootViewVisibleHeight;
    /**
     * Height of the soft keyboard, taken from the last visible-height drop of more than 200 px.
     */
    int keybordHeight = 0;


    /**
     * Passed to AppChatAdapter by reference, so adds here show after notifyDataSetChanged. History
     * pages are inserted at the front and new messages appended at the end.
     */
    private List<ChatMessage> mChatMessageList = new ArrayList<>();
    /**
     * Kept alongside mChatMessageList for the adapter. Its element 0 is the anchor passed to
     * getAllChatMessage when older history is requested.
     */
    private List<TIMMessage> allTimMessages = new ArrayList<>();
    /**
     * Obtained when the fragment is constructed. Every write in this class wraps
     * copyToRealmOrUpdate in its own begin/commit pair.
     */
    private Realm realm = Realm.getDefaultInstance();
    /**
     * Set up by initExtra before anything reads it. Its session_id names the C2C conversation and
     * its record and pro ids go to the countdown request.
     */
    private ChatSession mChatSession;

    /**
     * sendMessage already added the ChatMessage, so only the TIM side is appended here. The
     * conversation's newest message is taken as the one just sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendChatSuccessEvent event) {
        LogCatUtil.e("chat_debug", "消息发送成功...");
        List<TIMMessage> timMessages = conversation.getLastMsgs(1);
        if (timMessages.get(0) != null) {
            allTimMessages.add(timMessages.get(0));
            LogCatUtil.e("chat_debug", "开始刷新ui");
            // The adapter exists only once the first history page has arrived.
            if (mChatAdapter != null) {
                mChatAdapter.notifyDataSetChanged();
            }
            // Posted so the selection is applied after the list has re-laid out with the new row.
            messageListView.post(() -> messageListView.setSelection(mChatMessageList.size() - 1));
        }
    }


    /**
     * Filled by getUpToken and passed to every UploadManager.put call.
     */
    private String upToken;
    private UploadManager uploadManager;
    /**
     * Prefix joined in front of the key returned by an upload to form the message URL.
     */
    private String domain;
    /**
     * Remaining service time in seconds, decremented by the countdown task.
     */
    private int leftTime;
    private Timer timer = new Timer();
    private String userBuyRecordId;
    private String proId;
    private boolean hasGetTime;
    private boolean isNeedBackTime;
    /**
     * 1 while consulting, 0 before start, 2 once ended. It starts at 1 so sending works before the
     * status request answers, and it is overwritten by getBackStartTime and by the countdown.
     */
    private int chatStatus = 1;


    /**
     * Position in the current selection of the image being uploaded. It is reset to 0 for every
     * new batch.
     */
    private int uploadIndex = 0;
    /**
     * Collects the uploaded image URLs of one batch, separated by commas.
     */
    StringBuilder sb = new StringBuilder();

    /**
     * Called by the video-call button once camera, audio and storage permissions are granted.
     */
    protected void startVideoCall() {}

    protected void startVoiceCall() {}

    /**
     * The camera and the gallery both report with CHOOSE_REQUEST, so both arrive here. Cancelled
     * picks (not RESULT_OK) are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (ValidateUtils.isValidate(selectList)) {
                        // Images are refused once the service has ended (chatStatus 2).
                        if (chatStatus != 2) {
                            // Both are reset before each batch so URLs and the index from an
                            // earlier batch do not carry over into this one.
                            uploadIndex = 0;
                            sb = new StringBuilder();
                            sendImages(selectList);
                        } else {
                            showToast("服务已结束");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The progress dialog opened here is closed from the upload callbacks.
     */
    private void sendImages(List<LocalMedia> selectList) {
        showProgress("请稍候...");
        uploadImage(selectList);
    }


    /**
     * Fills in the session and order fields and stores the message and then the session in Realm.
     * It adds the message to the visible list before ChatManager sends it, so the row appears even
     * before the send completes.
     */
    private void sendMessage(ChatMessage chatMessage) {
        chatMessage.setEasemob_id(mChatSession.getSession_id());
        chatMessage.setAvatar(UserHelper.getUser().getHeadUrl());
        chatMessage.setUserBuyRecordId(getArguments().getString("record_id"));
        chatMessage.setProId(getArguments().getString("pro_id"));
        chatMessage.setFromName(mChatSession.getName());
        chatMessage.setFromAvatar(mChatSession.getAvatar());
        chatMessage.setMsgType(1);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(chatMessage);
        realm.commitTransaction();


        if (mChatSession == null) {
            mChatSession = new ChatSession();
        }
        mChatSession.setSession_id(mChatSession.getSession_id());
        mChatSession.setAvatar(mChatSession.getAvatar());
        mChatSession.setName(mChatSession.getName());
        mChatSession.setUid(mChatSession.getUid());
        mChatSession.setTime(System.currentTimeMillis());
        // The session keeps the serialized message as its last message, stamped with the current
        // time.
        mChatSession.setLastMessage(GsonUtils.serializedToJson(chatMessage));
        mChatSession.setUserBuyRecordId(getArguments().getString("record_id"));
        orderId = getArguments().getString("record_id");
        mChatSession.setProId(getArguments().getString("pro_id"));
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(mChatSession);
        realm.commitTransaction();
        // The matching TIMMessage is appended later by the SendChatSuccessEvent handler.
        mChatMessageList.add(chatMessage);
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
        LogCatUtil.e("chat_debug", "数据加入集合");
        ChatManager.getInstance().sendMessage(chatMessage);
    }

    /**
     * Stays null until the first history page succeeds, which is why notify calls before that
     * point are guarded.
     */
    private AppChatAdapter mChatAdapter;

    @Override
    public void onDestroyView() {
        // The countdown ticks update the views, so it stops with them; the next view fetches it
        // again (init -> getUpToken -> getBackStartTime).
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
        // init registers again when the view is rebuilt, and its isRegistered check prevents a
        // second registration.
        EventBus.getDefault().unregister(this);
    }

    public AppChatFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_app_chat;
    }

    /**
     * initExtra must run first, because getUpToken (through getAllMessages) and readAllMessages
     * both read mChatSession.
     */
    @Override
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SinaRefreshView refreshView = new SinaRefreshView(getContext());
        refreshView.setArrowResource(R.mipmap.refresh_arrow);
        TextView textView = refreshView.findViewById(R.id.tv);
        textView.setTextSize(14);
        refreshLayout.setHeaderView(refreshView);
        // Only pull-down is enabled; it fetches older history in initListener.
        refreshLayout.setEnableLoadmore(false);

        initExtra();
        getUpToken();
        readAllMessages();
    }

    /**
     * Marks the session's C2C conversation as read. It also stores the conversation that the
     * SendChatSuccessEvent handler queries.
     */
    private void readAllMessages() {
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, mChatSession.getSession_id());
        conversation.setReadMessage();
    }

    /**
     * History and the countdown are loaded once the upload token request answers, also on error
     * (then only uploads fail).
     */
    private void getUpToken() {
        String url = "https://api.example/doctor_online/commonRequest.action?actionName=api.other.qiniuConfig";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post(url, params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // The response keys uptoken and prefix feed every later upload and the URLs built
                // from it.
                upToken = GsonUtils.getStringFromJSON(response, "uptoken");
                domain = GsonUtils.getStringFromJSON(response, "prefix");
                getAllMessages();
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
                // On error upToken and domain stay unset, but history and the countdown still
                // load.
                getAllMessages();
            }
        });
    }

    private String resultImageUrl, resultAudioUrl;

    /**
     * Uploads the image at uploadIndex from its compressed path under a timestamp key. On success
     * it either recurses for the next image or, after the last one, sends every image in selection
     * order. For example, with three images sb holds "u0,u1," after two uploads and "u0,u1,u2"
     * after the third, and message kk gets split(",")[kk]. An upload whose info is not OK ends the
     * chain, and no message is sent for the batch.
     */
    private void uploadImage(List<LocalMedia> localMedia) {
        LocalMedia currentMedia = localMedia.get(uploadIndex);
        uploadManager = new UploadManager();
        uploadManager.put(currentMedia.getCompressPath(), System.currentTimeMillis() + ".png", upToken, (key, info, response) -> {
            hideProgress();
            if (info.isOK()) {
                // The returned key is appended to the domain prefix to form the public URL.
                String path = domain + GsonUtils.getStringFromJSON(response.toString(), "key");
                uploadIndex++;
                if (uploadIndex == localMedia.size()) {
                    hideProgress();
                    sb.append(path);
                    hideProgress();
                    resultImageUrl = sb.toString();
                    for (int kk = 0; kk < localMedia.size(); kk++) {
                        LocalMedia media = localMedia.get(kk);
                        String localUrl = media.getPath();
                        // The message is created with the local path; only its content is replaced
                        // with the uploaded URL.
                        ChatMessage chatMessage = MessageFactory.getInstance().createImageMessage(localUrl);
                        chatMessage.setContent(resultImageUrl.split(",")[kk]);
                        sendMessage(chatMessage);
                    }
                } else {
                    sb.append(path);
                    sb.append(",");
                    uploadImage(localMedia);
                }
            }
        }, null);
    }

    /**
     * Uploads one recording under a timestamp ".wav" key. On success it sends a voice message
     * built from the local path and duration, with the remote URL as its content. Nothing is sent
     * when the upload fails.
     */
    private void uploadAudio(String voicePath, int voiceTime) {
         uploadManager = new UploadManager();
        LogCatUtil.e("chat_debug", "录音本地--voicePath：" + voicePath);
        uploadManager.put(voicePath, System.currentTimeMillis() + ".wav", upToken, (key, info, response) -> {
            hideProgress();
            if (info.isOK()) {
                hideProgress();
                resultAudioUrl = domain + GsonUtils.getStringFromJSON(response.toString(), "key");
                ChatMessage chatMessage = MessageFactory.getInstance().createVoiceMessage(voicePath, voiceTime);
                LogCatUtil.e("chat_debug", "上传录音成功:" + resultAudioUrl);
                chatMessage.setContent(resultAudioUrl);
                sendMessage(chatMessage);
            }
        }, null);
    }

    /**
     * Reuses the stored session for this session_id when one exists and resets its unread count.
     * Otherwise a new one is created. Fields are then overwritten from the arguments. Changes made
     * after its copyToRealmOrUpdate are not stored here.
     */
    private void initExtra() {
        Bundle extras = getArguments();
        // Looks up stored sessions whose session_id matches the argument; only the first match is
        // used.
        final RealmResults<ChatSession> chatSessions = realm.where(ChatSession.class).equalTo("session_id", extras.getString("session_id")).findAll();
        if (chatSessions.size() > 0) {
            // copyFromRealm returns an unmanaged object, so its setters can be called outside a
            // transaction.
            mChatSession = realm.copyFromRealm(chatSessions.get(0));
            mChatSession.setNotReadCount(0);
        }
        if (mChatSession != null) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(mChatSession);
            realm.commitTransaction();
        }
        //如果之前没有聊天就创建一个新的session
        if (mChatSession == null) {
            mChatSession = new ChatSession();
            mChatSession.setSession_id(extras.getString("session_id"));
        }
        LogCatUtil.e("chat_debug", "创建的session_id:" + extras.getString("session_id"));
        mChatSession.setUid(extras.getString("uid"));
        mChatSession.setTime(System.currentTimeMillis());
        mChatSession.setAvatar(extras.getString("avatar"));
        mChatSession.setName(extras.getString("nick_name"));
        mChatSession.setNotReadCount(0);
        mChatSession.setUserBuyRecordId(extras.getString("record_id"));
        mChatSession.setProId(extras.getString("pro_id"));
        // Also copied into fields that NewMessageReceivedEvent later overwrites with the ids
        // carried by incoming messages.
        userBuyRecordId = extras.getString("record_id");
        proId = extras.getString("pro_id");

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
            }
        });
    }

    @Override
    protected void initView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageListView.getLayoutParams();
        LinearLayout root = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The listener stays with the window after its view goes (the fields are then unbound
            // or hold the next view), so it acts only for its own view.
            if (rootView != root) {
                return;
            }
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first layout pass only records the baseline height.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //软键盘显示出来
            if (rootViewVisibleHeight != visibleHeight) {
                // Only changes larger than 200 px count as the keyboard moving. The baseline is
                // updated only then, so smaller changes are still compared with the old height.
                if (rootViewVisibleHeight - visibleHeight > 200) { //根据软键盘弹起高度判断showW是否改变了
                    keybordHeight = rootViewVisibleHeight - visibleHeight;
                    // List height is screen height minus 144dp, the status bar and the keyboard.
                    // For example, a 1920 px screen at density 3 (432 px), a 72 px status bar and
                    // an 800 px keyboard give 616 px.
                    layoutParams.height = ViewUtil.getScreenHeightPixels(getContext()) - (ViewUtil.dp2px(getContext(), 144) + StatusBarUtil.getStatusBarHeight(getActivity()) + keybordHeight);
                    messageListView.setLayoutParams(layoutParams);
                    messageListView.post(() -> messageListView.setSelection(mChatMessageList.size() - 1));
                    rootViewVisibleHeight = visibleHeight;
                }
                //软键盘隐藏起来
                else if (visibleHeight - rootViewVisibleHeight > 200) { //根据软键盘弹起高度判断显示如果显示高度改变了
                    // The same formula without the keyboard term restores the full height.
                    layoutParams.height = ViewUtil.getScreenHeightPixels(getContext()) - (ViewUtil.dp2px(getContext(), 144) + StatusBarUtil.getStatusBarHeight(getActivity()));
                    messageListView.setLayoutParams(layoutParams);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
        boolean isGroup = getArguments().getBoolean("is_group");
        if (isGroup) {
            videoCall_layout.setVisibility(View.GONE);
        } else {
            videoCall_layout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        titleRl.setTitle(mChatSession.getName());
        titleRl.setRightText("档案");
        titleRl.setOnRightTextClickListener(() -> {
            String sickUid = getArguments().getString("uid");
            WebViewActivity.startActivity(getContext(),"https://api.example/doctor_online/h5/wap/tmpl/doctor/healthFile.html?id=" + sickUid + "&key=" + UserHelper.getCurrentToken()+"&uid="+ UserHelper.getUser().getIde());
        });
        initEmojiPage();
        initVoiceRecord();
    }

    private TIMConversation conversation;

    /**
     * Passing a null anchor loads the newest page, and the countdown request follows right after.
     */
    private void getAllMessages() {
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, mChatSession.getSession_id());
        getAllChatMessage(conversation, null);

        getBackStartTime();
    }

    /**
     * Number of messages asked for per history request.
     */
    private int pageSize = 20;
    private List<Timer> timers = new ArrayList<>();

    /**
     * Fetches pageSize messages with lastTimMessage as the anchor. Only custom-element messages
     * whose JSON has userBuyRecordId and parses into a ChatMessage are kept. Each kept message
     * goes to the front of both lists, so the last one of the page ends up at index 0 and becomes
     * the next anchor.
     */
    private void getAllChatMessage(TIMConversation conversation, TIMMessage lastTimMessage) {
        conversation.getMessage(
                pageSize,
                lastTimMessage,
                new TIMValueCallBack<List<TIMMessage>>() {//获取消息成功
                    @Override
                    public void onError(int code, String desc) {
                        if (refreshLayout != null) {
                            refreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        LogCatUtil.e("chat_debug", "刷新--timMessages--size:" + timMessages.size());

                        // A null refresh layout means the views are gone, and the page is dropped.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefreshing();
                            for (TIMMessage timMessage : timMessages) {
                                TIMElem timElem = timMessage.getElement(0);
                                if (timElem instanceof TIMCustomElem) {
                                    TIMCustomElem timCustomElem = (TIMCustomElem) timElem;
                                    String resultJson = new String(timCustomElem.getData());
                                    LogCatUtil.e("chat_debug", "resultJson：" + resultJson);

                                    try {
                                        JSONObject obj = new JSONObject(resultJson);
                                        // Messages without userBuyRecordId are skipped. Invalid
                                        // JSON is only logged, and the Gson parse below still gets
                                        // a try.
                                        if (!obj.has("userBuyRecordId")) {
                                            continue;
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ChatMessage chatMessage = GsonUtils.jsonToBean(resultJson, ChatMessage.class);
                                    if (chatMessage != null) {
                                        allTimMessages.add(0, timMessage);
                                        mChatMessageList.add(0, chatMessage);
                                    }
                                }
                            }

                            LogCatUtil.e("chat_debug", "---------------------------：");
                            // The first page creates the adapter and jumps to the bottom. Later
                            // pages keep the adapter and select the row at the returned count
                            // minus one, so the view stays near the old top (20 returned → row
                            // 19).
                            if (page == 1) {
                                mChatAdapter = new AppChatAdapter(mContext, mChatMessageList, allTimMessages, messageListView);
                                messageListView.setAdapter(mChatAdapter);
                                messageListView.setSelection(mChatMessageList.size() - 1);
                            } else {
                                mChatAdapter.notifyDataSetChanged();
                                if (timMessages.size() > 0) {
                                    messageListView.setSelection(timMessages.size() - 1);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts the session's order and pro ids. The status is stored in chatStatus before the view
     * check, so sending rules follow it even without views. Status 1 with a positive
     * serviceTimeCount starts the countdown, 0 shows not started, and any other value shows ended.
     * Status 1 with a count of 0 or less leaves the views as they were.
     */
    private void getBackStartTime() {
        String url = "https://api.example/doctor_online/commonRequest.action?actionName=api.consult.picConsultTimeCount";
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", mChatSession.getUserBuyRecordId());
        params.put("proId", mChatSession.getProId());
        NetworkManager.INSTANCE.post(url, params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                LogCatUtil.e("chat_debug", "倒計時:" + response);
                int status = GsonUtils.getIntFromJSON(response, "status");
                chatStatus = status;
                // The views may already be unbound when the response arrives; nothing is shown
                // then.
                if (leftTimeTv == null) {
                    return;
                }
                if (status == 1) {//开始
                    int serviceTimeCount = GsonUtils.getIntFromJSON(response, "serviceTimeCount");
                    if (serviceTimeCount > 0) {
                        startBack(serviceTimeCount);
                        leftTimeTv.setVisibility(View.VISIBLE);
                        right_text.setVisibility(View.VISIBLE);
                    }
                } else if (status == 0) {
                    chatStatusTv.setText("未开始");
                    leftTimeTv.setVisibility(View.GONE);
                    right_text.setVisibility(View.GONE);
                } else {//结束
                    if (leftTimeTv == null) {
                        return;
                    }
                    leftTimeTv.setText("0小时0分");
                    leftTimeTv.setVisibility(View.GONE);
                    right_text.setVisibility(View.GONE);
                    chatStatusTv.setText("已结束");
                }

                // The error path and this path both hide the dialog opened by an image or voice
                // send.
                hideProgress();
            }

            @Override
            public void onError(int code, String errorMessage) {
                hideProgress();
            }
        });
    }

    /**
     * leftTime is in seconds and ticks down every 1000 ms, starting at once. Each call cancels the
     * running countdown and schedules its task on a new Timer, so one task counts leftTime down.
     */
    private void startBack(int serviceTimeCount) {
        leftTime = serviceTimeCount;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // TimerTask runs on the Timer's own thread, so each tick hands its view updates to
        // handler.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    // Seconds are split into hours and minutes, with the remaining seconds
                    // dropped. For example, 5430 gives 1 hour and 30 minutes.
                    int hour = leftTime / 60 / 60;
                    int minute = leftTime / 60 % 60;
                    leftTimeTv.setText((hour < 0 ? 0 : hour) + "小时" + (minute < 0 ? 0 : minute) + "分");
                    // Reaching zero marks the service ended (chatStatus 2) and stops this timer.
                    if (leftTime <= 0) {
                        chatStatus = 2;
                        chatStatusTv.setText("已结束");
                        leftTimeTv.setVisibility(View.GONE);
                        right_text.setVisibility(View.GONE);
                        if (timer != null) {
                            timer.cancel();
                            timer.purge();
                        }
                    } else {
                        chatStatus = 1;
                        chatStatusTv.setText("咨询中");
                        leftTimeTv.setVisibility(View.VISIBLE);
                        right_text.setVisibility(View.VISIBLE);
                    }
                    // Decremented after display, so the first tick shows the full count.
                    leftTime--;
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void initListener() {

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                handler.postDelayed(() -> {
                    if (allTimMessages.size() == 0) {
                        refreshLayout.finishRefreshing();
                    } else {
                        page++;
                        getAllChatMessage(conversation, allTimMessages.get(0));
                    }
                }, 300);
            }


        });

        chatInputEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Triggered by the IME send action or an Enter key event. It returns true for both,
            // including refused sends, so the editor does no default handling.
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                if (TextUtils.isEmpty(chatInputEditText.getText().toString())) {
                    Toast.makeText(getActivity(), "不能发送空消息", Toast.LENGTH_SHORT).show();
                } else {
                    if (chatStatus != 2) {
                        sendText(chatInputEditText.getText().toString());
                        InputMethodUtils.hideSoftInput(getActivity());
                        chatInputEditText.setText("");
                    } else {
                        showToast("服务已结束");
                    }
                }
                handled = true;
            }
            return handled;
        });

        chatInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty input shows the expand button; any text shows the send button in its
                // place.
                if (!TextUtils.isEmpty(s)) {
                    expand_img.setVisibility(View.GONE);
                    sendTv.setVisibility(View.VISIBLE);
                } else {
                    expand_img.setVisibility(View.VISIBLE);
                    sendTv.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Touching the list closes every panel and the keyboard. It returns false so the list
        // still scrolls.
        messageListView.setOnTouchListener((v, event) -> {
            actionLayout.setVisibility(View.GONE);
            assistLayout.setVisibility(View.GONE);
            recorderVoiceViewLayout.setVisibility(View.GONE);
            InputMethodUtils.hideSoftInput(getActivity());
            return false;
        });
    }

    private void sendText(String text) {
        ChatMessage chatMessage = MessageFactory.getInstance().createTextMessage(text);
        sendMessage(chatMessage);
    }

    @Override
    @OnClick({R.id.take_photo_layout, R.id.voiceCall_layout, R.id.videoCall_layout, R.id.photo_select_layout, R.id.chatInputEditText, R.id.emotion_img, R.id.expand_img, R.id.send_tv, R.id.recordIv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo_layout:
                showTakePhoto();
                break;
            case R.id.photo_select_layout:
                showPictureSelector();
                break;

            case R.id.chatInputEditText:
                assistLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                break;
            case R.id.emotion_img:
                assistLayout.setVisibility(View.GONE);
                recorderVoiceViewLayout.setVisibility(View.GONE);
                // The pager's old visibility is read before the pager is toggled, so actionLayout
                // and the pager flip together.
                actionLayout.setVisibility(emojiViewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                emojiViewPager.setVisibility(emojiViewPager.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                InputMethodUtils.hideSoftInput(getActivity());
                messageListView.post(() -> messageListView.setSelection(mChatMessageList.size() - 1));
                break;
            case R.id.expand_img:
                InputMethodUtils.hideSoftInput(getActivity());
                actionLayout.setVisibility(View.GONE);
                emojiViewPager.setVisibility(View.GONE);
                recorderVoiceViewLayout.setVisibility(View.GONE);
                assistLayout.setVisibility(assistLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                messageListView.post(() -> messageListView.setSelection(mChatMessageList.size() - 1));
                break;
            case R.id.send_tv:
                // The send button checks with ValidateUtils, while the keyboard path checks with
                // TextUtils.
                if (!ValidateUtils.isValidate(chatInputEditText.getText().toString())) {
                    showToast("不能发送空消息");
                } else {
                    if (chatStatus != 2) {
                        sendText(chatInputEditText.getText().toString());
                        chatInputEditText.setText("");
                    } else {
                        showToast("服务已结束");
                    }
                }
                break;
            case R.id.recordIv:
                // Asks for audio and storage permissions. Once granted, it toggles the recorder
                // panel the same way as the emoji panel.
                AndPermission.with(mContext).requestCode(101).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                        rationale((requestCode, rationale) -> AndPermission.rationaleDialog(mContext, rationale).show()).
                        callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                LogCatUtil.e("chat_debug", "录音授权成功---");
                                actionLayout.setVisibility(recorderVoiceViewLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                recorderVoiceViewLayout.setVisibility(recorderVoiceViewLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                assistLayout.setVisibility(View.GONE);
                                emojiViewPager.setVisibility(View.GONE);
                                InputMethodUtils.hideSoftInput(getActivity());
                                messageListView.post(() -> messageListView.setSelection(mChatMessageList.size() - 1));
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                // The settings dialog is shown only when a permission is
                                // permanently denied; an ordinary denial does nothing.
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(mContext).show();
                                }
                            }
                        }).start();
                break;
            case R.id.videoCall_layout:
                // Video calls also need the camera. startVideoCall runs only after every
                // permission is granted.
                AndPermission.with(mContext).requestCode(101).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).
                        rationale((requestCode, rationale) -> AndPermission.rationaleDialog(mContext, rationale).show()).
                        callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                startVideoCall();
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(mContext, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(mContext).show();
                                }
                            }
                        }).start();
                break;
            case R.id.voiceCall_layout:

                break;
        }
    }

    /**
     * Compression is turned on because uploadImage reads getCompressPath. The result returns
     * through onActivityResult.
     */
    private void showTakePhoto() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Multi-select gallery with three columns and a camera entry, compressed for the same reason
     * as the camera path.
     */
    private void showPictureSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(3)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void initEmojiPage() {
        LogCatUtil.e("666666", "初始化表情...:");
        // "delete_back" removes the emoji span ending at the cursor, or else one character before
        // it. Any other code is converted and inserted at the cursor.
        EmojiPageAdapter emojiPageAdapter = new EmojiPageAdapter(getContext(), emojiCode -> {
            if ("delete_back".equals(emojiCode)) {
                int selection = chatInputEditText.getSelectionStart();
                SpannableStringBuilder sb = new SpannableStringBuilder(chatInputEditText.getText());
                ImageSpan[] imageSpans = sb.getSpans(0, chatInputEditText.getText().length(), ImageSpan.class);

                boolean deleteSuccess = false;
                for (ImageSpan imageSpan : imageSpans) {
                    int startIndex = sb.getSpanStart(imageSpan);
                    int endIndex = sb.getSpanEnd(imageSpan);
                    // Only a span that ends exactly at the cursor is removed, and only the first
                    // one found.
                    if (endIndex == selection) {
                        chatInputEditText.getText().delete(startIndex, endIndex);
                        deleteSuccess = true;
                        break;
                    }
                }

                // With the cursor at position 0 nothing is deleted.
                if (!deleteSuccess && selection > 0) {
                    chatInputEditText.getText().delete(selection - 1, selection);
                }
            } else {
                if (emojiCode != null) {
                    int selection = chatInputEditText.getSelectionStart();
                    String emojiStr = EmojiFactory.codePointToString(emojiCode);
                    chatInputEditText.getText().insert(selection, EmojiFactory.convertToEmojiText(mContext, emojiStr));
                }
            }
        });
        int keyboardHeight = Settings.getInt("keyboard_height", UIUtil.dp2px(mContext, 216));
        // Row spacing is the keyboard height minus 160dp, divided by 5. With the default 216dp at
        // density 2 this is (432−320)/5 = 22 px.
        emojiPageAdapter.setVerticalSpacing((keyboardHeight - UIUtil.dp2px(mContext, 160)) / 5);
        emojiPageAdapter.notifyDataSetChanged();
        emojiViewPager.setAdapter(emojiPageAdapter);
        emojiViewPager.setCurrentItem(0);
        // Recomputed from getContainerHeight, which can be larger than the stored keyboard height.
        emojiPageAdapter.setVerticalSpacing((getContainerHeight() - UIUtil.dp2px(mContext, 160)) / 5);
    }

    /**
     * Uses the stored keyboard height (default 216dp) and raises it to two fifths of the stored
     * window height when that is larger. With no stored window height, -1*2/5 is 0, so the
     * keyboard height stands. A 1800 px window gives 720, which replaces a 600 px keyboard height.
     */
    private int getContainerHeight() {
        int defaultKeyboardHeight = UIUtil.dp2px(mContext, 216);
        int pickerContainerHeight = Settings.getInt("keyboard_height", defaultKeyboardHeight);

        int showingWindowHeight = Settings.getInt("showing_window_height", -1);
        if (showingWindowHeight * 2 / 5 > pickerContainerHeight) {
            pickerContainerHeight = showingWindowHeight * 2 / 5;
        }
        return pickerContainerHeight;
    }

    private void initVoiceRecord() {
        recorderVoiceViewLayout.setVoiceRecorderCallback((voiceFilePath, voiceTimeLength) -> {
            LogCatUtil.e("chat_debug", "录音路劲:" + voiceFilePath + ",时长:" + voiceTimeLength);
            if (chatStatus != 2) {
                // The recorder's length is multiplied by 1000 before it reaches
                // createVoiceMessage.
                sendVoice(voiceFilePath, voiceTimeLength * 1000);
            } else {
                showToast("服务已结束");
            }
        });
    }

    /**
     * The progress dialog is closed by the upload callback.
     */
    private void sendVoice(String voiceFilePath, int voiceTimeLength) {
        showProgress("请稍候...");
        uploadAudio(voiceFilePath, voiceTimeLength);
    }


    private String orderId;

    /**
     * Marks the conversation read and keeps the record and pro ids carried by the message. Only
     * messages whose easemob_id matches this session are shown. The conversation's newest
     * TIMMessage is paired with the message, and the session is refreshed from the arguments and
     * stored with the message as its last message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageReceivedEvent event) {
        LogCatUtil.e("chat_debug", "AppChatFragment收到消息-----");
        readAllMessages();
        ChatMessage chatMessage = event.getChatMessage();
        if (chatMessage != null) {
            String userBuyRecordId = chatMessage.getUserBuyRecordId();
            String proId = chatMessage.getProId();
            this.userBuyRecordId = userBuyRecordId;
            this.proId = proId;
            // The service is started and the countdown fetched only for the first incoming message.
            if (!hasGetTime) {
                startTimer(userBuyRecordId, proId);
                hasGetTime = true;
            }
            if (chatMessage.getEasemob_id().equals(mChatSession.getSession_id())) {
                mChatMessageList.add(chatMessage);
                List<TIMMessage> timMessages = conversation.getLastMsgs(1);
                allTimMessages.add(timMessages.get(0));
                if (mChatAdapter != null) {
                    mChatAdapter.notifyDataSetChanged();
                }
                messageListView.setSelection(mChatMessageList.size() - 1);
                Bundle extras = getArguments();
                mChatSession.setSession_id(extras.getString("session_id"));
                mChatSession.setUid(extras.getString("uid"));
                mChatSession.setTime(System.currentTimeMillis());
                mChatSession.setAvatar(extras.getString("avatar"));
                mChatSession.setName(extras.getString("nick_name"));
                mChatSession.setTime(System.currentTimeMillis());
                mChatSession.setNotReadCount(0);
                mChatSession.setLastMessage(GsonUtils.serializedToJson(chatMessage));

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(mChatSession);
                realm.commitTransaction();
            }
        }
    }

    /**
     * Tells the server the consultation has started. The countdown is fetched afterwards whether
     * the request succeeds or fails.
     */
    private void startTimer(String userBuyRecordId, String proId) {
        String url = "https://api.example/doctor_online/commonRequest.action?actionName=api.consult.startConsult";
        HashMap<String, String> params = new HashMap<>();
        params.put("userBuyRecordId", userBuyRecordId);
        params.put("proId", proId);
        NetworkManager.INSTANCE.post(url, params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                getBackStartTime();
            }

            @Override
            public void onError(int code, String errorMessage) {
                getBackStartTime();
            }
        });
    }

    /**
     * 1 until the first pull-down. getAllChatMessage creates the adapter only while it is 1.
     */
    private int page = 1;

    /**
     * The timer is purged, cancelled and nulled. A later startBack creates a new one anyway.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }
}
