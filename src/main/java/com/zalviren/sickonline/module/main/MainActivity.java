/*
 * Hosts the app's five-page main screen: a ViewPager of fragments tied to a TabLayout with custom
 * tab views, with unread-count badges placed over two of the tabs. On start it checks notification
 * settings, requests runtime permissions and then reads the device location, looks up unpaid
 * consultations, and checks the app version over the network. EventBus subscribers refresh the
 * badges, switch tabs, open one-to-one consultations, post notifications and start APK downloads.
 * A downloaded package is handed to the installer only after its signatures match the installed
 * app. Double-back exit, a refused forced update and a refused install permission all end the app
 * the same way: they finish every activity, then kill the process 500 ms later.
 */
package com.zalviren.sickonline.module.main;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.base.BaseActivity;
import com.zalviren.sickonline.base.MainApplication;
import com.zalviren.sickonline.constant.GiftConstants;
import com.zalviren.sickonline.helper.LocationHelper;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.helper.TIMHelper;
import com.zalviren.sickonline.helper.UnReadCountHelper;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.event.UpdateChatMessageEvent;
import com.zalviren.sickonline.module.doctor.ui.DoctorFragment;
import com.zalviren.sickonline.module.home.event.ChangeTabEvent;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.PushEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.module.home.event.TIMLoginSuccessEvent;
import com.zalviren.sickonline.helper.InitBusinessHelper;
import com.zalviren.sickonline.module.live.ui.C2CConsultationActivity;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.login.FirstLoginActivity;
import com.zalviren.sickonline.module.main.bean.BaseData;
import com.zalviren.sickonline.module.main.bean.NotPay;
import com.zalviren.sickonline.module.main.event.C2CDialogEvent;
import com.zalviren.sickonline.module.main.event.H5ControlEvent;
import com.zalviren.sickonline.module.main.event.ReLoginEvent;
import com.zalviren.sickonline.module.mine.MineFragment;
import com.zalviren.sickonline.module.science.ui.CommonScienceFragment;
import com.zalviren.sickonline.module.search.ui.SearchFragment;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.utils.DateUtils;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.GsonAloneUtil;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.utils.ToastUtil;
import com.zalviren.sickonline.utils.ViewUtil;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.NoScrollViewPager;
import com.maning.updatelibrary.InstallUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppBaseActivity {

    /**
     * Parallel arrays filled by initMenus; index i of each describes tab i, so both must hold at
     * least as many entries as the tab strip.
     */
    String[] tabNames;
    int[] tabIcons;
    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.main_doctor_un_read_count_tv)
    TextView doctorUnReadCountTv;
    @BindView(R.id.main_science_un_read_count_tv)
    TextView scienceUnReadCountTv;
    @BindView(R.id.main_doctor_un_read_ll)
    LinearLayout doctorUnReadLl;
    @BindView(R.id.main_science_un_read_ll)
    LinearLayout scienceUnReadLl;

    /**
     * Time of the last "press again to exit" back press; 0 until the first press, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    /**
     * Kept so that the exit branch of onKeyDown can cancel the toast shown by the previous press.
     */
    private Toast toast;
    /**
     * Set in init and read in the location callback to log how long startup took to get a location
     * fix.
     */
    private long startTime;
    public static boolean isLive = false;
    /**
     * Download directory on external storage; saveFileName below is the single APK path used by
     * both download and install.
     */
    private static final String savePath = Environment.getExternalStorageDirectory() + "/updatedemo/";
    private static final String saveFileName = savePath + "patient.apk";


    /**
     * Uses the default POSTING thread mode, so it runs on whatever thread posts the event. Index 4
     * is the fifth and last page, the MineFragment added in initView; the tab and the pager are
     * both moved to it.
     */
    @Subscribe
    public void onEventMainThread(ChangeTabEvent event) { // 切换Tab
        tabLayout.getTabAt(4).select();
        viewPager.setCurrentItem(4);
    }

    /**
     * Refuses to open a one-to-one consultation while any open activity tracked by MainApplication
     * is a JoinRoomActivity. In that case it shows a one-button notice and returns; otherwise it
     * launches C2CConsultationActivity with the event's room, host, name and image, and IsLaunch
     * set to false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onC2CDialogEvent(C2CDialogEvent event) {
        ArrayList<BaseActivity> activitys = MainApplication.activitys;  //判断当前是否处理于聊天室
        for (int i = 0; i < activitys.size(); i++) {
            if (activitys.get(i) instanceof JoinRoomActivity) {
                DialogUtils.showStyleDialog(this, "1V1咨询", "由于您处于咨询室中,请关闭咨询室后前往咨询记录中联系相关医生!", "确定", "", false, false, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }
        }

        Intent intent = new Intent(this, C2CConsultationActivity.class);
        intent.putExtra("roomId", event.getRoomId());
        intent.putExtra("hostId", event.getHostId());
        intent.putExtra("name", event.getName());
        intent.putExtra("image", event.getImage());
        intent.putExtra("IsLaunch", false);
        startActivity(intent);
    }

    /**
     * This and the next four subscribers all funnel into getUnReadCount, so TIM login, new chat or
     * push messages, chat updates and system-message reads each redraw both badges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TIMLoginSuccessEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewMessageReceivedEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPushMessageEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateChatMessageEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemMessageReadEvent event) {
        getUnReadCount();
    }

    /**
     * On login the badges are recomputed; on any other status both counters are hidden rather than
     * zeroed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEvent event) {
        if (event.getLoginStatus() == LoginStatusEvent.LoginStatus.LOGIN) {
            getUnReadCount();
        } else {
            doctorUnReadCountTv.setVisibility(View.GONE);
            scienceUnReadCountTv.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to the "pushs" channel id. The event's msg_id is used as the notification id, so a
     * second push with the same msg_id replaces the first instead of stacking. The notification is
     * auto-cancelled when tapped and uses the event's PendingIntent as its action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPush(PushEvent event) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(this, "pushs")
                .setContentTitle(event.getTitle())
                .setContentText(event.getMsg())
                .setContentIntent(event.getPendingIntent())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher).build();
        manager.notify(event.getMsg_id(), notification);
    }

    /**
     * The downloaded file goes through the same onDownloadAPK path as a version update, including
     * the install-permission flow and the signature check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventH5Control(H5ControlEvent event) {
        onDownloadAPK(event.getUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A new user (isNew == 1) gets FirstLoginActivity opened on top; the rest of init still
        // runs underneath.
        if (UserHelper.getUser().getIsNew() == 1) {
            startActivity(FirstLoginActivity.class);
        }
        startTime = System.currentTimeMillis();
        onNoticeJurisdiction();
        initPermissions();
        // Shifts each badge so that it starts 28 dp before a fixed fraction of the screen width.
        // For example, at 1080 px wide and 3x density (28 dp = 84 px), the doctor badge gets 270 -
        // 84 = 186 px of left padding and the science badge gets 810 - 84 = 726 px.
        doctorUnReadLl.setPadding(ViewUtil.getScreenWidthPixels(this) / 4 - ViewUtil.dp2px(this, 28), 0, 0, 0);
        scienceUnReadLl.setPadding((ViewUtil.getScreenWidthPixels(this) * 3 / 4) - ViewUtil.dp2px(this, 28), 0, 0, 0);
        // In this method, EventBus registration happens only when the user is already logged in,
        // and the isRegistered guard prevents a duplicate registration, which EventBus rejects
        // with an exception.
        if (!UserHelper.isLogin()) {
            doctorUnReadCountTv.setVisibility(View.GONE);
            scienceUnReadCountTv.setVisibility(View.GONE);
        } else if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadUnpaidConsults();
    }

    /**
     * Default POSTING mode; a re-login request simply closes this screen.
     */
    @Subscribe
    public void reLogin(ReLoginEvent event) {
        finish();

    }

    /**
     * 检测通知权限
     */
    private void onNoticeJurisdiction() {
        // Runs when notifications are disabled app-wide. The dialog's positive button opens this
        // app's settings page so the user can enable them.
        if (!NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            DialogUtils.showStyleDialog(mContext, "提示", "检测到您的通知消息未打开,为了避免错过医生的问诊,建议您前往开启！", "立即前往", "暂不开启", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
                @Override
                public void onOk(Dialog dialog) {
                    dialog.dismiss();
                    // 跳转到权限设置
                    Intent localIntent = new Intent();
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // GINGERBREAD is API 9, so every device at or above it takes the app-details
                    // settings action; the FROYO branch covers older ones through the legacy
                    // InstalledAppDetails screen.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) { //9 -- 2.3.1
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        localIntent.setAction(Intent.ACTION_VIEW); //跳转到特定的界面
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(localIntent);
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 检测8.0推送类型未开启
     */
    private void onPushingChannel() {
        // Checks whether the user has muted the "pushs" channel specifically (importance NONE) on
        // Android 8.0+, and if so offers a jump to that channel's settings page. The channel is
        // read from the same "pushs" id used by onEventPush.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = manager.getNotificationChannel("pushs");
            if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                //判断这个channel有没有开启
                DialogUtils.showStyleDialog(mContext, "提示", "检测到您的通知消息未打开,为了避免错过医生的问诊,建议您前往开启！", "立即前往", "暂不开启", true, true, new DialogUtils.StyleUnifiedDialogImpl() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    public void onOk(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                        intent.putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channel.getId());
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });

            }
        }


    }

    /**
     * Requests microphone, camera, phone-state and storage permissions under request code 300. The
     * rationale callback resumes immediately, so the system prompt is shown again without any
     * explanation. Business initialization and startLocation run only in onSucceed; a denial is
     * just logged.
     */
    private void initPermissions() {
        AndPermission.with(this)
                .requestCode(300)
                .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .rationale((requestCode, rationale) -> rationale.resume())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        LogCatUtil.e("999999", ":申请权限成功:");
                        InitBusinessHelper.initApp(MainApplication.getAppContext());
                        startLocation();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        LogCatUtil.e("devlog", "获取权限失败..");
                    }
                }).start();
    }

    /**
     * 去掉换行符，含有控制字符或非ASCII字符时整体做URL编码
     *
     * @param value 需要转换的值
     * @return 转换后的值，value为null时返回"null"
     */
    private String getValueEncoded(String value) {
        // A null value becomes the literal text "null", matching how the other location fields are
        // stored through string concatenation.
        if (value == null) {
            value = "null";
        } else {
            // Newlines are removed first, so a value whose only control characters were '\n' is
            // left unencoded.
            value = value.replace("\n", "");
            int valueLength = value.length();
            for (int i = 0; i < valueLength; i++) {
                char c = value.charAt(i);
                // The first character outside printable ASCII (0-31 or 127 and above) URL-encodes
                // the whole string once, then the loop stops. For example, "Zürich" hits 'ü' (252)
                // and becomes "Z%C3%BCrich". Spaces (32) alone do not trigger encoding, and
                // neither does a carriage return once it is gone; tab (9) and '\r' (13) do trigger
                // it.
                if (c <= 31 || c >= 127) {
                    try {
                        value = URLEncoder.encode(value, "UTF-8");
                        break;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * On success it writes raw coordinates and names to Settings, then rewrites the stored
     * base-data JSON. It reads that JSON, replaces city and province with their getValueEncoded
     * forms, sets latitude, longitude and version mark, and saves it back. Settings therefore
     * holds unencoded names while the base data holds encoded ones. A location failure changes
     * nothing.
     */
    private void startLocation() {
        LocationHelper.INSTANCE.getLocation(MainActivity.this, new LocationHelper.OnLocationCalBack() {
            @Override
            public void onLocationSuccess(double lat, double lng, String province, String city, String district, String msg) {
                Settings.setString("longitude", lng + "");
                Settings.setString("latitude", lat + "");
                Settings.setString("province", province + "");
                Settings.setString("city", city + "");
                //更新默认省份
                BaseData data = GsonAloneUtil.getInstance().reGson().fromJson(UserHelper.getBaseData(), BaseData.class);
                data.setCity(getValueEncoded(city));
                data.setProvince(getValueEncoded(province));
                data.setLatitude(lat + "");
                data.setLongitude(lng + "");
                data.setVersionMark(UserHelper.getVersionCode());
                UserHelper.saveBaseData(GsonAloneUtil.getInstance().reGson().toJson(data));
                LogCatUtil.e("devlog", "获取定位权限成功..");
                long endTime = System.currentTimeMillis();
                // Elapsed time since init recorded startTime, covering the permission prompt plus
                // the location lookup.
                LogCatUtil.e("devlog", "consume--time:" + (endTime - startTime));
            }

            @Override
            public void onLocationFail(String msg) {

            }
        });

    }

    /**
     * Both badges are handed to UnReadCountHelper, which decides their text and visibility.
     */
    private void getUnReadCount() {
        UnReadCountHelper.show(doctorUnReadCountTv, scienceUnReadCountTv);
    }

    @Override
    public void initView() {
        // Must run before the tab loop below, which reads tabNames and tabIcons.
        initMenus();
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new DoctorFragment());
        fragments.add(new SearchFragment());
        fragments.add(new CommonScienceFragment());
        fragments.add(new MineFragment());

        // A limit of 4 with five pages keeps every fragment alive, so switching tabs never
        // recreates one.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Returning to the home page posts SystemMessageReadEvent, which this activity
                // also subscribes to, so the badges are recounted.
                if (position == 0) { //主页面
                    EventBus.getDefault().post(new SystemMessageReadEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Returns the same pre-built fragment instances instead of creating them per position; the
        // page titles are null because the custom tab views below supply the labels.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return null;
            }
        });
        // setupWithViewPager builds one tab per adapter page, so getTabAt(i) is non-null only for
        // i below the fragment count (5); tabNames must not be longer than that.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabNames.length; i++) {
            tabLayout.getTabAt(i).setCustomView(getTabView(tabNames[i], tabIcons[i]));
        }
    }

    /**
     * Posts an empty parameter map. TIM is initialised here, inside the success callback, unless
     * the "is_click_login" setting is true, so it waits on this request succeeding. Only the first
     * unpaid order is shown; the pay button opens the payment page with that order's id, the
     * current token, the user id and appType=1.
     */
    private void loadUnpaidConsults() {
        String url = "http://api.host.example/doctor_online/commonRequest.action?actionName=api.consult.getUnPayConsult";
        NetworkManager.INSTANCE.post(url, new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                if (!Settings.getBoolean("is_click_login", false)) {
                    TIMHelper.getInstance().initTIM(getApplicationContext());
                }
                NotPay pay = GsonUtils.deSerializedFromJson(response, NotPay.class);
                if (pay.getConsultOrders() != null && pay.getConsultOrders().size() > 0) {
                    NotPay.ConsultOrdersBean orders = pay.getConsultOrders().get(0);
                    DialogUtils.showPayDialog(mContext, "提示", "您还有" + orders.getName() + "医生的咨询服务尚未缴费，为了避免对您造成不必要的影响，请尽快缴清！", "前去缴费", "取消", new DialogUtils.DialogImpl() {
                        @Override
                        public void onOk() {
                            super.onOk();
                            WebViewActivity.startActivity(MainActivity.this, "https://api.host.example/doctor_online/"
                                    + "h5/wap/tmpl/account/live_end.html?id=" + orders.getIde() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde() + "&appType=1");
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void initData() {
        // Login-statistics ping; both the response and any error are ignored.
        String url = "http://api.host.example/doctor_online/commonRequest.action?actionName=api.other.loginStatistic";
        NetworkManager.INSTANCE.post(url, new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
        // After the gift list is fetched, the version check runs; the two are independent.
        GiftConstants.getGiftList();
        //这是版本判断更新
        onSystemVersion();
    }

    private void initMenus() {
        tabNames = getResources().getStringArray(R.array.main_tabs);
        // Each missing or non-resource entry yields 0 through getResourceId's default. recycle()
        // returns the TypedArray to the system pool, so it must not be used after this.
        TypedArray ar = getResources().obtainTypedArray(R.array.main_tab_icons);
        int len = ar.length();
        tabIcons = new int[len];
        for (int i = 0; i < len; i++) {
            tabIcons[i] = ar.getResourceId(i, 0);
        }
        ar.recycle();
    }

    public View getTabView(String tabName, int tabIcon) {
        // Inflated with a null parent, so the root layout's own layout params are not applied; the
        // TabLayout sizes the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout, null);
        ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
        iv_tab.setImageResource(tabIcon);
        tv_tab.setText(tabName);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first pops any fragment back stack entry. Only with an empty stack does the
            // double-press exit logic run.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                // Two presses within 2000 ms exit. For example, a press at t=10000 (mExitTime 0)
                // shows the toast and stores 10000. A press at 11500 (gap 1500) exits, while a
                // press at 13000 (gap 3000) would show the toast again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    toast = new Toast(MainApplication.getAppContext());
                    View view = View.inflate(MainApplication.getAppContext(), R.layout.toast_layout, null);
                    ((TextView) view.findViewById(R.id.message_tv)).setText("再按一次退出程序");
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    // toast is non-null here because reaching this branch requires an earlier
                    // press that created it. Every activity is finished first, then the process is
                    // killed 500 ms later on the main Handler.
                    toast.cancel();
                    MainApplication.finishAllActivity();
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                        System.gc();
                    }, 500);
                }
            }
        } else {
            // All non-back keys keep the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 检查版本更新
     */
    private void onSystemVersion() {
        // Expects update_status, version_str, comment, update_time, download_url and
        // force_update_status in the response. Semicolons in comment become line breaks for the
        // dialog body, and update_time is formatted by DateUtils.
        String url = "http://www.host.example/patient/pt/system/version";
        RequestModel4.INSTANCE.get("", url, new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                if (GsonUtils.getIntFromJSON(response, "update_status") == 1) {
                    DialogUtils.showDeleteDialog(mContext, "更新" + GsonUtils.getStringFromJSON(response, "version_str"), GsonUtils.getStringFromJSON(response, "comment").replaceAll(";", "\n"), DateUtils.getStrTime(GsonUtils.getStringFromJSON(response, "update_time")), "立即更新", "稍后更新", true, false, new DialogUtils.StyleUnifiedDialogImpl() {
                        @Override
                        public void onOk(Dialog dialog) {
                            dialog.dismiss();
                            String urlApk = GsonUtils.getStringFromJSON(response, "download_url");
                            onDownloadAPK(urlApk);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                            // 强制更新时拒绝更新则退出应用
                            if (GsonUtils.getIntFromJSON(response, "force_update_status") == 1) {
                                MainApplication.finishAllActivity();
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                    System.gc();
                                }, 500);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Always downloads to saveFileName, so a new download overwrites the previous APK. On
     * completion it checks the install permission: if granted it installs; if not, a dialog offers
     * the settings screen, and refusing there ends the app. Progress, failure and cancel callbacks
     * do nothing.
     */
    private void onDownloadAPK(String urlApk) {
        InstallUtils.with(this)
                .setApkUrl(urlApk)
                .setApkPath(saveFileName)
                .setCallBack(new InstallUtils.DownloadCallBack() {
                    @Override
                    public void onStart() {
                        ToastUtil.showToast(MainActivity.this, "下载中请稍后!");
                    }

                    @Override
                    public void onComplete(final String path) {
                        //安装
                        InstallUtils.checkInstallPermission(MainActivity.this, new InstallUtils.InstallPermissionCallBack() {
                            @Override
                            public void onGranted() {
                                // installApk reads saveFileName, not the path passed to
                                // onComplete.
                                installApk();
                            }

                            @Override
                            public void onDenied() {
                                //弹出弹框提醒用户
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("必须授权才能安装APK，请设置允许安装")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opened only from the dialog's "settings" button;
                                                // choosing "cancel" just closes the dialog and
                                                // leaves the APK uninstalled.
                                                InstallUtils.openInstallPermissionSetting(MainActivity.this, new InstallUtils.InstallPermissionCallBack() {
                                                    @Override
                                                    public void onGranted() {
                                                        installApk();
                                                    }

                                                    @Override
                                                    public void onDenied() {
                                                        //退出应用程序
                                                        MainApplication.finishAllActivity();
                                                        Handler handler = new Handler();
                                                        handler.postDelayed(() -> {
                                                            Process.killProcess(Process.myPid());
                                                            System.exit(0);
                                                            System.gc();
                                                        }, 500);
                                                    }
                                                });
                                            }
                                        })
                                        .create();
                                alertDialog.show();
                            }
                        });
                    }

                    @Override
                    public void onLoading(long total, long current) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void cancle() {
                    }
                })
                //开始下载
                .startDownload();
    }

    /**
     * The package is passed to the installer only if isSignedAsThisApp accepts it; otherwise a
     * "package check failed" toast is shown.
     */
    private void installApk() {
        if (!isSignedAsThisApp(saveFileName)) {
            Toast.makeText(MainActivity.this, "安装失败:安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        InstallUtils.installAPK(MainActivity.this, saveFileName, new InstallUtils.InstallCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(MainActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(MainActivity.this, "安装失败:" + e.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or declares a
     * different package name. Otherwise it compares the archive's signatures with the installed
     * app's, and Arrays.equals requires the same count in the same order with each Signature
     * equal. A lookup failure for this app's own package also yields false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
