/*
 * Runs the viewer side of a live consultation room. It joins the room through LiveHelper and the
 * live SDK, then shows the video, chat, barrage, gifts and doctor cards, and lets the viewer queue
 * for and hold a one-to-one video consult with the host. initData reads the LiveItemBean from the
 * intent, fires a batch of independent server requests and joins the room. A successful join
 * reports IN to the server, and that reply starts a Handler heartbeat; the heartbeat re-posts
 * itself five seconds after each reply while isVideo stays true and also refreshes room info. This
 * activity is passed to LiveHelper as its LiveView, and the callbacks it implements, such as
 * refreshText, showInviteDialog and control, are what change the chat, consult and permission
 * state. The flags isCheck, isConsulting and isTimeout are shared by the back handling, the queue
 * popup and the consult timer dialog, and they decide whether leaving is blocked, shows a refund
 * notice or just asks to confirm.
 */
package com.zalviren.sickonline.module.live.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.home.ui.GiftDialogFragment;
import com.zalviren.sickonline.module.live.adapter.LiveDoctorGiftAdapter;
import com.zalviren.sickonline.module.live.adapter.LiveReportAdapter;
import com.zalviren.sickonline.module.live.adapter.LiveUserAdapter;
import com.zalviren.sickonline.module.live.bean.CurLiveInfo;
import com.zalviren.sickonline.module.live.bean.LiveConsultUserBean;
import com.zalviren.sickonline.module.live.bean.LiveControlUserBean;
import com.zalviren.sickonline.module.live.bean.LiveDoctorDetailBean;
import com.zalviren.sickonline.module.live.bean.LiveDoctorInfoBean;
import com.zalviren.sickonline.module.live.bean.LiveReportTypeBean;
import com.zalviren.sickonline.module.live.bean.PatientListBean;
import com.zalviren.sickonline.module.live.event.NewMessageEvent;
import com.zalviren.sickonline.module.live.helper.LiveHelper;
import com.zalviren.sickonline.module.live.inface.LiveView;
import com.zalviren.sickonline.module.main.MainActivity;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.StatusBarUtil;
import com.zalviren.sickonline.utils.ViewUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.BarrageView;
import com.zalviren.sickonline.widget.GiftItemView;
import com.zalviren.sickonline.widget.easyadapter.BaseViewHolder;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.VideoListener;
import com.tencent.livesdk.ILVLiveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements LiveView so LiveHelper can report chat, command and consult events back here, and the
 * SDK's room-disconnect listener, whose method has an empty body.
 */
@SuppressLint("CheckResult")
public class JoinRoomActivity extends AppBaseActivity implements ILiveRoomOption.onRoomDisconnectListener, LiveView {

    private static final String TAG = "JoinRoomActivity";

    /**
     * Message code for the heartbeat Handler; it is the only what value handleMessage acts on, and
     * the one onDestroy removes from the queue.
     */
    private static final int HEART_BEAT = 0x123;
    private String doctorInfo = "";
    /**
     * True from a successful SDK join until an exit succeeds or the activity is destroyed.
     * handleMessage checks it on every HEART_BEAT, so clearing it ends the heartbeat and room-info
     * polling at the next tick.
     */
    private boolean isVideo = false;
    private boolean bInAvRoom = false;
    /**
     * Set true on an upward fling and false on a downward one over the main video, and only when
     * the user status is not 1.
     */
    private boolean bSlideUp = false;          // 是否上滑
    private boolean bDelayQuit = false;
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Elapsed-time counters advanced by timeKeeping, which carries seconds into minutes and
     * minutes into hours.
     */
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    /**
     * Reused buffers that timeKeeping rewrites on each call with the two-digit, zero-padded text
     * of each counter.
     */
    private StringBuffer hourSB = new StringBuffer();
    private StringBuffer minuteSB = new StringBuffer();
    private StringBuffer secondSB = new StringBuffer();

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.status_view)
    View statusView;
    @BindView(R.id.av_root_view)
    AVRootView av_root_view;
    @BindView(R.id.iv_consult)
    ImageView iv_consult;
    @BindView(R.id.iv_text)
    ImageView iv_text;
    @BindView(R.id.ll_tools)
    RelativeLayout bottomLl;
    @BindView(R.id.iv_doctor)
    ImageView iv_doctor;
    @BindView(R.id.office_iv)
    ImageView iv_office;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.gift_view)
    GiftItemView giftView;
    @BindView(R.id.tv_doctor_id)
    TextView tvDoctorId;
    @BindView(R.id.tv_online_count)
    TextView tv_online_count;
    @BindView(R.id.iv_focus)
    ImageView iv_focus;
    @BindView(R.id.tv_focus)
    TextView tvFocus;
    @BindView(R.id.recyclerView_chatList)
    RecyclerView recyclerView_chatList;
    @BindView(R.id.fl_grass)
    FrameLayout fl_grass;
    @BindView(R.id.et_live_input)
    EditText et_live_input;
    @BindView(R.id.iv_recommend)
    ImageView iv_recommend;
    @BindView(R.id.ll_check_tools)
    LinearLayout ll_check_tools;

    @BindView(R.id.barrage_view)
    BarrageView barrageView;
    private LiveUserAdapter liveUserAdapter;
    @BindView(R.id.recyclerview_avatar)
    RecyclerView recyclerview_avatar;
    @BindView(R.id.iv_gift)
    ImageView iv_gift;
    @BindView(R.id.tv_sxt)
    ImageView tv_sxt;
    ImageView iv_share;

    private int anchorLvbId;
    private int proId;
    int subscriptJumpType;
    String flyWordDoctorId;
    String subscriptDoctorId;
    String flyWordMerchantNum;
    String subscriptMerchantNum;
    String subscriptUrl;
    /**
     * Passed together with liveType to the room, consult, gift and permission requests below;
     * initData replaces it with the LiveItemBean's value.
     */
    private String advanceLiveId = "";
    private String doctorName;
    private String isWhite;
    private String doctorProId;
    private String liveType;
    /**
     * Room number as a string. The join success path parses it with Integer.parseInt, so it must
     * hold a decimal integer.
     */
    private String roomId = "";
    String subscriptJumpUrl;
    private String roomInfoResponse;
    private String hostId = "";
    private String doctorId = "";
    /**
     * Order id taken from the first consult user three seconds after a consult starts; used in the
     * end-of-consult page links.
     */
    private String mOrderId = "";
    /**
     * Video identifier of the other patient whose stream appeared. It is recorded in onHasVideo
     * and used to find that patient's sub-view again in onNoVideo and layerControl.
     */
    private String patient;
    /**
     * Identifier of the stream in view 0 after a tap has swapped a sub-view into the main
     * position.
     */
    private String backGroundId;
    /**
     * Last recommendation payload from showOtherDoctorInviteDialog, kept so the recommend button
     * can rebuild the same dialog.
     */
    private String recommendParams = "";
    private Dialog returnMoneyDg;

    /**
     * Follow state copied from the LiveItemBean at startup. A value of 1 shows the unfollowed icon
     * and lets the focus button send a follow request.
     */
    private int attentionType = -1;
    String flyWordJumpUrl;
    String flyContent;
    private String headImg;
    /**
     * Price type of the doctor's product. initData reads it from the intent with 2 as default,
     * then getLiveInfo overwrites it with doctorProType; comparisons with 2, and with 1 in the
     * timer's stop callback, decide refund notices and end-of-consult pages.
     */
    private int isFree;
    /**
     * Gift from the previous combo step. It is shared by incoming gift messages and the viewer's
     * own sends, so the two feed a single combo.
     */
    private GiftItemBean lastGift;
    private List<GiftItemBean> giftBeanList;
    private LiveItemBean liveItemBean;
    /**
     * Shared by the doctor-card, report and invitation popups. Opening one replaces the reference,
     * and the report and invitation popups set it to null when they close through their own
     * handlers.
     */
    private PopupWindow popupWindow;
    /**
     * Queue popup. handleMessage refreshes its list only while it is showing, and showInviteDialog
     * dismisses it when a consult starts.
     */
    private PopupWindow consultListPopupWindow;
    private LiveHelper liveHelper;
    private Dialog inviteDg, mMemberDg;
    private LiveChatListAdapter chatAdapter;
    /**
     * Live LayoutParams objects of the bottom toolbar and the chat list, captured in initView and
     * then edited in place by the keyboard listener.
     */
    private RelativeLayout.LayoutParams bottomParams;
    private RelativeLayout.LayoutParams recyclerParams;
    /**
     * Raw JSON array of report categories fetched at startup; the report popup parses it each time
     * it opens.
     */
    private String tipTypes;
    int flyWordJumpType;
    /**
     * Shared session state. isControl lets the viewer open the mute/block card from a chat avatar,
     * isMute blocks sending chat and isBlock records a block. isCheck means the viewer is in the
     * consult queue, isConsulting means a one-to-one consult is running, and isTimeout records
     * whether the last consult ended by timing out.
     */
    private boolean isControl, isConsulting, isMute, isBlock, isCheck, isTimeout;
    TimerTask timerTask;
    private Timer timer;
    private Dialog userDetailDg;
    private Dialog commendDialog;
    /**
     * Timer dialog for a running consult. showInviteDialog creates it when absent, and
     * cancelMemberView, the stop callback and closeCheckTimeOutDialog set it back to null.
     */
    private ConsultTimerDialog consultTimerDialog;
    RelativeLayout root_view;
    /**
     * Barrage text view handed over in FlyWordStart, so the close button can hide the scrolling
     * text together with itself.
     */
    TextView flyWordTextView;

    public JoinRoomActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_room;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Fetched first because the report popup parses tipTypes when it opens. The request is
        // asynchronous, so the list is only there once the reply has arrived.
        getTipTypes();
        //防止屏幕息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //注册订阅
        EventBus.getDefault().register(this);
        // On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
        // again, and the window instead draws its own transparent status bar while the layout
        // extends under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置状态栏为透明
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // The placeholder view takes the status bar's height, so content sits below the
        // now-transparent bar instead of under it.
        ViewGroup.LayoutParams lp = statusView.getLayoutParams();
        lp.height = StatusBarUtil.getStatusBarHeight(this);
        statusView.setLayoutParams(lp);
    }

    @Override
    public void initView() {
        super.initView();
        root_view = findViewById(R.id.root_view);
        // Global live flag; onDestroy sets it back to false.
        MainActivity.isLive = true;//标记状态为直播中
        // Captured before the keyboard listener is installed, because that listener edits these
        // same objects and re-applies them.
        bottomParams = (RelativeLayout.LayoutParams) bottomLl.getLayoutParams();
        recyclerParams = (RelativeLayout.LayoutParams) recyclerView_chatList.getLayoutParams();
        //监听键盘的状态，以便处理聊天列表位置
        changeChatListHeight();
        //检查音视频相关权限
        checkPermission();

        // Closes the barrage by hiding both the close button and the text view stored by
        // FlyWordStart.
        iv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_text.setVisibility(View.GONE);
                flyWordTextView.setVisibility(View.GONE);

            }
        });

        //点击跳转到医馆
        iv_office.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jump type 2 opens the doctor page for subscriptDoctorId, and 3 opens
                // subscriptJumpUrl with the merchant number and doctor id as query parameters. Any
                // other value does nothing, including 0 before getSubscript replies.
                if (subscriptJumpType == 2) {//跳转到医生主页
                    WebViewActivity.startActivity(mContext, "http://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + subscriptDoctorId);
                } else if (subscriptJumpType == 3) {//跳转到电子商务
                    WebViewActivity.startActivity(mContext, subscriptJumpUrl + "?merchant_num=" + subscriptMerchantNum + "&doctor_id=" + doctorId);
                }
            }
        });


        // Built with this activity as both context and LiveView, so its events land in the
        // LiveView callbacks near the end of this class.
        liveHelper = new LiveHelper(this, this);
        // Hands the root video view to the live manager before any stream arrives; the sub-view
        // size, spacing and margins below come from dimension resources.
        ILVLiveManager.getInstance().setAvVideoView(av_root_view);
        av_root_view.setLocalFullScreen(false);

        av_root_view.setGravity(2);
        av_root_view.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        av_root_view.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        av_root_view.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        av_root_view.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        av_root_view.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));

        // The root view itself takes no clicks; taps reach the individual video views through the
        // gesture listeners set in onSubViewCreated.
        av_root_view.setClickable(false);

        av_root_view.setSurfaceCreateListener(new AVRootView.onSurfaceCreatedListener() {
            @Override
            public void onSurfaceCreated() {

            }
        });

        // Runs once the sub-views exist. Each of views 1 to 9 gets a video listener and a tap
        // handler, and view 0 gets a fling handler.
        av_root_view.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onSubViewCreated() {
                //将除肖像视频外的其他视频设置可点击事件
                for (int i = 1; i < 10; i++) {
                    // Copied into a final local so the tap handler can still use this loop index
                    // after the loop moves on.
                    final int index = i;
                    AVVideoView avVideoView = av_root_view.getViewByIndex(index);
                    avVideoView.setRotate(false);
                    //隐藏患者视频
                    avVideoView.setVideoListener(new VideoListener() {
                        @Override
                        public void onFirstFrameRecved(int width, int height, int angle, String identifier) {

                        }

                        @Override
                        public void onHasVideo(String identifier, int srcType) {

                            // Only another patient's stream counts here: the identifier must
                            // contain "patient" and differ from the viewer's own account. Its
                            // view's top-left becomes the overlay position, with a 20-pixel right
                            // margin, and the overlay is shown.
                            if (identifier.contains("patient") && !identifier.equals(UserHelper.getUser().getTengxunAccount())) {
                                patient = identifier;
                                // This index comes from the identifier lookup and shadows the loop
                                // index, so the overlay follows wherever the patient's stream
                                // actually landed.
                                int index = av_root_view.findUserViewIndex(identifier, 1);
                                AVVideoView patientVideoView = av_root_view.getViewByIndex(index);
                                int posX = patientVideoView.getPosLeft();
                                int posY = patientVideoView.getPosTop();
                                patientVideoView.getPosWidth();
                                patientVideoView.getPosHeight();
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_grass.getLayoutParams();
                                lp.setMargins(posX, posY, 20, 0);
                                fl_grass.setLayoutParams(lp);
                                patientVideoView.setVisibility(1);
                                showGrass();
                            }

                        }

                        @Override
                        public void onNoVideo(String identifier, int srcType) {

                            // Looks up the last recorded patient rather than the identifier that
                            // lost video. The overlay is re-anchored only for an index above 1,
                            // and is placed 265 pixels above that view's top.
                            int index = av_root_view.findUserViewIndex(patient, 1);
                            if (index > 1) {
                                AVVideoView patientVideoView = av_root_view.getViewByIndex(index);
                                ViewUtil.dp2px(JoinRoomActivity.this.getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
                                ViewUtil.dp2px(JoinRoomActivity.this.getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
                                int posX = patientVideoView.getPosLeft();
                                int posY = patientVideoView.getPosTop() - 265;
                                patientVideoView.getPosWidth();
                                patientVideoView.getPosHeight();
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_grass.getLayoutParams();
                                lp.setMargins(posX, posY, 0, 0);
                                fl_grass.setLayoutParams(lp);
                                patientVideoView.setVisibility(1);
                            }


                        }
                    });
                    avVideoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {

                            // A tap swaps the tapped view into the main slot only during a
                            // consult; outside a consult the handler returns false and the tap has
                            // no effect.
                            if (isConsulting) {
                                av_root_view.swapVideoView(0, index);
                                backGroundId = av_root_view.getViewByIndex(0).getIdentifier();

                                return super.onSingleTapConfirmed(e);
                            } else {
                                return false;
                            }
                        }
                    });
                }

                //主画面监听上下滑动
                av_root_view.getViewByIndex(0).setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                        // A fling counts when the vertical travel exceeds 20 pixels and the
                        // vertical speed exceeds 10. For example, a fling from y=800 to y=700 sets
                        // bSlideUp true. The handler always returns false, so the fling is not
                        // consumed.
                        if (UserHelper.getUserStatus() != 1) {
                            if ((e1.getY() - e2.getY() > 20) && (Math.abs(velocityY) > 10)) {
                                bSlideUp = true;
                            } else if ((e2.getY() - e1.getY() > 20) && (Math.abs(velocityY) > 10)) {
                                bSlideUp = false;
                            }
                        }
                        return false;
                    }
                });
            }
        });

        // Auto-rotation of the video layout is turned off; the avatar strip scrolls horizontally
        // and the chat list vertically.
        av_root_view.setAutoOrientation(false);
        recyclerview_avatar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerview_avatar.setAdapter(liveUserAdapter = new LiveUserAdapter(mContext));
        recyclerView_chatList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView_chatList.setAdapter(chatAdapter = new LiveChatListAdapter(mContext));

        // Reopens the last recommendation dialog from recommendParams, which
        // showOtherDoctorInviteDialog stores.
        iv_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //推荐医生
                initDoctorRecommendDialog(recommendParams);
            }
        });

    }

    /**
     * 监听键盘出现，聊天列表高度随之改变
     */
    int rootViewVisibleHeight;
    /**
     * Height of the soft keyboard, measured as the drop in visible window height; it stays zero
     * until the keyboard has been seen.
     */
    int keybordHeight = 0;

    /**
     * Detects the soft keyboard from changes in the visible window height and moves the chat list
     * and toolbar above it. Each layout pass compares the current visible height with a stored
     * baseline. Only jumps larger than 200 pixels count, and each such jump becomes the new
     * baseline.
     */
    private void changeChatListHeight() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // The first layout pass only records the baseline height.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            // A drop of more than 200 pixels means the keyboard opened. The chat list first
            // scrolls to its last item, so the newest message stays in view once the list is
            // lifted.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                keybordHeight = rootViewVisibleHeight - visibleHeight;
                recyclerView_chatList.setLayoutParams(recyclerParams);
                recyclerView_chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                // Example: with a baseline of 1920 and a visible height of 1100, the keyboard is
                // 820 pixels. The toolbar then sits 820 pixels up, and the chat list 820 pixels
                // plus 60dp up.
                recyclerParams.bottomMargin = keybordHeight + ViewUtil.dp2px(this, 60);
                recyclerView_chatList.setLayoutParams(recyclerParams);
                bottomParams.bottomMargin = keybordHeight;
                bottomLl.setLayoutParams(bottomParams);
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            // A rise of more than 200 pixels means the keyboard closed: the chat list goes back to
            // 60dp above the bottom and the toolbar to 0. Smaller changes in either direction
            // leave the baseline and margins untouched.
            if (visibleHeight - rootViewVisibleHeight > 200) {
                recyclerParams.bottomMargin = ViewUtil.dp2px(this, 60);
                recyclerView_chatList.setLayoutParams(recyclerParams);
                bottomParams.bottomMargin = 0;
                bottomLl.setLayoutParams(bottomParams);
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        });
    }


    @Override
    public void initData() {
        // Everything below depends on the LiveItemBean extra; without it no request is sent and
        // the room is not joined.
        super.initData();
        //获取直播间信息
        liveItemBean = getIntent().getParcelableExtra("live_item_bean");
        if (liveItemBean != null) {
            // Defaults to 2 when the extra is absent; getLiveInfo later replaces it.
            isFree = getIntent().getIntExtra("isFree", 2);
            roomId = liveItemBean.getRoomId();
            isWhite = liveItemBean.getIsWhite();
            anchorLvbId = liveItemBean.getAnchorLvbId();
            hostId = liveItemBean.getLiveId();
            doctorId = liveItemBean.getDoctorId() + "";
            headImg = liveItemBean.getHeadImg();
            doctorName = liveItemBean.getDoctorName();
            proId = liveItemBean.getDoctorProId();
            attentionType = liveItemBean.getIsAttention();
            advanceLiveId = liveItemBean.getAdvanceLiveId();
            liveType = liveItemBean.getLiveType() + "";
            doctorProId = liveItemBean.getDoctorProId() + "";

            // The icon tests for 1, meaning not yet followed, and the label below tests for 2,
            // meaning followed. doFocus keeps both in step when the state flips.
            if (attentionType == 1) {
                GlideHelper.INSTANCE.loadImage(iv_focus, R.drawable.live_unfocus);
            } else {
                GlideHelper.INSTANCE.loadImage(iv_focus, R.drawable.live_focus);
            }
            GlideHelper.INSTANCE.loadCircleImage(iv_doctor, headImg);
            tvDoctorId.setText("ID:" + liveItemBean.getNumId());
            tvDoctorName.setText(doctorName);
            if (liveItemBean.getIsAttention() == 2) {
                tvFocus.setBackgroundResource(R.drawable.focus_selected_bg_shape);
                tvFocus.setTextColor(getResources().getColor(R.color.text_A6A6A6));
                tvFocus.setText("已关注");
            } else {
                tvFocus.setBackgroundResource(R.drawable.focus_bg_shape);
                tvFocus.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvFocus.setText("关注");
            }
            // These requests are independent and asynchronous, so their replies may arrive in any
            // order, before or after the join completes.
            getLiveInfo();
            getFlyWord();
            getSubscript();
            getGiftList();
            changeToOc();
            getHealthFileStatus();
            initUserControlStatus();
            // Joins the SDK room with the host's live id and the room number; the video view is
            // made visible only once the join succeeds.
            liveHelper.joinRoom(hostId, liveItemBean.getRoomId(), new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // roomId must parse as an int here; a non-numeric room number throws at this
                    // point.
                    CurLiveInfo.setRoomNum(Integer.parseInt(roomId));
                    ILiveLog.d(TAG, "ILVB-Suixinbo|startEnterRoom->join room sucess");
                    isVideo = true;
                    // Reporting IN is what starts the heartbeat. Its success reply posts the first
                    // HEART_BEAT, and isVideo is already true by then, so the handler acts on it.
                    acrossRoom("IN");      // 上报服务端进入房间
                    av_root_view.setVisibility(View.VISIBLE);
                    // Announces the entry to the room through a group command.
                    liveHelper.sendGroupCmd(1, "进入直播间", 1);
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ILiveLog.d(TAG, "ILVB-Suixinbo|startEnterRoom->join room failed:" + module + "|" + errCode + "|" + errMsg);
                    ILiveLog.d(TAG, "ILVB-SXB|createRoom->create room failed:" + module + "|" + errCode + "|" + errMsg);
                    // Only error code 10010 gets a dialog, and either of its buttons closes the
                    // activity. Any other join error is only logged, and the viewer stays in the
                    // activity.
                    if (errCode == 10010) {
                        DialogUtils.showStyleDialog(JoinRoomActivity.this, "提示", "直播已结束！", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                            @Override
                            public void onOk(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onCancel(Dialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }


    /**
     * Reads doctorProType from the live info into isFree, overwriting the intent value. On failure
     * the error text is shown as a toast and isFree keeps its earlier value.
     */
    private void getLiveInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", anchorLvbId + "");
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.info", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // The reply's doctorProType replaces whatever the intent supplied, so later isFree
                // checks follow the server.
                isFree = GsonUtils.getIntFromJSON(response, "doctorProType");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /*
     * 获取弹幕
     *
     * */
    private void getFlyWord() {
        // Loads the barrage text and its click target for this doctor, stores them in the flyWord
        // fields and starts the barrage at once. A failed request is ignored, and no barrage runs.
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.other.flyword", map, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                flyContent = GsonUtils.getStringFromJSON(response, "content");
                flyWordJumpType = GsonUtils.getIntFromJSON(response, "jumpType");
                flyWordDoctorId = GsonUtils.getStringFromJSON(response, "doctorId");
                flyWordJumpUrl = GsonUtils.getStringFromJSON(response, "jumpUrl");
                flyWordMerchantNum = GsonUtils.getStringFromJSON(response, "merchantNum");
                // Starts the barrage only after every flyWord field above is set, because its
                // click handler reads them.
                onShowFlyWord();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /*
     * 获取角标图片
     *
     * */
    private void getSubscript() {
        // Loads the corner badge image for this doctor and the jump settings that the badge's
        // click handler reads. A failed request leaves the badge without an image or an action.
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.other.subscript", map, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                subscriptUrl = GsonUtils.getStringFromJSON(response, "subscriptUrl");
                subscriptJumpType = GsonUtils.getIntFromJSON(response, "jumpType");
                subscriptDoctorId = GsonUtils.getStringFromJSON(response, "doctorId");
                subscriptJumpUrl = GsonUtils.getStringFromJSON(response, "jumpUrl");
                subscriptMerchantNum = GsonUtils.getStringFromJSON(response, "merchantNum");
                // The image loads from subscriptUrl after the jump fields are stored, so the badge
                // is never tappable with settings from a different reply.
                GlideHelper.INSTANCE.loadImage(iv_office, subscriptUrl);
            }


            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Starts one barrage row with the text just fetched; flyWordListener reports its start, end
     * and clicks.
     */
    private void onShowFlyWord() {
        barrageView.setDirection(2);
        barrageView.setRowNum(1);
        barrageView.addBarrageItemView(this, flyContent, flyWordListener);
    }

    /**
     * FlyWordStart shows the close button and keeps the text view, and FlyWordEnd hides the close
     * button. A click follows the same jump rules as the corner badge, using the barrage's own
     * doctor id, URL and merchant number.
     */
    BarrageView.onFlyWordListener flyWordListener = new BarrageView.onFlyWordListener() {
        @Override
        public void FlyWordEnd() {
            iv_text.setVisibility(View.GONE);
        }

        @Override
        public void FlyWordClick() {
            if (flyWordJumpType == 2) {//跳转到医生主页
                WebViewActivity.startActivity(mContext, "http://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + flyWordDoctorId);
            } else if (flyWordJumpType == 3) {//跳转到电子商务
                WebViewActivity.startActivity(mContext, flyWordJumpUrl + "?merchant_num=" + flyWordMerchantNum + "&doctor_id=" + doctorId);
            }
        }

        @Override
        public void FlyWordStart(TextView text) {
            flyWordTextView = text;
            iv_text.setVisibility(View.VISIBLE);

        }
    };

    /**
     * Fetches the doctor's detail on each tap of the avatar. The detail popup opens only after the
     * reply, anchored to the chat input; a failed request shows a toast and no popup.
     */
    private void getDoctorInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.doctor.detail", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                doctorInfo = response;
                // The raw reply is stored first because initDoctorDetailPopWindow parses
                // doctorInfo rather than taking the response as an argument.
                initDoctorDetailPopWindow(et_live_input);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Requests the whole gift list in one page by asking for Integer.MAX_VALUE items from offset
     * 0. Until the reply arrives, giftBeanList is null, and a gift dialog opened in that time
     * receives the null list.
     */
    private void getGiftList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("start", 0 + "");
        params.put("size", Integer.MAX_VALUE + "");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.giftList", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                LogCatUtil.e("liveDebug", "礼物列表：" + response);
                // The gifts sit under the giftList key as a JSON array and are parsed into
                // GiftItemBean objects through a TypeToken.
                giftBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "giftList"), new TypeToken<List<GiftItemBean>>() {
                }.getType());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Joins the queue on the interview path, which the queue button uses when liveType is "2".
     * Success marks the viewer as queued, so the button then offers cancelling.
     */
    private void getBuyConsultServices() {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", doctorProId);
        params.put("doctorId", doctorId);
        params.put("type", "2");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.buyConsultService", params, new OnRequestCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onOk(String response) {
                LogCatUtil.e("liveDebug", "访谈直播加入排队：" + response);
                showToast("排队成功！");
                isCheck = true;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Stays 1 until the server reports otherwise. While it is 1, the queue button opens the
     * health-file page instead of the payment page, and each tap on the consult button fetches it
     * again.
     */
    private int healthFileStatus = 1;

    private void getHealthFileStatus() {
        Map<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.user.healthFileStatus", params, new OnRequestCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onOk(String response) {
                // Written asynchronously, so a popup opened in the same tap still sees the
                // previous value.
                healthFileStatus = GsonUtils.getIntFromJSON(response, "status");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    public void initListener() {
        // Sends on the keyboard's send action or an Enter key event; returning true keeps the
        // editor from handling that key further.
        et_live_input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                sendMessage();
                return true;
            }
            return false;
        });
    }

    /**
     * Reports the viewer entering ("IN") or leaving ("OUT") the room with the user's account
     * details. Any success posts a HEART_BEAT, but after OUT isVideo is already false, so the
     * handler drops it.
     */
    private void acrossRoom(String operate) {
        Map<String, String> params = new HashMap<>();
        params.put("role", "patient");
        params.put("operate", operate);
        params.put("username", UserHelper.getUser().getNickName());
        params.put("userId", UserHelper.getUser().getIde());
        params.put("liveId", UserHelper.getUser().getTengxunAccount());
        params.put("roomId", roomId);
        params.put("headImg", UserHelper.getUser().getHeadUrl());
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.acrossLiveRoom", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e("response", response);
                handler.sendEmptyMessage(HEART_BEAT);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Error 10001 matters only while entering: the viewer is told the consult has
                // ended, and either button closes the activity. Errors on OUT are ignored; each
                // OUT call in this class is followed by finish().
                if ((errorCode == 10001) && ("IN".equals(operate))) {
                    DialogUtils.showStyleDialog(JoinRoomActivity.this, "提示", "咨询已结束！", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                        @Override
                        public void onOk(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Changes the SDK authority to 170 at start and again after a consult ends; success and
     * failure are both ignored.
     */
    private void changeToOc() {
        ILiveRoomManager.getInstance().changeAuthority(170L, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Changes the SDK authority to -1 just before a consult invite is accepted; success and
     * failure are both ignored.
     */
    private void changeToDc() {
        ILiveRoomManager.getInstance().changeAuthority(-1L, new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Sends one heartbeat with the viewer's ids and the PATIENT role. The next HEART_BEAT is
     * queued five seconds after the reply, so the real period is five seconds plus request time.
     */
    private void heartBeat() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserHelper.getUser().getIde());
        params.put("liveId", UserHelper.getUser().getTengxunAccount());
        params.put("roomId", roomId);
        params.put("role", "PATIENT");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.heartBeat", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e(TAG, response);
                // Re-arms the chain only after a reply, so a slow request stretches the gap
                // instead of stacking beats.
                handler.sendEmptyMessageDelayed(HEART_BEAT, 5000);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed beat does not end the chain; the next one follows as after a success.
                handler.sendEmptyMessageDelayed(HEART_BEAT, 5000);
            }
        });
    }

    /**
     * Created during construction on the main thread and bound to its looper. HEART_BEAT work and
     * the postDelayed runnables below therefore run on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HEART_BEAT:
                    // When isVideo is false, the message is dropped without re-posting, which is
                    // how the chain stops.
                    if (isVideo) {
                        heartBeat();
                        getRoomInfo();
                        // Uses the beat to keep the queue popup's list fresh while it is open.
                        if ((consultListPopupWindow != null) && (consultListPopupWindow.isShowing())) {
                            listVideoUser();
                        }

                    }

                    break;
            }
        }
    };

    /**
     * Refreshes the online count and avatar strip from the room info. The count comes from
     * roomInfo.patientCount, a nested JSON object that is read in two steps.
     */
    private void getRoomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.getRoomInfo", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e("getRoomInfo", response);
                roomInfoResponse = response;
                String roomInfo = GsonUtils.getStringFromJSON(roomInfoResponse, "roomInfo");
                GsonUtils.getStringFromJSON(roomInfoResponse, "roomId");
                String patientCount = GsonUtils.getStringFromJSON(roomInfo, "patientCount");

                tv_online_count.setText(patientCount + "人");
                // The count must be numeric because it is parsed with Integer.parseInt. The avatar
                // list is cleared and refilled from patientList only when the count is above 0.
                if (Integer.parseInt(patientCount) > 0) {
                    liveUserAdapter.clear();
                    String patientList = GsonUtils.getStringFromJSON(response, "patientList");
                    liveUserAdapter.addAll(GsonUtils.jsonToBeanList(patientList, new TypeToken<List<PatientListBean>>() {
                    }.getType()));
                }


            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Asks for confirmation, then leaves the SDK room. Only after the SDK confirms does it clear
     * isVideo, report OUT and finish; if leaving fails, the error is logged and the viewer stays.
     */
    private void quitRoom() {
        DialogUtils.showStyleDialog(mContext, "提示", "确认退出咨询室吗？", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                dialog.dismiss();
                liveHelper.startExitRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                        // Cleared before acrossRoom so the HEART_BEAT posted by the OUT reply is
                        // ignored.
                        isVideo = false;
                        acrossRoom("OUT");      // 上报服务端退出房间
                        finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                    }
                });
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * EventBus delivers each NewMessageEvent here, on the posting thread by default. Text, command
     * and other messages go to the matching LiveHelper parser, and any other msgType value is
     * ignored.
     */
    @Subscribe
    public void onNewMessage(NewMessageEvent event) {
        switch (event.msgType) {
            case 0:
                liveHelper.processTextMsg(event);
                break;
            case 1:
                liveHelper.processCmdMsg(event);
                break;
            case 2:
                liveHelper.processOtherMsg(event);
                break;
        }
    }

    /**
     * Builds a centred, non-cancellable invite card with the host id but does not show it.
     * Agreeing starts the consult the same way showInviteDialog's accept path does, without the
     * authority change, the timer dialog or the camera button.
     */
    private void initInviteDialog() {
        inviteDg = new Dialog(this, R.style.MaterialDialogSheet);
        inviteDg.setContentView(R.layout.invite_dialog);

        TextView tv_hostId = inviteDg.findViewById(R.id.host_id);
        tv_hostId.setText(CurLiveInfo.getHostID());

        TextView agreeBtn = inviteDg.findViewById(R.id.invite_agree);
        TextView refusebtn = inviteDg.findViewById(R.id.invite_refuse);
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View view) {
                // Command 2051 goes to the host before upMemberVideo is called, followed by
                // changeCtrlView.
                liveHelper.sendC2CCmd(2051, "", hostId);
                liveHelper.upMemberVideo();
                changeCtrlView(true);
                // The order lookup runs three seconds after accepting, on the main-thread handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderId();
                    }
                }, 3000);
                isConsulting = true;
                isCheck = false;
                inviteDg.dismiss();
            }
        });

        refusebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refusing sends command 2052 to the host and closes the card; no local state
                // changes.
                liveHelper.sendC2CCmd(2052, "", hostId);
                inviteDg.dismiss();
            }
        });
        Window dialogWindow = inviteDg.getWindow();
        inviteDg.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Reads the consult list, whose doctorId parameter carries the current user's id. It writes
     * the consult count into the online-count text, which the next getRoomInfo overwrites, and
     * takes the first consult user's ide as the order id.
     */
    private void getOrderId() {
        Map<String, String> param = new HashMap<>();
        param.put("proId", proId + "");
        param.put("doctorId", UserHelper.getUser().getIde());
        param.put("type", "1");
        param.put("liveType", liveType);
        param.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.listVedioConsult", param, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                String number = GsonUtils.getStringFromJSON(response, "consultUserNumber");
                tv_online_count.setText(number + "人");
                String consultUsers = GsonUtils.getStringFromJSON(response, "consultUsers");
                List<LiveConsultUserBean> mList = GsonUtils.jsonToBeanList(consultUsers, new TypeToken<List<LiveConsultUserBean>>() {
                }.getType());
                // The reply must list at least one consult user; on an empty list, get(0) throws.
                mOrderId = mList.get(0).getIde() + "";

            }
            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    private void returnMoneyBackDialog(String content) {
        returnMoneyDg = new Dialog(mContext, R.style.MaterialDialogSheet);
        returnMoneyDg.setContentView(R.layout.pop_live_return_money);
        TextView tv_confirm = returnMoneyDg.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Shows the refund notice. Confirming cancels the queue and, one second later, runs
        // quitRoom, which asks again before leaving; the other button only closes the notice.
        DialogUtils.showStyleDialog(mContext, "提示", content, "确定", "", false, true, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                dialog.dismiss();
                // The cancel request is sent before the delayed quit, so the server hears about
                // the queue exit while the viewer is still in the room.
                cancelQueue();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quitRoom();
                    }
                }, 1000);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shown when the host leaves or the room is force-closed. Confirming leaves the SDK room
     * before finishing.
     */
    private void closeLiveRoomDialog(String strMessage) {
        DialogUtils.showStyleDialog(mContext, "提示", "咨询已结束。", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                dialog.dismiss();
                // As in quitRoom, isVideo is cleared and OUT reported only after the SDK confirms
                // the exit.
                liveHelper.startExitRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                        isVideo = false;
                        acrossRoom("OUT");      // 上报服务端退出房间
                        finish();
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                    }
                });
            }

            // This button finishes the activity without leaving the SDK room or reporting OUT.
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows a recommended doctor, parsed from param, and offers to go to that doctor. Going there
     * ends any running consult, opens a web page and leaves the room. The back button either ends
     * a timed-out consult or just closes the card.
     */
    private void initDoctorRecommendDialog(String param) {
        Log.e("liveDebug", "推荐医生:" + param);
        commendDialog = new Dialog(this, R.style.MaterialDialogSheet);
        commendDialog.setContentView(R.layout.dialog_live_recommend);
        // param must be the recommended doctor's JSON; its name fills both the heading and the
        // card name.
        LiveDoctorDetailBean bean = GsonUtils.jsonToBean(param, LiveDoctorDetailBean.class);

        TextView tv_doctor_name = commendDialog.findViewById(R.id.tv_doctor_name);
        TextView tv_recommend_name = commendDialog.findViewById(R.id.tv_recommend_name);
        ImageView iv_avatar = commendDialog.findViewById(R.id.iv_avatar);
        TextView tv_name = commendDialog.findViewById(R.id.tv_name);
        TextView tv_status = commendDialog.findViewById(R.id.tv_status);
        TextView tv_id = commendDialog.findViewById(R.id.tv_id);
        TextView tv_profession = commendDialog.findViewById(R.id.tv_profession);
        TextView tv_hospital = commendDialog.findViewById(R.id.tv_hospital);
        TextView tv_go = commendDialog.findViewById(R.id.tv_go);
        ImageView iv_back = commendDialog.findViewById(R.id.iv_back);
        tv_doctor_name.setText(doctorName);
        tv_name.setText(bean.getName());
        tv_recommend_name.setText(bean.getName());
        // Status 1, 2 and 3 map to offline, online and live; any other value leaves the layout's
        // default text.
        switch (bean.getStatus()) {
            case 1:
                tv_status.setText("不在线");
                break;
            case 2:
                tv_status.setText("在线");
                break;
            case 3:
                tv_status.setText("直播中");
                break;
        }
        GlideHelper.INSTANCE.loadCircleImage(iv_avatar, bean.getHeadUrl());
        tv_id.setText("ID: " + bean.getIDNumber());
        tv_profession.setText(bean.getMajorIntroduct());
        tv_hospital.setText(bean.getHospitalName());
        tv_go.setOnClickListener(v -> {
            bean.getStatus();
            // During a consult the session is ended first: the timer is stopped, the group is told
            // with command 2050, and the server is told to end the consult. A timed-out consult
            // with isFree 2 opens the end page for mOrderId; otherwise the recommended doctor's
            // detail page opens.
            if (isConsulting) {
                isConsulting = false;
                cancelMemberView(hostId);
                liveHelper.sendGroupCmd(2050, "", 5);
                endConsultService();
                if (isTimeout && (isFree == 2)) {
                    WebViewActivity.startActivity(this, "https://clinic.example/doctor_online/h5/wap/tmpl/account/live_end.html?id=" + mOrderId + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&appType=1&doctorId=" + bean.getIde());
                } else {
                    WebViewActivity.startActivity(this, "https://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + bean.getIde() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&appType=1&doctorId=" + bean.getIde());
                }
            } else {
                WebViewActivity.startActivity(this, "https://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + bean.getIde() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&appType=1&doctorId=" + bean.getIde());
            }
            // After the page opens, the viewer leaves the SDK room. On success the heartbeat stops
            // through isVideo, OUT is reported and the activity finishes.
            liveHelper.startExitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                    isVideo = false;
                    acrossRoom("OUT");      // 上报服务端退出房间
                    finish();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                }
            });
            commendDialog.dismiss();
            liveHelper.startExitRoom(new ILiveCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                    isVideo = false;
                    acrossRoom("OUT");      // 上报服务端退出房间
                    finish();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                }
            });
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back ends the session only when a consult is running and has timed out, and then
                // opens the end page keyed by proId. In every other case it just dismisses the
                // card.
                if (isConsulting && isTimeout) {
                    isConsulting = false;
                    cancelMemberView(hostId);
                    liveHelper.sendGroupCmd(2050, "", 5);
                    WebViewActivity.startActivity(JoinRoomActivity.this, "https://clinic.example/doctor_online/h5/wap/tmpl/account/live_end.html?id=" + proId + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());
                } else {
                    commendDialog.dismiss();
                }
            }
        });
        commendDialog.setCanceledOnTouchOutside(false);
        commendDialog.show();
        commendDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Fills a full-width bottom popup from the stored doctorInfo JSON with identity fields, the
     * doctor's received gifts and three actions. Report closes the popup and opens the report form
     * for the doctor, follow calls doFocus without a progress indicator, and the home action opens
     * the doctor's page.
     */
    private void initDoctorDetailPopWindow(View view) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_live_doctor_detail, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.update();
        ImageView iv_avatar = popupView.findViewById(R.id.iv_avatar);
        TextView tv_name = popupView.findViewById(R.id.tv_name);
        TextView tv_id = popupView.findViewById(R.id.tv_id);
        TextView tv_location = popupView.findViewById(R.id.tv_location);
        TextView tv_type = popupView.findViewById(R.id.tv_type);
        TextView tv_level = popupView.findViewById(R.id.tv_level);
        RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        TextView tv_hospital = popupView.findViewById(R.id.tv_hospital);
        TextView tv_profession = popupView.findViewById(R.id.tv_profession);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        LiveDoctorGiftAdapter mAdapter = new LiveDoctorGiftAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        TextView tv_attention = popupView.findViewById(R.id.tv_attention);
        TextView tv_doctor_home = popupView.findViewById(R.id.tv_doctor_home);
        TextView tv_report = popupView.findViewById(R.id.tv_report);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                initReportPopWindow(et_live_input, doctorId);
            }
        });
        // The follow button copies the current text of the toolbar follow label, so both show the
        // same state when the popup opens.
        tv_attention.setText(tvFocus.getText().toString());
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFocus();
                popupWindow.dismiss();
            }
        });
        tv_doctor_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WebViewActivity.startActivity(mContext, "http://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + doctorId);
            }
        });


        // doctorInfo must already hold the detail reply; getDoctorInfo calls this method only from
        // its success path.
        LiveDoctorInfoBean bean = GsonUtils.jsonToBean(doctorInfo, LiveDoctorInfoBean.class);
        mAdapter.addAll(bean.getGiftInfos());
        tv_name.setText(bean.getDoctorDetail().getName());
        tv_id.setText("ID:" + bean.getDoctorDetail().getIDNumber());
        tv_level.setText(bean.getDoctorDetail().getProfessionName());
        tv_location.setText(bean.getDoctorDetail().getFirstWorkPosition());
        tv_type.setText(bean.getDoctorDetail().getDoctorTypeName());
        tv_profession.setText(bean.getDoctorDetail().getMajorIntroduct());
        tv_hospital.setText(bean.getDoctorDetail().getHospitalName());
        GlideHelper.INSTANCE.loadCircleImage(iv_avatar, bean.getDoctorDetail().getHeadUrl());
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }


    /**
     * Opens the report form for userId, which is the doctor or a chat user. The category list
     * comes from tipTypes; submitting needs both a description and a chosen category, and posts
     * them with type 3.
     */
    private void initReportPopWindow(View view, String userId) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_live_report, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Single-element arrays act as mutable holders that the selection lambda can write and the
        // submit handler can read, because captured locals must be effectively final.
        int[] selectedId = new int[1];
        boolean[] isSelected = new boolean[]{false};
        Button btn_commit = popupView.findViewById(R.id.btn_commit);
        EditText et_content = popupView.findViewById(R.id.et_content);
        RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(reportAdapter = new LiveReportAdapter(mContext));

        // tipTypes is the raw array stored by getTipTypes and is parsed again on every open.
        List<LiveReportTypeBean> mList = GsonUtils.jsonToBeanList(tipTypes, new TypeToken<List<LiveReportTypeBean>>() {
        }.getType());
        reportAdapter.addAll(mList);
        reportAdapter.setOnSelectClickListener((position, data) -> {
            isSelected[0] = true;
            selectedId[0] = data.getIde();
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is checked before a missing category, so a form with neither shows
                // only the text prompt.
                if (et_content.getText().toString().isEmpty()) {
                    showToast("请输入举报内容");
                    return;
                }
                if (!isSelected[0]) {
                    showToast("请选择举报类型");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("tipType", selectedId[0] + "");
                params.put("content", et_content.getText().toString());
                params.put("goalId", userId);
                params.put("type", "3");
                params.put("liveType", liveType);
                params.put("advanceLiveId", advanceLiveId);
                NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.operate.tip", params, new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        showToast("举报成功");
                        // A successful report closes the popup and clears the shared reference; a
                        // failed one keeps the form open and shows nothing.
                        if ((popupWindow != null) && (popupWindow.isShowing())) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                });


            }
        });

        // A touch handled by the popup's root view closes it and clears the shared reference;
        // returning false does not consume the event.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((popupWindow != null) && (popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    LiveReportAdapter reportAdapter;

    /**
     * Stores the tipTypes array as raw JSON; a failed request leaves the field null.
     */
    private void getTipTypes() {
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.other.list.tipType", new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                tipTypes = GsonUtils.getStringFromJSON(response, "tipTypes");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Adds one chat message JSON to the list and resizes the list. The gift animation runs first;
     * then the list is capped at 50 by dropping the oldest entry before adding, and scrolled to
     * the newest.
     */
    private void refreshChatListView(String param) {
        LogCatUtil.e("99999999", "收到群聊消息:" + param);
        showGiftEffect(param);//展示送礼动效
        if (chatAdapter.getItemCount() >= 50) {
            chatAdapter.remove(0);
        }
        chatAdapter.add(param);
        recyclerView_chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
        //根据聊天消息个数设置recyclerView的高度
        ViewGroup.LayoutParams lp = recyclerView_chatList.getLayoutParams();
        // Height grows by 44dp per message and stops at 200dp once there are more than 4. For
        // example, 3 messages give 132dp, 4 give 176dp, and 5 or more give 200dp.
        if (chatAdapter.getAllData().size() > 4) {
            lp.height = ViewUtil.dp2px(mContext, 200);
        } else {
            lp.height = ViewUtil.dp2px(mContext, chatAdapter.getAllData().size() * 44);
        }
        recyclerView_chatList.setLayoutParams(lp);
    }

    /**
     * Gifts in the current combo. The list is cleared when a differently named gift arrives, and
     * its size is the combo count.
     */
    private ArrayList<GiftItemBean> gifts = new ArrayList<>();

    /**
     * 接收直播间的礼物消息
     * 实现礼物连击效果
     *
     * @param param
     */
    private void showGiftEffect(String param) {
        // Only type 4 messages are gifts. The type must be numeric, since it is parsed with
        // Integer.parseInt.
        String type = GsonUtils.getStringFromJSON(param, "type");
        if (Integer.parseInt(type) == 4) {
            GiftItemBean gift = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(param, "gift"), GiftItemBean.class);
            UserBean userBean = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(param, "senderInfo"), UserBean.class);
            // The viewer's own gifts are skipped here because sendGift has already animated them
            // locally.
            if ((userBean != null) && (userBean.getIde().equals(UserHelper.getUser().getIde()))) {//自己发送的礼物消息不处理
                return;
            }
            giftView.setUserInfo(userBean);
            // A gift with a new name restarts the combo at one. A repeat, or the first gift while
            // lastGift is null, is appended and its num set to the new combo size. Example: gifts
            // A, A, A give counts 1, 2, 3, then B resets to 1.
            if ((lastGift != null) && !gift.getName().equals(lastGift.getName())) {
                Log.e("liveDebug", "重置...");
                gifts.clear();
                gifts.add(gift);
                giftView.setGift(gift);
                giftView.addNum(1, true);
            } else {
                Log.e("liveDebug", "连击...");
                gifts.add(gift);
                gift.num = gifts.size();
                giftView.setGift(gift);

                // Only the first gift of a streak passes true to addNum; later ones pass false.
                if (gifts.size() == 1) {
                    giftView.addNum(1, true);
                } else {
                    giftView.addNum(1, false);
                }

            }
            lastGift = gift;
        }

    }

    /**
     * Shows the running consult's timer dialog for this product. consultTimerDialog must already
     * exist; showInviteDialog creates it before setting isConsulting.
     */
    private void initConsultingDialog(View view) {
        consultTimerDialog.show(proId, isFree);
    }

    /**
     * Builds the 160dp queue popup at the bottom right, 45dp above the edge. It stores its count
     * text, button and list in fields so listVideoUser and checkIsConsult can update them later,
     * then asks for queue status, fills the list and wires the queue button.
     */
    private void initConsultListPopWindow(View view) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_live_check, null);
        consultListPopupWindow = new PopupWindow(popupView, ViewUtil.dp2px(mContext, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        consultListPopupWindow.setOutsideTouchable(true);
        consultListPopupWindow.setFocusable(true);
        consultListPopupWindow.update();
        // These fields are reassigned on every build, so later updates always reach the most
        // recent popup's views.
        tv_consult_count = popupView.findViewById(R.id.tv_online_count);
        btn_check = popupView.findViewById(R.id.btn_check);
        recyclerView = popupView.findViewById(R.id.recyclerView);
        getUserQueueStatus();
        Map<String, String> params = new HashMap<>();
        params.put("proId", proId + "");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.userQueueStatus", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                GsonUtils.getIntFromJSON(response, "isJoinService");
                // On reply, the button label is set from the local isCheck flag: "cancel queue"
                // when queued, "start queue" otherwise.
                btn_check.setText(isCheck ? "取消排队" : "开始排队");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

        // The adapter exists before the first listVideoUser call and before the popup shows, so
        // the heartbeat refresh, which requires a showing popup, finds it set.
        consultListAdapter = new LiveConsultListAdapter(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(consultListAdapter);

        listVideoUser();

        btn_check.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {
                // liveType "2" is the interview path, which joins or leaves the queue directly.
                // Other types leave through the refund confirmation, or join by opening the
                // health-file page when healthFileStatus is 1 and the payment page otherwise; both
                // pages carry proId and isFree.
                if (!liveType.equals("2")) {
                    if (isCheck) {
                        cancelQueueDialog();
                    } else {
                        if (healthFileStatus == 1) {
                            WebViewActivity.startActivity(JoinRoomActivity.this, "http://clinic.example/doctor_online/h5/wap/tmpl/account/healthFile.html?key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&id=" + proId + "&type=2&appType=1&ProType=" + isFree);
                        } else {
                            WebViewActivity.startActivity(JoinRoomActivity.this, "http://clinic.example/doctor_online/h5/wap/tmpl/account/live_pay.html?key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&id=" + proId + "&type=2&appType=1&ProType=" + isFree);
                        }
                    }

                } else {
                    if (isCheck) {
                        cancelInterviewQueueDialog();
                    } else {
                        getBuyConsultServices();
                    }
                }
                // The popup closes after any button action. Joining through a web page does not
                // change isCheck here; onResume's checkIsConsult picks up the new queue state on
                // return.
                consultListPopupWindow.dismiss();
            }
        });
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((consultListPopupWindow != null) && (consultListPopupWindow.isShowing())) {
                    consultListPopupWindow.dismiss();
                    consultListPopupWindow = null;
                }
                return false;
            }
        });
        consultListPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, ViewUtil.dp2px(mContext, 45));
        consultListPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        consultListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });


    }

    /**
     * Reloads the queue list and count shown in the popup. It is called when the popup opens and
     * on each heartbeat while it shows, and each reply replaces the list wholesale.
     */
    private void listVideoUser() {
        Map<String, String> param = new HashMap<>();
        param.put("proId", proId + "");
        param.put("doctorId", UserHelper.getUser().getIde());
        param.put("type", "1");
        param.put("liveType", liveType);
        param.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.listVedioConsult", param, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // Cleared before parsing, so a reply with fewer users removes the stale rows.
                consultListAdapter.clear();
                String number = GsonUtils.getStringFromJSON(response, "consultUserNumber");
                tv_consult_count.setText(number);
                String consultUsers = GsonUtils.getStringFromJSON(response, "consultUsers");
                List<LiveConsultUserBean> mList = GsonUtils.jsonToBeanList(consultUsers, new TypeToken<List<LiveConsultUserBean>>() {
                }.getType());
                consultListAdapter.addAll(mList);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Queue popup views, assigned each time the popup is built. tv_consult_count stays null until
     * then, which is why checkIsConsult tests it.
     */
    LiveConsultListAdapter consultListAdapter;
    Button btn_check;

    RecyclerView recyclerView;
    TextView tv_consult_count;//咨询排队人数

    /**
     * Adapter for the queue popup, with one row per consult user showing avatar, name and status.
     */
    class LiveConsultListAdapter extends RecyclerArrayAdapter<LiveConsultUserBean> {
        private Context mContext;
        private LayoutInflater inflater;

        public LiveConsultListAdapter(Context context) {
            super(context);
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_live_consult, parent, false));
        }

        @SuppressLint("WrongViewCast")
        private class ViewHolder extends BaseViewHolder<LiveConsultUserBean> {
            ImageView iv_head;
            TextView tv_name, tv_status;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_head = itemView.findViewById(R.id.iv_avatar);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_status = itemView.findViewById(R.id.tv_status);

            }

            @Override
            public void setData(LiveConsultUserBean data) {
                super.setData(data);
                GlideHelper.INSTANCE.loadImage(iv_head, data.getHeadUrl());
                tv_name.setText(data.getTrueName());
                // isService 2 shows the queued label; any other value shows the in-consult label.
                tv_status.setText(data.getIsService() == 2 ? "排队中" : "咨询中");
                tv_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }


    /**
     * User card opened from a chat avatar when isControl is set. info is the sender JSON from the
     * chat message. Report opens the report form for that user, and block and mute call
     * setUserPermission with type 3 and 2 respectively, both with operate 1.
     */
    private void initUserControlDialog(String info) {
        userDetailDg = new Dialog(this, R.style.MaterialDialogSheet);
        userDetailDg.setContentView(R.layout.dialog_live_user_detail);
        ImageView iv_close = userDetailDg.findViewById(R.id.iv_close);
        TextView tv_report = userDetailDg.findViewById(R.id.tv_report);

        ImageView iv_head = userDetailDg.findViewById(R.id.iv_head);
        TextView tv_name = userDetailDg.findViewById(R.id.tv_name);
        TextView tv_id = userDetailDg.findViewById(R.id.tv_id);
        TextView tv_location = userDetailDg.findViewById(R.id.tv_location);

        TextView tv_detail = userDetailDg.findViewById(R.id.tv_detail);
        TextView tv_black = userDetailDg.findViewById(R.id.tv_black);
        TextView tv_mute = userDetailDg.findViewById(R.id.tv_mute);

        // The user's ide and account from this JSON are what the block and mute requests and the
        // follow-up command use.
        UserBean bean = GsonUtils.jsonToBean(info, UserBean.class);
        GlideHelper.INSTANCE.loadCircleImage(iv_head, bean.getHeadUrl());
        tv_id.setText("ID:" + bean.getNumID());
        tv_name.setText(bean.getNickName());
        tv_detail.setText(bean.getSignature());

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDetailDg.dismiss();
                initReportPopWindow(et_live_input, bean.getIde());
            }
        });

        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserPermission(bean.getIde(), "3", "1", bean.getTengxunAccount());
                userDetailDg.dismiss();
            }
        });
        tv_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUserPermission(bean.getIde(), "2", "1", bean.getTengxunAccount());
                userDetailDg.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDetailDg.dismiss();
            }
        });
        Window dialogWindow = userDetailDg.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        userDetailDg.show();
    }

    /**
     * Runs two lookups of the room's user control lists: type 2 sets isMute, and type 1 sets
     * isControl, when the viewer's id is listed. Each flag is only set to true here, and matching
     * stops at the first hit.
     */
    private void initUserControlStatus() {
        Map<String, String> params = new HashMap<>();//获取禁言列表
        params.put("type", "2");
        params.put("roomId", roomId);
        params.put("doctorId", doctorId);
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.getUserControlList", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e("getUserControlList", response);
                String userList = GsonUtils.getStringFromJSON(response, "userList");
                List<LiveControlUserBean> mList = GsonUtils.jsonToBeanList(userList, new TypeToken<List<LiveControlUserBean>>() {
                }.getType());
                // The ids are compared as strings with equals, so the list's userId and the
                // viewer's ide must match in format.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUserId().equals(UserHelper.getUser().getIde())) {
                        isMute = true;
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });

        // Second request, for the helper list. It runs in parallel with the mute lookup, and a
        // toast tells the viewer when they are on the list.
        Map<String, String> params1 = new HashMap<>();//获取场控列表
        params1.put("type", "1");
        params1.put("roomId", roomId);
        params1.put("doctorId", doctorId);
        params1.put("liveType", liveType);
        params1.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.getUserControlList", params1, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e("getUserControlList", response);
                String userList = GsonUtils.getStringFromJSON(response, "userList");
                List<LiveControlUserBean> mList = GsonUtils.jsonToBeanList(userList, new TypeToken<List<LiveControlUserBean>>() {
                }.getType());
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getUserId().equals(UserHelper.getUser().getIde())) {
                        isControl = true;
                        showToast("您已被主播设置为场控");
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });

    }

    /**
     * ButterKnife click dispatch for the toolbar buttons.
     */
    @OnClick({R.id.iv_back, R.id.iv_doctor, R.id.tv_sxt, R.id.iv_focus, R.id.iv_share, R.id.iv_consult, R.id.iv_gift, R.id.chat_send_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.tv_sxt:
                // Subtracting the current id from 1 toggles between cameras 0 and 1.
                ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getCurCameraId());
                break;

            case R.id.iv_back:
                InputMethodUtils.hideSoftInput(this);
                // Back is refused during a consult, and a queued viewer with isFree 2 gets the
                // refund notice first; anyone else gets the plain quit confirmation. onBackPressed
                // applies the same rules.
                if (isConsulting) {
                    showToast("咨询中无法退出咨询室");
                } else if (isCheck && (isFree == 2)) {
                    returnMoneyBackDialog("退出咨询室，若您已支付咨询诊金，您的咨询诊金将会返还余额。");
                } else {
                    quitRoom();
                }
                break;
            case R.id.iv_doctor:
                InputMethodUtils.hideSoftInput(this);
                //获取医生信息
                getDoctorInfo();
                break;
            case R.id.iv_focus:
                // Only a room not yet followed sends a request here, with a progress indicator
                // that doFocus hides on either outcome.
                if (attentionType == 1) {//未关注
                    showProgress();
                    doFocus();
                }
                break;
            case R.id.iv_share:
                InputMethodUtils.hideSoftInput(this);
                // The share card uses the room title, the doctor's head image and a link built
                // from anchorLvbId.
                ShareBean shareBean = new ShareBean("", "", "", "");
                shareBean.setTitle(liveItemBean.getTitle());
                shareBean.setText("正在直播...");
                shareBean.setImageUrl(liveItemBean.getHeadImg());
                shareBean.setLinkUrl("http://clinic.example/doctor_online/h5/wap/tmpl/share/live.html?liveId=" + anchorLvbId);
                doShare(shareBean);
                break;
            case R.id.iv_gift:
                InputMethodUtils.hideSoftInput(this);
                // The gift picker is built from whatever giftBeanList holds at tap time. Choosing
                // a gift sends it and passes along the balance text view that sendGift updates.
                GiftDialogFragment.newInstance(giftBeanList).setOnGridViewClickListener(new GiftDialogFragment.OnGridViewClickListener() {
                    @Override
                    public void click(GiftItemBean gift, TextView extraTv) {
                        sendGift(gift, extraTv);
                    }
                }).show(getSupportFragmentManager(), "dialog");
                break;
            case R.id.iv_consult:
                // The status is re-fetched only while it is still 1. During a consult the button
                // shows the timer dialog; otherwise it opens the queue popup.
                if (healthFileStatus == 1) {
                    getHealthFileStatus();
                }
                if (isConsulting) {
                    initConsultingDialog(iv_consult);
                } else {
                    initConsultListPopWindow(iv_consult);
                }
                break;
            case R.id.chat_send_tv:
                sendMessage();
                break;
            default:
                break;
        }
    }

    /**
     * Full-width bottom popup built from a static layout; a touch handled by its root closes it
     * and clears the shared popup field.
     */
    private void initInvitationPopWindow(View view) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_invitation_doctor, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // A white background is set before showing and replaced by a transparent one after.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((popupWindow != null) && (popupWindow.isShowing())) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Sends one gift to the doctor. On success it updates the balance shown in the picker and the
     * saved balance, broadcasts the gift JSON to the room with command 802, and runs the combo
     * animation locally, because showGiftEffect skips messages sent by this viewer.
     */
    private void sendGift(GiftItemBean gift, TextView extraTv) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserHelper.getUser().getIde() + "");
        params.put("doctorId", liveItemBean.getDoctorId() + "");
        params.put("giftId", gift.getId() + "");
        params.put("number", "1");
        params.put("type", "1");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.giftSend", params, new OnRequestCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onOk(String response) {
                // The reply's finch value is the new balance; it is shown and saved before the
                // broadcast.
                double finch = GsonUtils.getDoubleFromJSON(response, "finch");
                extraTv.setText("余额：" + finch + "扁金");
                UserHelper.saveFinch(finch);
                liveHelper.sendGroupCmd(802, GsonUtils.serializedToJson(gift), 4);
                //显示礼物效果
                giftView.setUserInfo(UserHelper.getUser());
                // Uses the same combo rules as showGiftEffect and shares gifts and lastGift with
                // it, so sent and received gifts of one name extend one streak.
                if ((lastGift != null) && !gift.getName().equals(lastGift.getName())) {
                    Log.e("liveDebug", "重置...");
                    gifts.clear();
                    gifts.add(gift);
                    giftView.setGift(gift);
                    giftView.addNum(1, true);
                } else {
                    Log.e("liveDebug", "连击...");
                    gifts.add(gift);
                    gift.num = gifts.size();
                    giftView.setGift(gift);

                    if (gifts.size() == 1) {
                        giftView.addNum(1, true);
                    } else {
                        giftView.addNum(1, false);
                    }

                }
                lastGift = gift;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Each share target in the bottom sheet passes the same ShareBean to its own ShareHelper
     * method.
     */
    private void doShare(ShareBean shareBean) {
        DialogUtils.showShareBottomDialog(this, new DialogUtils.ShareBottomDialogImpl() {
            @Override
            public void onQQFriendShare(Dialog dialog) {
                ShareHelper.INSTANCE.shareToQQ(JoinRoomActivity.this, shareBean);
            }

            @Override
            public void onQQAreaShare(Dialog dialog) {
                ShareHelper.INSTANCE.shareToQZone(JoinRoomActivity.this, shareBean);
            }

            @Override
            public void onWeChatFriendShare(Dialog dialog) {
                ShareHelper.INSTANCE.shareToWeChat(JoinRoomActivity.this, shareBean);
            }

            @Override
            public void onWeChatAreaShare(Dialog dialog) {
                ShareHelper.INSTANCE.shareToWeChatMoments(JoinRoomActivity.this, shareBean);
            }

            @Override
            public void onWeiBoShare(Dialog dialog) {
                ShareHelper.INSTANCE
                        .shareToSinaWeibo(JoinRoomActivity.this, shareBean);
            }
        });
    }


    /**
     * Toggles following the doctor. The request type comes from the bean's current state: type 1
     * when it is 2 (followed), type 2 otherwise. The bean, icon and label flip only after the
     * server confirms, and a new follow also posts command 801 to the room.
     */
    private void doFocus() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", liveItemBean.getIsAttention() == 2 ? "1" : "2");
        params.put("userId", liveItemBean.getDoctorId() + "");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.operate.attention", params, new OnRequestCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void onOk(String response) {
                if (liveItemBean.getIsAttention() == 2) {//已关注
                    GlideHelper.INSTANCE.loadImage(iv_focus, R.drawable.live_unfocus);
                    tvFocus.setText("关注");
                    liveItemBean.setIsAttention(1);//未关注
                } else {
                    GlideHelper.INSTANCE.loadImage(iv_focus, R.drawable.live_focus);
                    tvFocus.setText("已关注");
                    liveItemBean.setIsAttention(2);//已关注
                    //关注直播间需要发送一条聊天消息
                    liveHelper.sendGroupCmd(801, "关注了" + liveItemBean.getDoctorName() + "！", 3);
                }
                // Called on both outcomes to pair with the showProgress in onViewClicked.
                hideProgress();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Runs on every resume and marks the viewer as queued when their user id appears in the
     * consult list. The type parameter is "2" when isFree is 2 and "1" otherwise, and the flag is
     * only ever set to true here.
     */
    private void checkIsConsult() {
        Map<String, String> param = new HashMap<>();
        param.put("proId", proId + "");
        param.put("doctorId", UserHelper.getUser().getIde());
        param.put("type", isFree == 2 ? "2" : "1");
        param.put("liveType", liveType);
        param.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.listVedioConsult", param, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                String number = GsonUtils.getStringFromJSON(response, "consultUserNumber");
                // 排队弹窗未打开时该控件尚未创建
                if (tv_consult_count != null) {
                    tv_consult_count.setText(number);
                }
                String consultUsers = GsonUtils.getStringFromJSON(response, "consultUsers");
                List<LiveConsultUserBean> mList = GsonUtils.jsonToBeanList(consultUsers, new TypeToken<List<LiveConsultUserBean>>() {
                }.getType());
                for (int i = 0; i < mList.size(); i++) {
                    // userId is compared as an int, so the viewer's ide must parse as an integer.
                    if (mList.get(i).getUserId() == Integer.parseInt(UserHelper.getUser().getIde())) {
                        isCheck = true;
                        return;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Alert whose only button leads to quitRoom, which asks for its own confirmation.
     */
    private void initQuitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle("医生已停止直播间");
        dialog.setMessage("退出咨询室");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitRoom();

            }
        });
        dialog.show();
    }

    /**
     * Changes another user's room permission, called here with type 2 for mute and 3 for block. On
     * success it sends that user command 2062 carrying {type, operate} as JSON, the same shape
     * that control() reads on the receiving side.
     */
    private void setUserPermission(String userId, String type, String operate, String userAccount) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("docterId", doctorId);
        params.put("roomId", roomId);
        params.put("type", type);
        params.put("operate", operate);
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.live.setUserPermission", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                Log.e("setUserPermission", response);
                showToast("权限更改成功");
                Map<String, String> param = new HashMap<>();
                param.put("type", type);
                param.put("operate", operate);
                // The command goes to the target's account, not its user id, which is why callers
                // pass both.
                liveHelper.sendC2CCmd(2062, new Gson().toJson(param), userAccount);
                if (userDetailDg != null && userDetailDg.isShowing()) {
                    userDetailDg.dismiss();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }


    private void getUserQueueStatus() {
        Map<String, String> params = new HashMap<>();
        params.put("proId", proId + "");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.userQueueStatus", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Chat adapter whose items are raw message JSON strings with type, senderInfo and, depending
     * on the type, text or gift fields. Because holders are recycled, each type sets the
     * visibility, background colour and text colours of the views it uses.
     */
    class LiveChatListAdapter extends RecyclerArrayAdapter<String> {
        private Context mContext;
        private LayoutInflater inflater;

        public LiveChatListAdapter(Context context) {
            super(context);
            this.mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_live_chat_list, parent, false));
        }

        @SuppressLint("WrongViewCast")
        private class ViewHolder extends BaseViewHolder<String> {
            ImageView iv_head;
            TextView tv_name, tv_content;
            ImageView iv_gift;
            LinearLayout root_view;
            GradientDrawable gradientDrawable;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_head = itemView.findViewById(R.id.iv_avatar);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_content = itemView.findViewById(R.id.tv_content);
                iv_gift = itemView.findViewById(R.id.gift_iv);
                root_view = itemView.findViewById(R.id.item_root_view);
            }

            @SuppressLint("CheckResult")
            @Override
            public void setData(String data) {
                super.setData(data);
                // type must be a numeric string and senderInfo a user object; both are read before
                // the switch.
                String type = GsonUtils.getStringFromJSON(data, "type");
                String info = GsonUtils.getStringFromJSON(data, "senderInfo");
                UserBean userBean = GsonUtils.jsonToBean(info, UserBean.class);
                GlideHelper.INSTANCE.loadCircleImage(iv_head, userBean.getHeadUrl());
                tv_name.setText(userBean.getNickName() + ": ");
                // Type 1 is a join notice, 2 a chat line, 3 a follow notice and 4 a gift notice.
                // Other types change only the avatar and the hidden name text.
                switch (Integer.parseInt(type)) {
                    case 1://加入消息
                        iv_gift.setVisibility(View.GONE);
                        iv_head.setVisibility(View.GONE);
                        gradientDrawable = (GradientDrawable) root_view.getBackground();
                        gradientDrawable.setColor(getResources().getColor(R.color.enter_room_bg_color));
                        tv_name.setVisibility(View.GONE);
                        tv_content.setText(userBean.getNickName() + "  进入咨询室");
                        tv_name.setTextColor(getResources().getColor(R.color.white));
                        tv_content.setTextColor(getResources().getColor(R.color.white));
                        break;
                    case 2:
                        String content = GsonUtils.getStringFromJSON(data, "text");
                        SpannableString spannableString = new SpannableString(userBean.getNickName() + ": " + content);
                        // Example: with nickname "Ann" and content "hi", the text is "Ann: hi".
                        // The blue span covers 0 to 4 ("Ann:"), and the grey span covers 5 to 7
                        // ("hi"), skipping the space.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#10AEFF")), 0, userBean.getNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), userBean.getNickName().length() + 2, userBean.getNickName().length() + 2 + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_name.setVisibility(View.GONE);
                        tv_content.setText(spannableString);
                        iv_gift.setVisibility(View.GONE);
                        iv_head.setVisibility(View.VISIBLE);
                        gradientDrawable = (GradientDrawable) root_view.getBackground();
                        gradientDrawable.setColor(getResources().getColor(R.color.chat_alpha_bg_white));
                        tv_name.setTextColor(getResources().getColor(R.color.text_10AEFF));
                        tv_content.setTextColor(getResources().getColor(R.color.text_888888));
                        break;
                    case 3:
                        iv_gift.setVisibility(View.GONE);
                        iv_head.setVisibility(View.VISIBLE);
                        gradientDrawable = (GradientDrawable) root_view.getBackground();
                        gradientDrawable.setColor(getResources().getColor(R.color.focus_bg_color));
                        tv_name.setVisibility(View.GONE);
                        // The follow notice names the doctor from liveItemBean rather than from
                        // the message.
                        tv_content.setText(userBean.getNickName() + "  关注了医生" + liveItemBean.getDoctorName() + "！");
                        tv_name.setTextColor(getResources().getColor(R.color.text_10AEFF));
                        tv_content.setTextColor(getResources().getColor(R.color.text_10AEFF));
                        break;
                    case 4:
                        iv_gift.setVisibility(View.VISIBLE);
                        iv_head.setVisibility(View.VISIBLE);
                        gradientDrawable = (GradientDrawable) root_view.getBackground();
                        gradientDrawable.setColor(getResources().getColor(R.color.focus_bg_color));
                        // The gift JSON supplies both the name in the notice and the icon loaded
                        // beside it.
                        GiftItemBean giftBean = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(data, "gift"), GiftItemBean.class);
                        tv_name.setVisibility(View.GONE);
                        tv_content.setText(userBean.getNickName() + "  给医生送了 " + giftBean.getName());
                        tv_name.setTextColor(getResources().getColor(R.color.text_10AEFF));
                        tv_content.setTextColor(getResources().getColor(R.color.text_10AEFF));
                        GlideHelper.INSTANCE.loadImage(iv_gift, giftBean.getIcon());
                        break;
                    default:
                        break;
                }
                // isControl is read at tap time, so helper rights granted later also apply to rows
                // already shown.
                iv_head.setOnClickListener(v -> {
                    if (isControl) {
                        //获取用户详细信息：控制禁言/拉黑
                        initUserControlDialog(info);
                    }
                });
            }
        }
    }

    /**
     * Confirming clears isCheck at once and sends the cancel request, so the flag stays false even
     * if that request fails.
     */
    private void cancelQueueDialog() {
        DialogUtils.showStyleDialog(mContext, "提示", "退出排队后，您的咨询诊将返还到您的余额，确定退出吗？", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                isCheck = false;
                cancelQueue();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Interview-path version of the cancel confirmation, with the same effects.
     */
    private void cancelInterviewQueueDialog() {
        DialogUtils.showStyleDialog(mContext, "提示", "确定退出访谈排队吗？", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                isCheck = false;
                cancelQueue();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Leaves the consult queue for proId; success clears isCheck, and failure is ignored.
     */
    private void cancelQueue() {
        Map<String, String> params = new HashMap<>();
        params.put("proId", proId + "");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.cancelQueue", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                isCheck = false;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Tells the server the patient ended the consult, with type 2; the reply is not read.
     */
    private void endConsultService() {
        Map<String, String> params = new HashMap<>();
        params.put("proId", proId + "");
        params.put("type", "2");
        params.put("liveType", liveType);
        params.put("advanceLiveId", advanceLiveId);
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.consult.patientEndConsult", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {


            }
        });
    }

    /**
     * Sends the input as group command 800 with type 2, then clears it. A muted viewer only gets a
     * toast; otherwise the keyboard is closed first, and blank input gets a prompt instead of
     * being sent.
     */
    private void sendMessage() {
        if (TextUtils.isEmpty(et_live_input.getText().toString().trim())) {
            showToast("请输入内容");
        }
        if (TextUtils.isEmpty(et_live_input.getText().toString().trim())) {
            showToast("请输入内容");
        }
        if (isMute) {
            showToast("您目前被禁言中");
        } else {

            //收起键盘
            InputMethodManager inputMethodManager = (InputMethodManager)
                    this.getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        this.getCurrentFocus().getWindowToken(), 0);
            }
            if (TextUtils.isEmpty(et_live_input.getText().toString().trim())) {
                showToast("请输入内容");
            } else {
                liveHelper.sendGroupCmd(800, et_live_input.getText().toString(), 2);
                et_live_input.setText("");
            }
        }
    }

    private void checkPermission() {
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WAKE_LOCK);
            }
            if (checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
        }
    }


    /**
     * Back never finishes directly; it follows the same rules as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        if (isConsulting) {
            showToast("咨询中无法退出咨询室");
        } else if (isCheck && (isFree == 2)) {
            returnMoneyBackDialog("退出咨询，若您已支付咨询诊金，您的咨询诊金将会返还余额。");
        } else {
            quitRoom();
        }
    }

    /**
     * Undoes the global state set up in init and initView: the live flag, the EventBus
     * registration and the barrage.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainActivity.isLive = false;
        // Ends the heartbeat chain (it re-posts only while isVideo) and the consult timer's ticks.
        isVideo = false;
        // Removes a beat already waiting in the queue so it cannot fire after destruction.
        handler.removeMessages(HEART_BEAT);
        if (consultTimerDialog != null) {
            consultTimerDialog.dismiss();
        }
        //解注订阅
        EventBus.getDefault().unregister(this);
        //停止弹幕
        barrageView.onFlyWordDestroy();
    }

    @Override
    public void enterRoomComplete(int id_status, boolean succ) {

    }

    @Override
    public void quiteRoomComplete(int id_status, boolean succ, String liveinfo) {

    }

    /**
     * LiveView entry point for chat messages; each one goes through the gift animation and into
     * the chat list.
     */
    @Override
    public void refreshText(String param) {
        refreshChatListView(param);
    }

    @Override
    public void refreshThumbUp() {
    }

    @Override
    public void changeCtrlView(boolean bVideoMember) {
    }

    @Override
    public boolean showInviteView(String id) {
        return false;
    }

    @Override
    public void cancelInviteView(String id) {
    }

    /**
     * Ends the consult locally. It reads the timeout state before dismissing the timer, asks the
     * server to end the consult, and calls downMemberVideo two seconds later. consultTimerDialog
     * must be non-null on entry.
     */
    @Override
    public void cancelMemberView(String id) {
        isTimeout = consultTimerDialog.getIsTimeOut();
        consultTimerDialog.dismiss();
        consultTimerDialog = null;
        endConsultService();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                liveHelper.downMemberVideo();
            }
        }, 2000);

    }

    /**
     * A member joining triggers an immediate room info refresh instead of waiting for the next
     * beat.
     */
    @Override
    public void memberJoin(String param) {
        getRoomInfo();
    }

    /**
     * Answers the host's consult request. Accepting changes the authority, creates the timer
     * dialog if it is absent, sends command 2051 to the host, calls upMemberVideo, fetches the
     * order id three seconds later and marks the consult as running. Refusing sends 2052.
     */
    @Override
    public void showInviteDialog() {
        DialogUtils.showStyleDialog(mContext, "提示", "医生请求与您连线，开始咨询，是否同意", "同意", "拒绝", true, false, new DialogUtils.StyleUnifiedDialogImpl() {
            @SuppressLint("CheckResult")
            @Override
            public void onOk(Dialog dialog) {
                changeToDc();
                if (consultTimerDialog == null) {
                    // The stop callback tears the consult down. It ends the consult locally and on
                    // the server, tells the room with 2050 and the viewer's account, tells the
                    // host with 2069, and restores the authority. A timed-out consult with isFree
                    // not equal to 1 then opens the end page.
                    consultTimerDialog = new ConsultTimerDialog(mContext, liveType, new ConsultTimerDialog.ConsultDialogImpl() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void stop(boolean isTimeOut) {
                            cancelMemberView(hostId);
                            isConsulting = false;
                            liveHelper.sendGroupCmd(2050, UserHelper.getUser().getTengxunAccount(), 5);
                            liveHelper.sendC2CCmd(2069, "", hostId);
                            changeToOc();
                            isTimeout = isTimeOut;
                            if (isTimeout && (isFree != 1)) {
                                WebViewActivity.startActivity(JoinRoomActivity.this, "http://clinic.example/doctor_online/h5/wap/tmpl/account/live_end.html?id=" + mOrderId + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&appType=1");
                            }
                            consultTimerDialog = null;
                            tv_sxt.setVisibility(View.GONE);
                        }
                    });
                }
                liveHelper.sendC2CCmd(2051, "", hostId);
                liveHelper.upMemberVideo();
                changeCtrlView(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderId();
                    }
                }, 3000);
                // The queue flag is cleared because the viewer has moved from the queue into the
                // consult; the camera switch is shown only during a consult.
                isConsulting = true;
                tv_sxt.setVisibility(View.VISIBLE);
                if ((consultListPopupWindow != null) && (consultListPopupWindow.isShowing())) {
                    consultListPopupWindow.dismiss();
                }
                isCheck = false;
                dialog.dismiss();
            }
            @Override
            public void onCancel(Dialog dialog) {
                liveHelper.sendC2CCmd(2052, "", hostId);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void hideInviteDialog() {
        if (inviteDg != null && inviteDg.isShowing())
            inviteDg.dismiss();
    }

    /**
     * Removes the camera switch and the timer dialog without changing isConsulting.
     */
    @Override
    public void closeCheckTimeOutDialog() {
        tv_sxt.setVisibility(View.GONE);
        if (consultTimerDialog != null) {
            consultTimerDialog.dismiss();
            consultTimerDialog = null;
        }

    }

    @Override
    public void pushStreamSucc(ILivePushRes streamRes) {
    }

    @Override
    public void stopStreamSucc() {
    }

    @Override
    public void startRecordCallback(boolean isSucc) {

    }

    @Override
    public void stopRecordCallback(boolean isSucc, List<String> files) {

    }

    /**
     * Handles the end of the consult time. It restores the authority, ends the consult on the
     * server and clears the consult and queue flags. If the timer reports a timeout and isFree is
     * 2, the end page opens. consultTimerDialog must still exist.
     */
    @Override
    public void showTimeOutView() {
        changeToOc();
        endConsultService();
        isConsulting = false;
        isCheck = false;
        isTimeout = consultTimerDialog.getIsTimeOut();
        if (isTimeout && (isFree == 2)) {
            WebViewActivity.startActivity(this, "http://clinic.example/doctor_online/h5/wap/tmpl/account/live_end.html?id=" + mOrderId + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());
        }

    }

    @Override
    public void hideGrass(String param) {
        fl_grass.setVisibility(View.GONE);
    }

    @Override
    public void showGrass() {
        fl_grass.setVisibility(View.VISIBLE);
    }

    /**
     * Re-anchors the overlay to the patient's sub-view. Unlike onNoVideo, it accepts index 1 and
     * uses the view's top with no offset.
     */
    @Override
    public void layerControl() {
        int index = av_root_view.findUserViewIndex(patient, 1);
        if (index >= 1) {
            AVVideoView patientVideoView = av_root_view.getViewByIndex(index);
            ViewUtil.dp2px(JoinRoomActivity.this.getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
            ViewUtil.dp2px(JoinRoomActivity.this.getApplicationContext(), getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
            int posX = patientVideoView.getPosLeft();
            int posY = patientVideoView.getPosTop();
            patientVideoView.getPosWidth();
            patientVideoView.getPosHeight();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl_grass.getLayoutParams();
            lp.setMargins(posX, posY, 0, 0);
            fl_grass.setLayoutParams(lp);
            patientVideoView.setVisibility(1);

        }
    }

    /**
     * Handles the host leaving: the video is hidden, a queued viewer gets the refund notice, and
     * others get the consult-ended dialog.
     */
    @Override
    public void hostLeave(String id, String name) {
        av_root_view.setVisibility(View.GONE);
        if (isCheck) {
            returnMoneyBackDialog("直播已结束，您的咨询诊金将会返还到您的余额");
        } else {
            closeLiveRoomDialog("");
        }
    }

    /**
     * Shows the recommendation at once, keeps the payload for the recommend button and makes the
     * check tool row visible.
     */
    @Override
    public void showOtherDoctorInviteDialog(String param) {
        initDoctorRecommendDialog(param);
        recommendParams = param;
        ll_check_tools.setVisibility(View.VISIBLE);

    }

    @Override
    public void hostBack(String id, String name) {
    }

    @Override
    public void refreshMember(ArrayList<String> memlist) {
    }

    @Override
    public void linkRoomReq(String id, String name) {
    }

    @Override
    public void linkRoomAccept(String id, String strRoomId) {
    }

    /**
     * Pauses the SDK room, then branches on isCheck the same way hostLeave does.
     */
    @Override
    public void forceQuitRoom(String strMessage) {
        ILiveRoomManager.getInstance().onPause();

        if (isCheck) {
            returnMoneyBackDialog("直播已结束，您的咨询诊金将会返还到您的余额");
        } else {
            closeLiveRoomDialog(strMessage);
        }

    }

    /**
     * Forwards the activity pause to the SDK room manager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ILiveRoomManager.getInstance().onPause();
    }

    /**
     * Forwards the resume to the SDK, then refreshes isCheck so a queue joined through the payment
     * or health-file pages is picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ILiveRoomManager.getInstance().onResume();


        checkIsConsult();
    }

    /**
     * Handles permission commands that arrive as {type, operate}: type 1 toggles isControl, 2
     * toggles isMute and 3 toggles isBlock. operate "1" sets the flag and any other value clears
     * it; unknown types do nothing.
     */
    @Override
    public void control(String param) {
        String type = GsonUtils.getStringFromJSON(param, "type");
        String operate = GsonUtils.getStringFromJSON(param, "operate");
        if (type.equals("1")) {
            if (operate.equals("1")) {
                isControl = true;
                showToast("成为场控");
            } else {
                isControl = false;
                showToast("取消场控");
            }
        } else if (type.equals("2")) {
            if (operate.equals("1")) {
                isMute = true;
                showToast("你已被禁言");

            } else {
                isMute = false;
                showToast("你已被解除禁言");
            }
        } else if (type.equals("3")) {
            // Being blocked schedules leaving the room five seconds later, matching the toast; the
            // scheduled exit still runs if a later command clears isBlock.
            if (operate.equals("1")) {
                isBlock = true;
                showToast("您已被拉入黑名单，将在5s后退出咨询室");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liveHelper.startExitRoom(new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                                isVideo = false;
                                acrossRoom("OUT");      // 上报服务端退出房间
                                finish();
                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                            }
                        });
                    }
                }, 5000);

            } else {
                isBlock = false;
                showToast("移除黑名单");
            }
        }
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {

    }

    /**
     * Advances the elapsed time by one second and rebuilds the padded text buffers. Example:
     * 0:59:59 becomes 01:00:00, because second 60 rolls to 0 and carries a minute, and minute 60
     * then rolls to 0 and carries an hour.
     */
    private void timeKeeping() {
        second++;
        // One subtraction is enough because each call adds a single second, so the counter never
        // passes 60.
        if (second >= 60) {
            second = second - 60;
            minute++;
        }
        if (minute >= 60) {
            minute = minute - 60;
            hour++;
        }
        // Values under 10 get a leading zero, so 5 becomes "05"; hours from 10 up print as they
        // are, including values past 99.
        if (hour < 10) {
            hourSB.setLength(0);
            hourSB.append("0");
            hourSB.append(hour);
        } else {
            hourSB.setLength(0);
            hourSB.append(hour);
        }
        if (minute < 10) {
            minuteSB.setLength(0);
            minuteSB.append("0");
            minuteSB.append(minute);
        } else {
            minuteSB.setLength(0);
            minuteSB.append(minute);
        }
        if (second < 10) {
            secondSB.setLength(0);
            secondSB.append("0");
            secondSB.append(second);
        } else {
            secondSB.setLength(0);
            secondSB.append(second);
        }
    }
}
