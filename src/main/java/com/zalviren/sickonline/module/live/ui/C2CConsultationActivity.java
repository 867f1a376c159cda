/*
 * Runs the patient side of a one-to-one video consultation. The screen rings with vibration and
 * shows the doctor's name and photo. It joins the live room when the user taps open or when a 2068
 * command supplies a room id. Peer commands arrive as NewMessageEvent posts on EventBus, are
 * filtered by sender or chat room, and are dispatched by numeric action. A Handler runs a
 * heartbeat POST, hides the controls after a delay and closes the consultation if it is not joined
 * within 45 s. The close button, the back dialog, the timeout, a 2066 command and group deletion
 * all go through onCloseConsultation, which ends the order on the server and leaves the room.
 */
package com.zalviren.sickonline.module.live.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.live.bean.CurLiveInfo;
import com.zalviren.sickonline.module.live.event.NewMessageEvent;
import com.zalviren.sickonline.module.live.helper.LiveHelper;
import com.zalviren.sickonline.module.live.inface.LiveView;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.StatusBarUtil;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLog;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.data.ILivePushRes;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.VideoListener;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.json.JSONTokener;

public class C2CConsultationActivity extends AppBaseActivity implements ILiveRoomOption.onRoomDisconnectListener, LiveView {

    @BindView(R.id.av_root_view)
    AVRootView av_root_view;
    @BindView(R.id.tv_sxt)
    ImageView tvSxt;
    @BindView(R.id.rl_)
    RelativeLayout rl;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_jsb)
    ImageView ivJsb;
    @BindView(R.id.iv_open)
    ImageView ivOpen;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_image_name)
    LinearLayout llImageName;
    @BindView(R.id.rl_open)
    RelativeLayout rlOpen;
    @BindView(R.id.rl_close)
    RelativeLayout rlClose;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.status_view)
    View statusView;
    private LiveHelper liveHelper;
    /**
     * Used only as msg.what codes for the handler below, so their values only need to differ from
     * one another.
     */
    private static final int HEART_BEAT = 291;
    private static final int TRANSFORMATION_OPEN = 292;
    private static final int CLOSE_INTERACTION = 293;
    /**
     * Set from intent extras in initView. On the IsLaunch path roomId stays unset until a 2068
     * command supplies it. orderId and liveId are only set by a 2067 command, so the heartbeat,
     * the timer and the order-end URL depend on that command arriving first.
     */
    private String roomId, tencentAccount, name, image, liveId, orderId, data;
    private boolean isLaunch;
    /**
     * Set true only in the join-success callback. It disarms the 45 s timeout, enables toggling
     * the controls by tapping rl_, and decides whether a failed order end shows a dialog.
     */
    private boolean isInteractive = false;
    /**
     * Created in initView; its stop callback leaves the room and shows the ended dialog, and
     * onOrderTimer feeds it the durations it shows.
     */
    private ConsultTimerDialogS consultTimerDialogS;
    // 计时器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the activity. handler is nulled in onDestroy, which
            // is why the heartbeat checks it before rescheduling.
            switch (msg.what) {
                case HEART_BEAT:
                    // Each heartbeat reposts itself 1 * 60 * 1000 = 60 000 ms later, so the chain
                    // runs until onDestroy clears the queue. The first one is posted 100 ms after
                    // a 2067 command.
                    onAccountHeart();
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(HEART_BEAT, 1 * 60 * 1000);
                    }
                    break;
                case TRANSFORMATION_OPEN:
                    // Auto-hide posted 4000 ms after a tap on rl_ shows the controls. The
                    // visibility check makes it do nothing if the controls were already hidden.
                    if (llBottom.getVisibility() == View.VISIBLE) {
                        rlOpen.setVisibility(View.GONE);
                        rlClose.setVisibility(View.GONE);
                        llBottom.setVisibility(View.GONE);
                    }
                    break;
                case CLOSE_INTERACTION://关闭互动
                    if (!isInteractive) {
                        // Fires 45 000 ms after initData. A successful join sets isInteractive
                        // first, so this only ends a consultation nobody entered. It uses closedBySelf=true,
                        // so 2066 is sent and the screen finishes without a dialog.
                        onCloseConsultation(true);
                    }
                    break;
            }
        }
    };


    /**
     * Sends order_id and live_id as a JSON body; a success response is ignored and any error text
     * is shown as a toast.
     */
    private void onAccountHeart() {
        HashMap<String, String> body = new HashMap<>();
        body.put("order_id", orderId);
        body.put("live_id", liveId);
        RequestModel4.INSTANCE.postJSON("",
                "http://api.example/patient/pt/live/account/heart",
                GsonUtils.gson.toJson(body),
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        showToast(errorMessage);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_c2c_consultation;
    }

    @Override
    public void onRoomDisconnect(int errCode, String errMsg) {
    }

    /**
     * With repeat index 0 the pattern loops: wait 500 ms, vibrate 1000 ms, pause 500 ms, vibrate
     * 1000 ms, then start again. It keeps ringing until a join succeeds, an order end starts
     * before joining, or onDestroy.
     */
    long[] pattern;
    private Vibrator vibrator;

    @Override
    protected void init(Bundle savedInstanceState) {
        //震动
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        pattern = new long[]{500, 1000, 500, 1000};
        vibrator.vibrate(pattern, 0);
        // Must stay paired with the unregister in onDestroy, or the bus would keep delivering
        // messages to a destroyed activity.
        EventBus.getDefault().register(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏,这样才能让 ContentView 向上
            // On Lollipop and later the translucent flag is cleared again and replaced by a
            // transparent status-bar colour with layout-fullscreen, so the video draws under the
            // bar on either path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // statusView takes the status bar's height so the views laid out below it start beneath
        // the bar and not behind it.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        //根据状态栏高度改变paddingTop
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusView.setLayoutParams(layoutParams);
    }

    @Override
    public void initView() {
        super.initView();

        // With IsLaunch false the caller passes plain extras including roomId. With true,
        // tencentAccount, name and headUrl are read from the JSON string in data, and no room id
        // is read.
        isLaunch = getIntent().getBooleanExtra("IsLaunch", false);
        if (!isLaunch) {
            roomId = getIntent().getStringExtra("roomId");
            tencentAccount = getIntent().getStringExtra("hostId");
            name = getIntent().getStringExtra("name");
            image = getIntent().getStringExtra("image");
        } else{
            data = getIntent().getStringExtra("data");
            tencentAccount = GsonUtils.getStringFromJSON(data,"tencentAccount");
            name = GsonUtils.getStringFromJSON(data,"name");
            image = GsonUtils.getStringFromJSON(data,"headUrl");
        }

        checkPermission();
        liveHelper = new LiveHelper(this, this);
        // Hands av_root_view to the live manager so that video from the joined room renders into
        // it.
        ILVLiveManager.getInstance().setAvVideoView(av_root_view);
        av_root_view.setLocalFullScreen(false);
        av_root_view.setGravity(2);
        av_root_view.setSubMarginY(getResources().getDimensionPixelSize(R.dimen.small_area_margin_top));
        av_root_view.setSubMarginX(getResources().getDimensionPixelSize(R.dimen.small_area_marginright));
        av_root_view.setSubPadding(getResources().getDimensionPixelSize(R.dimen.small_area_marginbetween));
        //小窗口视频宽高
        av_root_view.setSubWidth(getResources().getDimensionPixelSize(R.dimen.small_area_width));
        av_root_view.setSubHeight(getResources().getDimensionPixelSize(R.dimen.small_area_height));
        av_root_view.setClickable(false);

        av_root_view.setSurfaceCreateListener(new AVRootView.onSurfaceCreatedListener() {
            @Override
            public void onSurfaceCreated() {
            }
        });
        av_root_view.setSubCreatedListener(new AVRootView.onSubViewCreatedListener() {
            @Override
            public void onSubViewCreated() {

                // Views 1 to 9 are the small windows; index 0 is the main one. Tapping, say,
                // window 3 calls swapVideoView(0, 3) and moves that stream to the main area. index
                // is copied per pass so each listener keeps its own value.
                for (int i = 1; i < 10; i++) {
                    final int index = i;
                    AVVideoView itemVideoView = av_root_view.getViewByIndex(index);
                    itemVideoView.setRotate(false);
                    itemVideoView.setVideoListener(new VideoListener() {
                        @Override
                        public void onFirstFrameRecved(int i, int i1, int i2, String s) {
                        }

                        @Override
                        public void onHasVideo(String s, int i) {
                        }

                        @Override
                        public void onNoVideo(String s, int i) {
                        }
                    });
                    itemVideoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            av_root_view.swapVideoView(0, index);
                            return super.onSingleTapConfirmed(e);
                        }

                    });
                }
                av_root_view.getViewByIndex(0).setGestureListener(new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (UserHelper.getUserStatus() != 1) {
                            if (e1.getY() - e2.getY() > 20 && Math.abs(velocityY) > 10) {//向上划
                            }
                            if (e2.getY() - e1.getY() > 20 && Math.abs(velocityY) > 10) {//向下划
                            }
                        }
                        // Returning false leaves the fling unconsumed.
                        return false;
                    }
                });
            }
        });
        av_root_view.setAutoOrientation(false);
        llBottom.setVisibility(View.VISIBLE);
        // Both paths show the photo and name. Only the non-launch path shows the open button,
        // since roomId is unset on the launch path until a 2068 command arrives.
        if (!isLaunch) {
            GlideHelper.INSTANCE.loadCircleImage(ivImage, image);
            tvName.setText(name);
            rlOpen.setVisibility(View.VISIBLE);
            rlClose.setVisibility(View.VISIBLE);
        } else {
            GlideHelper.INSTANCE.loadCircleImage(ivImage, image);
            tvName.setText(name);
            rlClose.setVisibility(View.VISIBLE);
        }
        /**
         * 倒计时
         */
        consultTimerDialogS = new ConsultTimerDialogS(mContext, new ConsultTimerDialogS.ConsultDialogImpl() {
            @Override
            public void stop(boolean isTimeOut) {
                liveHelper.startExitRoom(new ILiveCallBack() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {

                    }
                });
                DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "咨询已结束!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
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
        });
    }

    @Override
    public void initListener() {
        super.initListener();

    }

    @Override
    public void initData() {
        super.initData();
        //45s内未进入互动则结束咨询
        handler.sendEmptyMessageDelayed(CLOSE_INTERACTION, 45 * 1000);
    }

    /**
     * 检查权限
     */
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

    private void onJoinRoom() {
        // Joins with the logged-in user's own account into roomId. On success the peer is told
        // with 2051, the local video goes up, the camera switch appears and the ringing stops.
        liveHelper.joinRoom(UserHelper.getUser().getTengxunAccount(), roomId, new ILiveCallBack() {
            @Override
            //进房成功
            public void onSuccess(Object data) {
                // roomId must be a decimal integer string here; Integer.parseInt throws
                // NumberFormatException otherwise.
                CurLiveInfo.setRoomNum(Integer.parseInt(roomId));
                av_root_view.setVisibility(View.VISIBLE);
                liveHelper.sendC2CCmd(2051, "", tencentAccount);
                liveHelper.upMemberVideo();
                // Setting this only after a successful join means the pending 45 s
                // CLOSE_INTERACTION message ends the consultation unless the room was really
                // entered.
                isInteractive = true;
                tvSxt.setVisibility(View.VISIBLE);
                vibrator.cancel();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                //上报日志
                ILiveLog.d(TAG, "ILVB-Suixinbo|startEnterRoom->join room failed:" + module + "|" + errCode + "|" + errMsg);
                ILiveLog.d(TAG, "ILVB-SXB|createRoom->create room failed:" + module + "|" + errCode + "|" + errMsg);
                // Only error 10010 shows a dialog, and both its buttons finish. Other errors are
                // just logged and leave the screen with the controls its callers already hid.
                if (errCode == 10010) {
                    DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "直播已结束！", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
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
     * These LiveView callbacks are all empty, and showInviteView returns false. This screen takes
     * its state from the LiveHelper callbacks and the EventBus messages.
     */
    @Override
    public void enterRoomComplete(int id_status, boolean succ) {
    }

    @Override
    public void quiteRoomComplete(int id_status, boolean succ, String liveinfo) {

    }

    @Override
    public void showInviteDialog() {

    }

    @Override
    public void refreshText(String text) {

    }

    @Override
    public void refreshThumbUp() {

    }

    @Override
    public void changeCtrlView(boolean isCameraOpen) {

    }

    @Override
    public boolean showInviteView(String identifier) {
        return false;
    }

    @Override
    public void cancelInviteView(String identifier) {

    }

    @Override
    public void cancelMemberView(String identifier) {

    }

    @Override
    public void memberJoin(String identifier) {

    }

    @Override
    public void hideInviteDialog() {
    }

    @Override
    public void closeCheckTimeOutDialog() {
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

    @Override
    public void hostLeave(String id, String name) {

    }

    @Override
    public void showOtherDoctorInviteDialog(String message) {
    }

    @Override
    public void hostBack(String id, String name) {
    }

    @Override
    public void refreshMember(ArrayList<String> lstLiving) {

    }

    @Override
    public void linkRoomReq(String id, String name) {
    }

    @Override
    public void linkRoomAccept(String room_id, String message) {
    }

    @Override
    public void forceQuitRoom(String message) {
    }

    @Override
    public void control(String action) {
    }

    @Override
    public void showTimeOutView() {
    }

    @Override
    public void hideGrass(String data) {
    }

    @Override
    public void showGrass() {
    }

    @Override
    public void layerControl() {
    }

    /**
     * super is not called, so Back never closes the screen directly and always asks for
     * confirmation first.
     */
    @Override
    public void onBackPressed() {
        quitRoom();
    }

    private void quitRoom() {
        // Cancelable dialog; confirming ends the consultation as this side (closedBySelf=true),
        // and cancelling only dismisses it.
        DialogUtils.showStyleDialog(mContext, "提示", "确认退出咨询室吗？", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
            @Override
            public void onOk(Dialog dialog) {
                dialog.dismiss();
                onCloseConsultation(true);
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. The view changes made
     * further down rely on the event being posted from the main thread.
     */
    @Subscribe
    public void onNewMessage(NewMessageEvent event) {

        // Type 1 carries an ILVCustomCmd and type 2 a TIMMessage; any other type is ignored.
        switch (event.msgType) {
            case 1: //处理IM C2C自定义消息
                processCmdMsg(event);
                break;
            case 2: //处理IM其他自定义消息
                processOtherMsg(event);
                break;
            default:
                break;
        }
    }

    /**
     * 自定义文本消息
     *
     * @param info NewMessageEvent
     */
    public void processCmdMsg(NewMessageEvent info) {
        // The instanceof check also covers null, so any other payload is logged and dropped before
        // the cast.
        if (info.data == null || !(info.data instanceof ILVCustomCmd)) {
            Log.e(TAG, "processCmdMsg->wrong object:" + info.data);
            return;
        }

        ILVCustomCmd cmd = (ILVCustomCmd) info.data;
        // Group commands are accepted only for the current chat room. Every other command is
        // accepted only when its sender equals tencentAccount, so messages from anyone else never
        // reach handleCustomMsg.
        if (cmd.getType() == ILVText.ILVTextType.eGroupMsg) {
            if (!CurLiveInfo.getChatRoomId().equals(cmd.getDestId())) {
                Log.e(TAG, "processCmdMsg->ingore message from: " + cmd.getDestId() + "/" + CurLiveInfo.getChatRoomId());
                return;
            }
        } else if (!TextUtils.equals(info.senderId, tencentAccount)) {
            Log.e(TAG, "processCmdMsg->ingore message from: " + info.senderId);
            return;
        }

        //昵称
        String name = info.senderId;
        if (info.profile != null && !TextUtils.isEmpty(info.profile.getNickName())) {
            name = info.profile.getNickName();
        }

        //处理该命令
        handleCustomMsg(cmd.getCmd(), cmd.getParam(), info.senderId, name, info.profile);
    }

    /**
     * 处理自定义消息
     */
    private void handleCustomMsg(int action, String param, String identifier, String nickname, TIMUserProfile profile) {
        // Dispatches on the peer's action code and acts only on 2068, 2066, 2067 and 2071; any
        // other code falls to default and is ignored.
        Log.e(TAG, "cc->action: " + action);
        switch (action) {
            case 2068:
                // The param is the room id to join. It overwrites any roomId from the intent, and
                // the same controls are hidden as for the open button.
                roomId = param;
                onJoinRoom();
                llImageName.setVisibility(View.GONE);
                rlOpen.setVisibility(View.GONE);
                rlClose.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                break;
            case 2066://离开
                // The other side left, so close with closedBySelf=false: the order is ended on the server
                // and the closing dialog is shown instead of sending 2066 back.
                onCloseConsultation(false);
                break;
            case 2067://心跳
                // The param is JSON carrying live_id and order_id. Each 2067 posts another
                // HEART_BEAT, so a duplicate starts a second self-rescheduling chain alongside the
                // first.
                liveId = GsonUtils.getStringFromJSON(param, "live_id");
                orderId = GsonUtils.getStringFromJSON(param, "order_id");
                handler.sendEmptyMessageDelayed(HEART_BEAT, 100);
                ivJsb.setVisibility(View.VISIBLE);
                break;
            case 2071://结束会话
                // Agreeing sends 2066 back to the peer, leaves the room and shows a closing dialog
                // whose two buttons both finish the activity.
                DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "是否同意医生结束咨询", "确定", "取消", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        //发送退出指令
                        liveHelper.sendC2CCmd(2066, "", tencentAccount);
                        // Unlike onOrderEnd, this path makes no order-end request; it only tells
                        // the peer and leaves the room.
                        liveHelper.startExitRoom(null);
                        DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "咨询已结束!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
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
                        // The question dialog is dismissed only after the ended dialog is already
                        // up, so the screen always shows one of them.
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Clearing every queued message stops the heartbeat chain and a pending timeout or auto-hide
     * from running after destruction. Nulling handler also stops a heartbeat already running from
     * reposting itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (vibrator != null) {
            vibrator.cancel();
        }
        // consultTimerDialogS is built in initView, so this relies on initView having run.
        consultTimerDialogS.dismiss();
    }

    /**
     * 其他消息
     *
     * @param info
     */
    public void processOtherMsg(NewMessageEvent info) {
        // Only TIMMessage payloads are handled. A group message from another chat room is dropped,
        // while one-to-one messages pass straight to the element loop.
        if (info.data == null || !(info.data instanceof TIMMessage)) {
            Log.e(TAG, "processOtherMsg->wrong object:" + info.data);
            return;
        }

        TIMMessage currMsg = (TIMMessage) info.data;
        if (currMsg.getConversation() != null && currMsg.getConversation().getPeer() != null
                && currMsg.getConversation().getType() == TIMConversationType.Group) {
            if (!CurLiveInfo.getChatRoomId().equals(currMsg.getConversation().getPeer())) {
                return;
            }
        }

        // Elements are checked one by one, and null elements are skipped. A group-deleted system
        // element closes the consultation as ended by the other side.
        for (int j = 0; j < currMsg.getElementCount(); ++j) {
            if (currMsg.getElement(j) == null) continue;
            String text = "";
            TIMElem elem = currMsg.getElement(j);
            TIMElemType type = elem.getType();
            Log.e(TAG, "LiveHelper->otherMsg type:" + type);
            if (type == TIMElemType.GroupSystem) {//群系统消息
                if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
                    onCloseConsultation(false);
                }
            } else if (type == TIMElemType.Custom) {

                try {
                    // Custom data is decoded as UTF-8 and used only when it starts with
                    // __ACTION__. The substring skips the 10-character prefix plus one separator
                    // character, so the JSON starts at index 11.
                    text = new String(((TIMCustomElem) elem).getData(), "UTF-8");
                    if (!text.startsWith("__ACTION__")) {
                        continue;
                    }
                    String jsonText = text.substring("__ACTION__".length() + 1);
                    JSONTokener jsonParser = new JSONTokener(jsonText);
                    // A non-object JSON value makes the cast throw, and any parse or cast failure
                    // is caught and dropped without closing anything.
                    JSONObject json = (JSONObject) jsonParser.nextValue();
                    String action = json.optString("action", "");
                    // Only the force_exit_room and force_disband_room actions read data.room_num,
                    // which is then logged and compared with the current room id.
                    if (action.equals("force_exit_room") || action.equals("force_disband_room")) {
                        JSONObject data = json.getJSONObject("data");
                        String strRoomNum = data.optString("room_num", "");
                        Log.e(TAG, "processOtherMsg->action:" + action + ", room_num:" + strRoomNum);
                        if (strRoomNum.equals(String.valueOf(ILiveRoomManager.getInstance().getRoomId()))) {
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 关闭咨询
     */
    private void onCloseConsultation(boolean closedBySelf) {
        // closedBySelf=true means this side ends it: 2066 goes to tencentAccount and the activity finishes
        // at once. closedBySelf=false means the other side ended it, so a "consultation ended" dialog is
        // shown before finishing.
        onOrderEnd(orderId, closedBySelf);
    }


    /**
     * 结束订单并退出房间
     */
    private void onOrderEnd(String order_id, boolean closedBySelf) {
        // Sends a PUT with an empty body to end the order, then takes one of two callbacks.
        // Success leaves the room and either sends 2066 and finishes at once, or shows the ended
        // dialog. Failure does the same, except the two cases described below.
        RequestModel4.INSTANCE.putBody("",
                "http://api.example/patient/pt/consult/account/order/end/" + order_id,
                "",
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        ILiveLog.d(TAG, "ILVB-SXB|quitRoom->success");
                        // The exit result is only logged on error; the screen finishes whatever
                        // the outcome.
                        liveHelper.startExitRoom(new ILiveCallBack() {

                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                            }
                        });
                        // This side started the close, so the peer is told with 2066 and the
                        // screen finishes without a dialog.
                        if (closedBySelf) {
                            liveHelper.sendC2CCmd(2066, "", tencentAccount);
                            finish();
                        } else {
                            DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "咨询已结束!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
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

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        liveHelper.startExitRoom(new ILiveCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(String module, int errCode, String errMsg) {
                                ILiveLog.d(TAG, "ILVB-SXB|quitRoom->failed:" + module + "|" + errCode + "|" + errMsg);
                            }
                        });
                        if (closedBySelf) {
                            liveHelper.sendC2CCmd(2066, "", tencentAccount);
                            finish();
                        } else {
                            // On failure with closedBySelf=false, a user who never entered the video leaves
                            // without a dialog; only an interactive user sees it.
                            if (!isInteractive) {
                                finish();
                            } else {
                                DialogUtils.showStyleDialog(C2CConsultationActivity.this, "提示", "咨询已结束!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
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
                    }
                });
        // Runs as soon as the request is queued, before either callback. It stops the ringing for
        // a user who never joined; for a joined user it was already stopped in the join-success
        // callback.
        if (!isInteractive) {
            vibrator.cancel();
        }
    }

    /**
     * 咨询剩余时间
     */
    private void onOrderTimer(String order_id) {
        // GETs the timing for order_id and passes total_duration, service_duration, over_duration
        // and valid_end_time as ints to the timer dialog's show. A failed request changes nothing
        // on screen.
        NetworkManager.INSTANCE.get("http://api.example/patient/pt/consult/order/timer/" + order_id,
                new HashMap<>(),
                new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        int totalTime = GsonUtils.getIntFromJSON(response, "total_duration"); // 总时间
                        int time = GsonUtils.getIntFromJSON(response, "service_duration");
                        int overTime = GsonUtils.getIntFromJSON(response, "over_duration");
                        int end_time = GsonUtils.getIntFromJSON(response, "valid_end_time");
                        consultTimerDialogS.show(totalTime, time, overTime, end_time);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        System.currentTimeMillis();
                    }
                });
    }

    /**
     * iv_close ends the consultation at once with no confirmation, unlike Back.
     */
    @OnClick({R.id.iv_close, R.id.iv_jsb, R.id.iv_open, R.id.rl_, R.id.tv_sxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onCloseConsultation(true);
                break;
            case R.id.iv_jsb:
                onOrderTimer(orderId);
                break;
            case R.id.iv_open:
                // Joins with the roomId taken from the intent and hides the open and close
                // controls before the join result is known.
                onJoinRoom();
                llImageName.setVisibility(View.GONE);
                rlOpen.setVisibility(View.GONE);
                rlClose.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                break;
            case R.id.rl_:
                // Works only once joined. Showing the controls reveals only the close button and
                // posts an auto-hide for 4000 ms later. Hiding them by hand removes that pending
                // post so it cannot fire later.
                if (isInteractive) {
                    if (llBottom.getVisibility() == View.VISIBLE) {
                        rlOpen.setVisibility(View.GONE);
                        rlClose.setVisibility(View.GONE);
                        llBottom.setVisibility(View.GONE);
                        handler.removeMessages(TRANSFORMATION_OPEN);
                    } else if (llBottom.getVisibility() == View.GONE) {
                        rlOpen.setVisibility(View.GONE);
                        rlClose.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(TRANSFORMATION_OPEN, 4000);
                    }
                }
                break;
            case R.id.tv_sxt:
                // 1 minus the current id flips between camera ids 0 and 1: 0 becomes 1 and 1
                // becomes 0.
                ILiveRoomManager.getInstance().switchCamera(1 - ILiveRoomManager.getInstance().getCurCameraId());
                break;
        }
    }


}
