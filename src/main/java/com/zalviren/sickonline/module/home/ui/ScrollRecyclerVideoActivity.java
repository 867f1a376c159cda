/*
 * Shows a full-screen feed of videos that pages one screen at a time. It opens on a single item
 * passed as JSON in the intent extra "data", and then appends the items that the server lists
 * after that item's id. One click listener on the adapter handles the buttons on every page:
 * close, gift, doctor page, comments, a view id of 1 and share. ScrollCalculatorHelper receives
 * the scroll state and the visible positions so it can choose which player runs inside a band
 * around the screen centre. The doctor-detail and report popups share one popupWindow field. The
 * report popup reads the categories that getTipTypes fetched at start-up.
 */
package com.zalviren.sickonline.module.home.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.constant.GiftConstants;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.VideoAdapter;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.bean.GiftItemBean;
import com.zalviren.sickonline.module.home.ui.inface.ScrollCalculatorHelper;
import com.zalviren.sickonline.module.home.ui.inface.StandardGSYVideoPlayerRewrite;
import com.zalviren.sickonline.module.live.adapter.LiveDoctorGiftAdapter;
import com.zalviren.sickonline.module.live.adapter.LiveReportAdapter;
import com.zalviren.sickonline.module.live.bean.LiveDoctorInfoBean;
import com.zalviren.sickonline.module.live.bean.LiveReportTypeBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.sharesdk.ShareHelper;
import com.zalviren.sickonline.sharesdk.bean.ShareBean;
import com.zalviren.sickonline.utils.DialogUtils;
import com.zalviren.sickonline.utils.DpTools;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.InputMethodUtils;
import com.zalviren.sickonline.utils.glide.GlideHelper;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.shuyu.gsyvideoplayer.GSYVideoADManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrollRecyclerVideoActivity extends AppBaseActivity {
    /**
     * Filled in by view binding. initView, init and releaseVideo use it; releaseVideo reads its
     * first attached child.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    VideoAdapter adapter;
    /**
     * The item this screen was opened with. Inside the adapter's listeners a parameter of the same
     * name shadows it, so those handlers act on the clicked item and not on this field.
     */
    DynamicItemBean bean;
    /**
     * Built in init from the screen height, and fed every scroll event by the listener there.
     */
    ScrollCalculatorHelper scrollCalculatorHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initView() {
        super.initView();
        // The extra "data" must hold a DynamicItemBean as JSON, because the next line dereferences
        // the result straight away.
        bean = GsonUtils.jsonToBean(getIntent().getStringExtra("data"), DynamicItemBean.class);
        // For goal_type 1 with at least one URL, only the first URL is kept and any query string
        // is cut off, so "a.mp4?t=5" becomes "a.mp4". Any later URLs are dropped.
        if (bean.getGoal_type() == 1 && bean.getVedioUrls() != null && !bean.getVedioUrls().isEmpty()) {
            String url = bean.getVedioUrls().get(0);
            List<String> videoUrls = new ArrayList<>();
            videoUrls.add(url.contains("?") ? url.substring(0, url.indexOf("?")) : url);
            bean.setVedioUrls(videoUrls);
        } else if (bean.getGoal_type() == 2) {

        }
        // init must run before onVideoNext. It creates the adapter that the response callback
        // appends to, and it adds the opening item as position 0. getTipTypes preloads the report
        // categories that the report popup needs.
        init();
        onVideoNext(bean.getIde());
        getTipTypes();
    }

    /**
     * Requests the items that follow video_id, parses the "dynamic_infos" array from the response
     * and appends it to the feed.
     */
    private void onVideoNext(int video_id) {
        RequestModel4.INSTANCE.get("", "http://www.clinicapp.example/patient/pt/video/next/" + video_id, new HashMap<String, String>(), new OnRequestCallBack() {
            @Override
            public void onOk(String result) {
                List<DynamicItemBean> list = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(result, "dynamic_infos"), new TypeToken<List<DynamicItemBean>>() {
                }.getType());
                // Keeps the feed bounded. Once it holds more than 20 items, removing index 0 ten
                // times drops the ten oldest before the new batch is added. For example, 21 items
                // become 11, plus the new ones.
                if (adapter.getAllData().size() > 20) {
                    for (int i = 0; i < 10; i++) {
                        adapter.remove(0);
                    }
                }
                adapter.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
                // On failure only the progress indicator is hidden, and the feed is left as it
                // was.
                hideProgress();
            }
        });
    }

    /**
     * Wires the adapter's click and doctor listeners, builds the scroll helper, attaches page
     * snapping, seeds the feed with the opening item and starts forwarding scroll events.
     */
    private void init() {
        adapter = new VideoAdapter(this);
        adapter.setClickListener(new VideoAdapter.onClickListener() {
            @Override
            public void onClick(View view, DynamicItemBean bean, int position) {
                switch (view.getId()) {
                    case R.id.iv_close:
                        // Closing finishes the activity and releases the playing video. The back
                        // button does the same through onBackPressed.
                        finish();
                        releaseVideo();
                        break;
                    case R.id.ll_gifts:
                        // Opens the gift grid built from GiftConstants. Choosing a gift posts one
                        // unit of it with type 3 for the clicked item's doctor, using the item id
                        // as objectId.
                        GiftDialogFragment.newInstance(GiftConstants.getGiftBeanList()).setOnGridViewClickListener(new GiftDialogFragment.OnGridViewClickListener() {
                            @Override
                            public void click(GiftItemBean gift, TextView balanceTv) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("userId", UserHelper.getUser().getIde() + "");
                                params.put("doctorId", bean.getDoctorId() + "");
                                params.put("giftId", gift.getId() + "");
                                params.put("number", "1");
                                params.put("objectId", bean.getIde() + "");
                                params.put("type", "3");
                                NetworkManager.INSTANCE.post("http://app.clinicapp.example/doctor_online/commonRequest.action?actionName=api.live.giftSend", params, new OnRequestCallBack() {
                                    @Override
                                    public void onOk(String result) {
                                        // On success the dialog is closed through
                                        // GiftDialogFragment's static instance. The "finch" value
                                        // in the response is treated as the new balance: it is
                                        // shown in the dialog's balance text and saved through
                                        // UserHelper.
                                        GiftDialogFragment.getInstance().getDialog().dismiss();
                                        double finch = GsonUtils.getDoubleFromJSON(result, "finch");
                                        balanceTv.setText("余额：" + finch + "扁金");
                                        UserHelper.saveFinch(finch);
                                        Toast.makeText(mContext, "赠送成功", Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onError(int code, String msg) {

                                    }
                                });

                            }
                        })
                                .show(getSupportFragmentManager(), "dialog");
                        break;
                    case R.id.iv_avatar:
                        WebViewActivity.startActivity(ScrollRecyclerVideoActivity.this, "http://app.clinicapp.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + bean.getDoctorId() + "");
                        break;
                    // Which comment list opens depends on goal_type. Type 1 posts for the first 50
                    // comments (start 0, size 50, type 2) and opens a sheet tied to the doctor and
                    // the item. Type 2 requests the advert's comments by advert_id. Any other type
                    // does nothing.
                    case R.id.ll_bottom:
                        if (bean.getGoal_type() == 1) {
                            Map<String, String> params = new HashMap<>();
                            params.put("start", "0");
                            params.put("size", "50");
                            params.put("type", "2");
                            params.put("id", bean.getIde() + "");
                            NetworkManager.INSTANCE.post("http://app.clinicapp.example/doctor_online/commonRequest.action?actionName=api.doctor.listComment", params, new OnRequestCallBack() {
                                @Override
                                public void onOk(String result) {
                                    String commentInfos = GsonUtils.getStringFromJSON(result, "commentInfos");
                                    DialogUtils.showHomeLiveBottomCommentList(mContext, commentInfos, bean.getDoctorId(), bean.getIde());
                                }

                                @Override
                                public void onError(int code, String msg) {

                                }
                            });
                        } else if (bean.getGoal_type() == 2) {
                            Map<String, String> params = new HashMap<>();
                            params.put("start", "0");
                            params.put("size", "50");
                            params.put("advert_id", bean.getAdvert_id() + "");
                            NetworkManager.INSTANCE.get("http://www.clinicapp.example/patient/pt/advert/comments", params, new OnRequestCallBack() {
                                @Override
                                public void onOk(String result) {
                                    String comments = GsonUtils.getStringFromJSON(result, "comments");
                                    DialogUtils.showAdvertComment(mContext, comments, bean.getAdvert_id());
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    showToast(msg);
                                }
                            });
                        }
                        break;
                    // A click whose view id is the literal 1 fetches the items that follow the
                    // clicked one.
                    case 1:
                        onVideoNext(bean.getIde());
                        break;
                    case R.id.ll_shares:
                        // A single ShareBean serves every platform callback. The title is the
                        // author, the text is the content or "" when the content is null or empty,
                        // the image is the author picture and the link is the item's share page.
                        ShareBean shareBean = new ShareBean();
                        shareBean.setTitle(bean.getAuthor());
                        if (bean.getContent() != null && !bean.getContent().equals("")) {
                            shareBean.setText(bean.getContent());
                        } else {
                            shareBean.setText("");
                        }
                        shareBean.setImageUrl(bean.getAuthorPic());
                        shareBean.setLinkUrl("http://app.clinicapp.example/doctor_online/h5/wap/tmpl/share/dynamic_video.html?id=" + bean.getIde() + "");
                        DialogUtils.showShareBottomDialog(ScrollRecyclerVideoActivity.this, new DialogUtils.ShareBottomDialogImpl() {
                            @Override
                            public void onQQFriendShare(Dialog dialog) {
                                ShareHelper.INSTANCE.shareToQQ(ScrollRecyclerVideoActivity.this, shareBean);
                            }

                            @Override
                            public void onQQAreaShare(Dialog dialog) {
                                ShareHelper.INSTANCE.shareToQZone(ScrollRecyclerVideoActivity.this, shareBean);
                            }

                            @Override
                            public void onWeChatFriendShare(Dialog dialog) {
                                ShareHelper.INSTANCE.shareToWeChat(ScrollRecyclerVideoActivity.this, shareBean);
                            }

                            @Override
                            public void onWeChatAreaShare(Dialog dialog) {
                                ShareHelper.INSTANCE.shareToWeChatMoments(ScrollRecyclerVideoActivity.this, shareBean);
                            }

                            @Override
                            public void onWeiBoShare(Dialog dialog) {
                                ShareHelper.INSTANCE.shareToSinaWeibo(ScrollRecyclerVideoActivity.this, shareBean);
                            }
                        });
                        break;
                }
            }
        });
        // Hides the soft keyboard first so the doctor popup is not covered, then fetches the
        // doctor's details and shows them.
        adapter.setDoctorInfoListener(new VideoAdapter.DoctorInfoListener() {
            @Override
            public void onDoctorInfo(View view, DynamicItemBean bean) {
                InputMethodUtils.hideSoftInput(ScrollRecyclerVideoActivity.this);
                getDoctorInfo(view, bean);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ScrollRecyclerVideoActivity.this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The play band is the screen's vertical centre plus or minus 180dp. On a 1920px-high
        // screen where 180dp converts to 540px, that is 420px to 1500px.
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, dm.heightPixels / 2 - DpTools.dip2px(this, 180), dm.heightPixels / 2 + DpTools.dip2px(this, 180));

        /*
            让RecyclerView像ViewPager一样，一次滑动一页距离。
         */
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on exactly one full-screen page.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // The extension always returns null, so every lookup falls through to the normal recycler
        // pool.
        recyclerView.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                return null;
            }
        });
        // The opening item becomes position 0. Items fetched by onVideoNext arrive asynchronously
        // and are appended after it.
        adapter.add(bean);

        // Both callbacks forward to scrollCalculatorHelper. The two fields only hold the most
        // recent visible range.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            int firstVisibleItem;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The visible range is recomputed on every scroll event and passed to the helper
                // with a fixed last argument of 1.
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.e("有几个item", firstVisibleItem + "    " + lastVisibleItem + "");
                scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, 1);
            }
        });
    }

    /**
     * Stores the raw response in doctorInfo before building the popup, because
     * initDoctorDetailPopWindow parses that field and not the callback argument. On failure the
     * server message is shown instead.
     */
    private void getDoctorInfo(View view, DynamicItemBean bean) {
        Map<String, String> params = new HashMap<>();
        params.put("doctorId", bean.getDoctorId() + "");
        NetworkManager.INSTANCE.post("http://app.clinicapp.example/doctor_online/commonRequest.action?actionName=api.doctor.detail", params, new OnRequestCallBack() {
            @Override
            public void onOk(String result) {
                doctorInfo = result;
                initDoctorDetailPopWindow(view, bean);
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * The raw JSON of the latest successful doctor-detail response. It stays empty until
     * getDoctorInfo succeeds.
     */
    private String doctorInfo = "";

    /**
     * Builds a full-width popup at the bottom of the screen and stores it in popupWindow,
     * replacing any earlier one. The live icon and live label are hidden. The report button closes
     * this popup and opens the report popup for the same doctor id. The home button closes it and
     * opens the doctor's detail page.
     */
    private void initDoctorDetailPopWindow(View view, DynamicItemBean dynamicItemBean) {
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
        TextView tv_doctor_home = popupView.findViewById(R.id.tv_doctor_home);
        TextView tv_report = popupView.findViewById(R.id.tv_report);
        TextView tv_live = popupView.findViewById(R.id.tv_live);
        LinearLayout ll_s = popupView.findViewById(R.id.ll_s);
        ImageView iv_live = popupView.findViewById(R.id.iv_live);
        iv_live.setVisibility(View.GONE);
        tv_live.setVisibility(View.GONE);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                initReportPopWindow(view, dynamicItemBean.getDoctorId() + "");
            }
        });
        tv_doctor_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WebViewActivity.startActivity(mContext, "http://app.clinicapp.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + dynamicItemBean.getDoctorId() + "");
            }
        });
        ll_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Everything shown comes from doctorInfo: the gift list from giftInfos and each label from
        // doctorDetail.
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

        // A touch on the popup's content view closes the popup and clears the field. Returning
        // false leaves the event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        //显示PopupWindow
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //设置popupwindow背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popupwindow的关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Shared by the doctor-detail popup and the report popup, so it points at whichever opened
     * last. Touch dismissal and a successful report set it to null.
     */
    private PopupWindow popupWindow;

    /**
     * userId carries the doctor id from the detail popup and is sent as goalId. The category list
     * is parsed from tipTypes, so it depends on the request getTipTypes started in initView.
     */
    private void initReportPopWindow(View v, String userId) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_live_report, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // One-element arrays let the selection lambda change values that the commit listener later
        // reads, since captured locals must be effectively final.
        final int[] selectedId = new int[1];
        final boolean[] isSelected = {false};
        Button btn_commit = popupView.findViewById(R.id.btn_commit);
        EditText et_content = popupView.findViewById(R.id.et_content);
        RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        LiveReportAdapter mAdapter = new LiveReportAdapter(mContext);
        recyclerView.setAdapter(mAdapter);
        List<LiveReportTypeBean> mList = GsonUtils.jsonToBeanList(tipTypes, new TypeToken<List<LiveReportTypeBean>>() {
        }.getType());
        mAdapter.addAll(mList);
        // Choosing a category records its id and marks that a choice has been made. The last
        // choice wins.
        mAdapter.setOnSelectClickListener((position,data) -> {
            isSelected[0] = true;
            selectedId[0] = data.getIde();
        });

        // Checks run in this order: the text must not be empty, then a category must be chosen.
        // Only then is the tip posted with type 3.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_content.getText().toString().isEmpty()) {
                    showToast("请输入举报内容");
                } else if (!isSelected[0]) {
                    showToast("请选择举报类型");
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("tipType", selectedId[0] + "");
                    params.put("content", et_content.getText().toString());
                    params.put("goalId", userId);
                    params.put("type", "3");
                    NetworkManager.INSTANCE.post("http://app.clinicapp.example/doctor_online/commonRequest.action?actionName=api.operate.tip", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String result) {
                            // On success a toast is shown, and the popup is closed and cleared if
                            // it is still showing.
                            showToast("举报成功");
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
            }
        });
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        //显示PopupWindow
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置popupwindow背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置popupwindow的关闭监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The raw JSON array of report categories taken from the "tipTypes" key. It stays null until
     * getTipTypes succeeds.
     */
    private String tipTypes;

    /**
     * Runs once from initView, so the categories are loaded before any report popup can open.
     */
    private void getTipTypes() {
        NetworkManager.INSTANCE.post("http://app.clinicapp.example/doctor_online/commonRequest.action?actionName=api.other.list.tipType", new HashMap<String, String>(), new OnRequestCallBack() {
            @Override
            public void onOk(String result) {
                tipTypes = GsonUtils.getStringFromJSON(result, "tipTypes");
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving with the back button releases the video player, just as the close button does.
        super.onBackPressed();
        releaseVideo();
    }

    /**
     * Takes the first child the RecyclerView currently has attached, finds its player, detaches
     * the player's callbacks and releases it. It then releases every player through
     * GSYVideoADManager. This assumes at least one page is attached.
     */
    private void releaseVideo() {
        StandardGSYVideoPlayerRewrite standardGSYVideoPlayer = recyclerView.getChildAt(0).findViewById(R.id.video_player);
        standardGSYVideoPlayer.setVideoAllCallBack(null);
        standardGSYVideoPlayer.getCurrentPlayer().release();
        GSYVideoADManager.releaseAllVideos();
    }
}
