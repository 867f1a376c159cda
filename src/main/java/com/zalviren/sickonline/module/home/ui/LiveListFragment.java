/*
 * Shows one of three scrolling lists chosen by the type argument: type 3 shows upcoming live
 * notices, type 5 shows dynamic videos in a two-column grid, and any other type shows live rooms,
 * with a carousel banner loaded above for the non-video types. getInstance stores type and
 * doctorId as arguments, init reads them back, initView builds the adapter for that type, and
 * initListener wires item clicks and pull-to-refresh onto that same adapter. Each request appends
 * its rows to the adapter on success, clearing it first when the paging offset is zero, and then
 * shows or hides the empty-state view. EventBus events either patch the loaded videos in place or
 * reload the room list.
 */
package com.zalviren.sickonline.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.home.adapter.BannerViewAdapter;
import com.zalviren.sickonline.module.home.adapter.LiveListAdapter;
import com.zalviren.sickonline.module.home.adapter.NoticeLiveAdapter;
import com.zalviren.sickonline.module.home.adapter.VideoListAdapter;
import com.zalviren.sickonline.module.home.bean.BannerBean;
import com.zalviren.sickonline.module.home.bean.DynamicItemBean;
import com.zalviren.sickonline.module.home.bean.LiveItemBean;
import com.zalviren.sickonline.module.home.event.VideoEvent;
import com.zalviren.sickonline.module.home.event.RefreshFocusEvent;
import com.zalviren.sickonline.module.live.bean.LiveControlUserBean;
import com.zalviren.sickonline.module.live.ui.JoinRoomActivity;
import com.zalviren.sickonline.module.main.bean.Notice;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GridDividerItemDecoration;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.LoadMoreBottomView;
import com.zalviren.sickonline.widget.NoScrollRecyclerView;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveListFragment extends BaseFragment {

    @BindView(R.id.home_refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.home_live_recycler)
    NoScrollRecyclerView recycler;
    @BindView(R.id.home_convenient_banner)
    ConvenientBanner banner;
    @BindView(R.id.tv_tips)
    LinearLayout tv_tips;
    /**
     * Location values read from settings in init; each falls back to its default string when
     * nothing is cached.
     */
    private String longitude;
    private String latitude;
    private String city;
    /**
     * Only one of adapter, videoAdapter and noticeAdapter is created in initView, depending on
     * type; the other two stay null, so the null checks in the event handlers turn those events
     * into no-ops for the other list types.
     */
    private LiveListAdapter adapter;
    /**
     * type：3 预告，5 动态视频，其他为直播间列表
     */
    private int type;
    private int doctorId;
    private VideoListAdapter videoAdapter;
    private NoticeLiveAdapter noticeAdapter;
    public final int UPDATE_TEXT = 1;

    /**
     * Reloads the room list from its first page when a focus change is broadcast; ignored for the
     * notice and video types, whose fragments never create adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshFocusEvent event) {
        if (adapter == null) return;
        page = 0;
        getRoomList();
    }

    /**
     * Applies a like, follow or collect change to the matching loaded video items by editing the
     * item objects directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        if (videoAdapter == null) return;
        final List<DynamicItemBean> videos = videoAdapter.getAllData();
        // The subscription runs on the main thread, so this Handler is bound to the main looper
        // and the runnable runs later on that same thread.
        Handler handler = new Handler();
        Runnable r = () -> {
            // Type 1 sets the like count and like flag on items whose id equals the event's video
            // id; type 2 sets the attention flag on every item by the event's doctor; type 3 sets
            // the collect flag by video id; any other type changes nothing.
            switch (event.getType()) {
                case 1:
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).getIde() == event.getVideo_id()) {
                            videos.get(i).setLike_number(event.getLike_number());
                            videos.get(i).setIs_like(event.getIs_like());
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < videos.size(); i++) {

                        if (videos.get(i).getDoctorId() == event.getDoctor_id()) {
                            videos.get(i).setIsAttention(event.getIs_attentions());
                        }
                    }
                    break;
                case 3:
                    for (int i = 0; i < videos.size(); i++) {
                        if (videos.get(i).getIde() == event.getVideo_id()) {
                            videos.get(i).setIsCollect(event.getIs_collect());

                        }
                    }
                    break;
            }
        };
        handler.post(r);
    }

    /**
     * Puts type and doctorId into the arguments bundle, so they survive fragment recreation and
     * are read back in init.
     */
    public static LiveListFragment getInstance(int type, int doctorId) {
        LiveListFragment liveListFragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("doctorId", doctorId);
        liveListFragment.setArguments(bundle);
        return liveListFragment;
    }

    @Override
    protected int getLayoutId() {
        // Density is adjusted before the layout id is returned, so the views inflated from it use
        // the adjusted scale.
        AutoSize.autoConvertDensityOfGlobal(getActivity());
        return R.layout.fragment_live_list;
    }

    @Override
    protected void init() {
        type = getArguments().getInt("type");
        doctorId = getArguments().getInt("doctorId");
        // The check avoids a second registration of the same subscriber, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Pull-down header with a custom arrow and a 14sp label, plus a load-more footer for
        // pull-up.
        SinaRefreshView header = new SinaRefreshView(getContext());
        header.setArrowResource(R.mipmap.refresh_arrow);
        TextView tv = header.findViewById(R.id.tv);
        tv.setTextSize(14);
        refreshLayout.setHeaderView(header);
        LoadMoreBottomView bottomView = new LoadMoreBottomView(getContext());
        refreshLayout.setBottomView(bottomView);
        LogCatUtil.e("gaohua", "获取定位缓存..");
        longitude = Settings.getString("longitude", "0.0d");
        latitude = Settings.getString("latitude", "0.0d");
        city = Settings.getString("city", "");
    }

    @Override
    protected void initView() {
        // Skipped when the recycler already has a layout manager, so running initView again
        // neither replaces the adapter nor stacks another divider decoration.
        if (recycler.getLayoutManager() == null) {
            if (type == 5) {
                recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
                recycler.setVerticalScrollBarEnabled(false);
                recycler.setAdapter(videoAdapter = new VideoListAdapter(getContext(), getFragmentManager()));
                recycler.addItemDecoration(new GridDividerItemDecoration(getContext()));
            } else if (type == 3) {
                recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler.setVerticalScrollBarEnabled(false);
                recycler.setAdapter(noticeAdapter = new NoticeLiveAdapter(getContext()));
            } else {
                recycler.setLayoutManager(new LinearLayoutManager(getContext()));
                recycler.setVerticalScrollBarEnabled(false);
                recycler.setAdapter(adapter = new LiveListAdapter(getContext()));
            }

        }
    }

    @Override
    protected void initData() {
        // Only the video type loads here, with the banner hidden; the notice and room types load
        // in onResume instead.
        if (type == 5) {
            banner.setVisibility(View.GONE);
            getDynamicVideo();
        }
    }

    /**
     * Item offset for the notice list, advanced by the number of notices received, whereas page is
     * stepped by one for the other lists.
     */
    private int noticeStart = 0;

    /**
     * 预告直播列表
     */
    private void onNotice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("start", "" + noticeStart);
        params.put("size", "10");
        // Asks for ten notices starting at noticeStart.
        NetworkManager.INSTANCE.get("http://www.clinic.example/patient/pt/live/advances", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // Skips all UI work when the views were unbound before the response arrived.
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    // An offset of zero means a fresh load, so old rows are dropped before
                    // appending. For example, after two loads of 10 noticeStart is 20; a refresh
                    // sets it to 0, this clears, and 10 new notices bring it back to 10.
                    if (noticeStart == 0) {
                        noticeAdapter.clear();
                    }
                    Notice bean = GsonUtils.jsonToBean(response, Notice.class);
                    List<Notice.AdvanceLiveInfosBean> advance = bean.getAdvance_live_infos();
                    noticeStart = noticeStart + advance.size();
                    noticeAdapter.addAll(advance);
                    // The empty tip is shown only when the adapter holds no rows after the append.
                    if (noticeAdapter.getCount() < 1) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * 获取广告轮播
     */
    private void getBannerData() {
        // Posts with no parameters; the list under advertPageInfos feeds the banner, and a null
        // parse result or a failed request leaves the banner as it was.
        Map<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://api.clinic.example/doctor_online/commonRequest.action?actionName=api.other.listCarouselAdvert", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                List<BannerBean> bannerBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "advertPageInfos"), new TypeToken<List<BannerBean>>() {
                }.getType());
                if (bannerBeanList != null) {
                    initBanner(bannerBeanList);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 初始化轮播
     */
    private void initBanner(List<BannerBean> bannerBeanList) {
        if (banner != null) {
            // Each page gets a new BannerViewAdapter; the two indicator images are the unselected
            // and selected dots, centred horizontally.
            banner.setPages(() -> new BannerViewAdapter(), bannerBeanList)
                    .setPageIndicator(new int[]{R.mipmap.indicator_un_selected, R.mipmap.indicator_selected})
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        }
    }

    /**
     * Page counter shared by the video and room lists and sent as the start parameter; set to 0 on
     * refresh and resume, incremented on load more.
     */
    private int page = 0;

    /**
     * 获取动态视频
     */
    private void getDynamicVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("start", "" + page);
        params.put("size", "10");
        NetworkManager.INSTANCE.post("http://api.clinic.example/doctor_online/commonRequest.action?actionName=api.doctor.vedioDynamic", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    // Page 0 means a fresh load, so existing videos are cleared before the new
                    // ones are appended.
                    if (page == 0) {
                        videoAdapter.clear();
                    }
                    List<DynamicItemBean> dynamicInfos = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "dynamicInfos"), new TypeToken<List<DynamicItemBean>>() {
                    }.getType());
                    videoAdapter.addAll(dynamicInfos);
                    if (videoAdapter.getCount() < 1) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Undoes the increment made by onLoadMore so the same page is asked for next time;
                // for example a failed load at page 2 leaves page at 1 and the next pull-up asks
                // for 2 again. Page 0 is never pushed below zero.
                if (page > 0) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Loads ten live rooms for the current user and this fragment's type, with type 6 also sending
     * doctorId as doctorTypeId. Success clears the adapter when page is 0 and appends; failure
     * rolls page back as in getDynamicVideo.
     */
    private void getRoomList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + UserHelper.getUser().getIde());
        params.put("type", "" + type);
        if (type == 6) {
            params.put("doctorTypeId", "" + doctorId);
        }
        params.put("start", "" + page);
        params.put("size", "10");
        NetworkManager.INSTANCE.post("http://api.clinic.example/doctor_online/commonRequest.action?actionName=api.live.getRoomList", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    List<LiveItemBean> roomList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "roomList"), new TypeToken<List<LiveItemBean>>() {
                    }.getType());
                    if (page == 0) {
                        adapter.clear();
                    }
                    adapter.addAll(roomList);
                    if (adapter.getCount() < 1) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (page > 0) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }


    @Override
    protected void initListener() {
        // Item clicks are wired only for types -2, 2, 6, 3 and 5, each using the adapter initView
        // created for that type; other room types get no click handler.
        switch (type) {
            case -2:
            case 2:
            case 6:
                // Before a room opens, the doctor's user-control list is fetched; the room opens
                // only if the current user's id is absent from it.
                adapter.setOnItemClickListener(position -> {
                    LiveItemBean liveItemBean = adapter.getAllData().get(position);
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "3");
                    params.put("roomId", liveItemBean.getRoomId());
                    params.put("doctorId", "" + liveItemBean.getDoctorId());
                    // 黑名单的人不可以进入直播间
                    NetworkManager.INSTANCE.post("http://api.clinic.example/doctor_online/commonRequest.action?actionName=api.live.getUserControlList", params, new OnRequestCallBack() {
                        @Override
                        public void onOk(String response) {
                            Log.e("getUserControlList", response);
                            String userList = GsonUtils.getStringFromJSON(response, "userList");
                            List<LiveControlUserBean> list = GsonUtils.jsonToBeanList(userList, new TypeToken<List<LiveControlUserBean>>() {
                            }.getType());

                            // Any entry whose userId equals the current user's id ends the flow
                            // with a toast, before the intent below is built.
                            for (int i = 0; i < list.size(); i++) {
                                LiveControlUserBean bean = list.get(i);
                                if (bean.getUserId().equals(UserHelper.getUser().getIde())) {
                                    showToast("您当前被该医生拉黑，不能进入直播间");
                                    return;
                                }
                            }

                        // Passes the room, host, doctor and live details of the clicked item to
                        // JoinRoomActivity.
                        Intent intent = new Intent(getContext(), JoinRoomActivity.class);
                        intent.putExtra("isFree", liveItemBean.getDoctorProType());
                        intent.putExtra("live_item_bean", liveItemBean);
                        intent.putExtra("roomId", liveItemBean.getRoomId());
                        intent.putExtra("doctorProId", liveItemBean.getDoctorProId());
                        intent.putExtra("hostId", liveItemBean.getLiveId());
                        intent.putExtra("doctorId", "" + liveItemBean.getDoctorId());
                        intent.putExtra("headImg", liveItemBean.getHeadImg());
                        intent.putExtra("doctorName", liveItemBean.getDoctorName());
                        intent.putExtra("isWhite", liveItemBean.getIsWhite());
                        intent.putExtra("advanceLiveId", liveItemBean.getAdvanceLiveId());
                        intent.putExtra("liveType", liveItemBean.getLiveType());
                        startActivity(intent);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A failed lookup shows the server message and does not open the room.
                            showToast(errorMessage);
                        }
                    });
                });
                break;
            case 3:
                noticeAdapter.setOnItemClickListener(position -> {
                    Notice.AdvanceLiveInfosBean data = noticeAdapter.getAllData().get(position);
                    // Opens the booking details page for the clicked notice, with the user's token
                    // and id in the query string.
                    WebViewActivity.startActivity(getContext(), "https://api.clinic.example/doctor_online/h5/wap/tmpl/account/booking_details.html?id=" + data.getAdvance_live_id() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());

                });
                break;
            case 5:
                // Video clicks are registered with an empty handler.
                videoAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                    }
                });
                break;
        }

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Each refresh waits 300 ms, then restarts from the first page: page becomes 0 for
                // every type and noticeStart becomes 0 for notices, so the success callback clears
                // the old rows.
                handler.postDelayed(() -> {
                    page = 0;
                    if (type == 5) {
                        getDynamicVideo();
                    } else {
                        if (type == 3) {
                            noticeStart = 0;
                            onNotice();
                        } else {
                            getRoomList();
                        }
                    }
                }, 300);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                handler.postDelayed(() -> {
                    // Load more bumps page by one before requesting; the notice list ignores page
                    // and continues from noticeStart.
                    page++;
                    if (type == 5) {
                        getDynamicVideo();
                    } else {
                        if (type == 3) {
                            onNotice();
                        } else {
                            getRoomList();
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the fragment reloads the banner and the first page of notices or rooms; the
        // video list is not reloaded here and keeps the pages already loaded.
        if (type == 3) {
            noticeStart = 0;
            getBannerData();
            onNotice();
        } else if (type != 5) {
            page = 0;
            getBannerData();
            getRoomList();
        }

    }

}
