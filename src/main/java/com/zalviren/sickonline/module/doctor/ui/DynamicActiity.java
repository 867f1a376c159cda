/*
 * Shows a scrolling feed of doctor updates, with a header row of followed doctors, and pages the
 * feed from the server while auto-playing its videos. initView wires the adapters, the header, and
 * the scroll and attach listeners. initData, pull-to-refresh and load-more each trigger the two
 * network fetches. The `start` field is the shared paging offset: it is reset to 0 on refresh,
 * advanced by each successful feed load, and used to decide whether old items are cleared first.
 * Players are released when their row leaves the window, and when scrolling stops the first fully
 * visible idle player is started.
 */
package com.zalviren.sickonline.module.doctor.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.module.doctor.adapter.DynamicAdapter;
import com.zalviren.sickonline.module.doctor.adapter.HorizontalItem;
import com.zalviren.sickonline.module.doctor.bean.DoctorDynamics;
import com.zalviren.sickonline.module.doctor.bean.DoctorState;
import com.zalviren.sickonline.module.doctor.inface.DynamicGSYVideoPlayerRewrite;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.HorizontalListView;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Describe(描述):医生最新动态
 */
public class DynamicActiity extends AppBaseActivity {
    @BindView(R.id.doctor_type_recycler)
    RecyclerView doctorTypeRecycler;
    @BindView(R.id.title_bar_back_icons)
    ImageView title_bar_back_icons;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_tips)
    LinearLayout tv_tips;
    /**
     * Kept as a field because the scroll listener reads the first and last visible positions from
     * it.
     */
    LinearLayoutManager linearLayoutManager;
    private DynamicAdapter dynamicAdapter;
    /**
     * Assigned only when the header view is bound, so it stays null until the header is first
     * shown.
     */
    HorizontalListView hlv_hor_List;
    private HorizontalItem followAdapter;
    /**
     * Shared by reference with followAdapter: the attention fetch clears and refills this same
     * list and then notifies the adapter, instead of handing over a new list.
     */
    private List<DoctorState> followList = new ArrayList<>();
    /**
     * Paging offset sent to the feed endpoint. It counts the non-advertisement entries loaded so
     * far, and its value 0 also marks the next response as a first page that replaces the list.
     */
    private int start = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Binds the @BindView fields and the @OnClick handler; every later use of those views
        // depends on this having run first.
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        followAdapter = new HorizontalItem(this, followList);
        followAdapter.setClickListener(new HorizontalItem.onClickListener() {
            @Override
            public void onClick(View v, int position, int doctor_id) {
                // The clicked doctor's id goes into the query string of the detail page, which
                // opens in the app's web view.
                String url = "http://h5.clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + doctor_id;
                WebViewActivity.startActivity(DynamicActiity.this.mContext, url);
            }
        });
        linearLayoutManager = new LinearLayoutManager(this);
        doctorTypeRecycler.setLayoutManager(linearLayoutManager);
        doctorTypeRecycler.setVerticalScrollBarEnabled(false);
        dynamicAdapter = new DynamicAdapter(this);
        doctorTypeRecycler.setAdapter(dynamicAdapter);
        // The header is the adapter's leading item. Its horizontal list shows followAdapter, so
        // refreshing followList updates the header without rebinding it.
        dynamicAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(DynamicActiity.this).inflate(R.layout.dynamic_header, doctorTypeRecycler, false);
            }

            @Override
            public void onBindView(View headerView) {
                hlv_hor_List = (HorizontalListView) headerView.findViewById(R.id.hlv_hor_List);
                hlv_hor_List.setAdapter(followAdapter);
            }
        });
        doctorTypeRecycler.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // Releasing the player when its row scrolls off stops playback in rows that are no
            // longer visible. It also clears the player before RecyclerView reuses the view for
            // another item.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                DynamicGSYVideoPlayerRewrite videoView = view.findViewById(R.id.video_player);
                if (videoView != null) {
                    videoView.release();
                }
            }
        });
        doctorTypeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll callback and read by autoPlayVideo once the scroll settles.
            int firstVisibleItem, lastVisibleItem;
            int visibleCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Autoplay runs only when scrolling has stopped, so no player starts during a
                    // drag or fling.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        autoPlayVideo(recyclerView);
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Example: if the first visible position is 3 and the last is 6, visibleCount is
                // 3.
                visibleCount = lastVisibleItem - firstVisibleItem;
            }

            //自动播放
            private void autoPlayVideo(RecyclerView view) {

                // Indexes are positions among the RecyclerView's attached child views, not adapter
                // positions. Children without a player, such as the header, are skipped.
                for (int i = 0; i < visibleCount; i++) {
                    if (view == null || view.getChildAt(i) == null) {
                        continue;
                    }
                    DynamicGSYVideoPlayerRewrite videoView = view.getChildAt(i).findViewById(R.id.video_player);
                    if (videoView == null) {
                        continue;
                    }
                    // getLocalVisibleRect fills rect with the part of the player that is on
                    // screen, in the player's own coordinates. With a height of 400, a rect of
                    // 0..400 counts as fully visible; if half is scrolled off the top, rect.top
                    // becomes 200 and the player is skipped.
                    Rect rect = new Rect();
                    videoView.getLocalVisibleRect(rect);
                    int videoheight = videoView.getHeight();
                    // start the first fully visible player that is not already playing
                    if (rect.top == 0 && rect.bottom != 0 && rect.bottom == videoheight
                            && videoView.getCurrentPlayer().getCurrentState() != GSYBaseVideoPlayer.CURRENT_STATE_PLAYING) {
                        videoView.startPlayLogic();
                        // Returning here starts at most one player for each idle event.
                        return;
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        getAttentionStatus();
        getDoctorDynamics();
    }

    @Override
    public void initListener() {
        // Load-more is not offered when the feed is shorter than the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting before the fetch makes onOk clear the adapter and makes the offset
                // count from the first page again.
                start = 0;
                getDoctorDynamics();
                getAttentionStatus();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getDoctorDynamics();
                getAttentionStatus();
            }
        });
    }

    private void getAttentionStatus() {
        HashMap<String, String> params = new HashMap<>();
        // Sent with no parameters. The response's "data" array replaces the followed-doctor list.
        // onError does nothing, so the previous list stays on screen.
        NetworkManager.INSTANCE.get("http://www.clinic.example/patient/pt/doctor/attention/status", params, new OnRequestCallBack() {
            @Override
            public void onOk(String value) {
                String data = GsonUtils.getStringFromJSON(value, "data");
                List<DoctorState> list = GsonUtils.jsonToBeanList(data, new TypeToken<List<DoctorState>>() {
                }.getType());
                followList.clear();
                followList.addAll(list);
                followAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String error) {
            }
        });
    }

    private void getDoctorDynamics() {
        Map<String, String> map = new HashMap<>();
        // Requests ten entries starting at the current offset; both values are sent as strings.
        map.put("start", start + "");
        map.put("size", "10");
        NetworkManager.INSTANCE.get("http://www.clinic.example/patient/pt/doctor/dynamics", map, new OnRequestCallBack() {
            @Override
            public void onOk(String value) {
                // Both indicators are stopped, whichever of refresh or load-more started the
                // request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // start is checked before this response increments it, so only a first-page result
                // clears the old items.
                if (start == 0) {
                    dynamicAdapter.clear();
                }
                String data = GsonUtils.getStringFromJSON(value, "dynamic_infos");
                List<DoctorDynamics.DynamicInfosBean> list = GsonUtils.jsonToBeanList(data, new TypeToken<List<DoctorDynamics.DynamicInfosBean>>() {
                }.getType());
                // Example: a page of 10 entries that includes 2 advertisements (goal_type 2)
                // advances start by 8.
                for (DoctorDynamics.DynamicInfosBean info : list) {
                    if (info.getGoal_type() != 2) {//广告不占动态的条数
                        start++;
                    }
                }
                dynamicAdapter.addAll(list);
                // The empty-state tip is shown only when the adapter holds no items after this
                // page is added.
                if (dynamicAdapter.getCount() < 1) {
                    tv_tips.setVisibility(View.VISIBLE);
                } else {
                    tv_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String error) {
                // start is left unchanged here, so the next load-more asks for the same offset
                // again.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                showToast(error);
            }
        });
    }


    @OnClick({R.id.title_bar_back_icons})
    public void onViewClicked(View view) {
        // Only the back icon is registered, and clicking it closes the screen.
        switch (view.getId()) {
            case R.id.title_bar_back_icons:
                finish();
                break;
        }
    }
}
