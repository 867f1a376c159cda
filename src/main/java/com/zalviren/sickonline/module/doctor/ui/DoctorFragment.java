/*
 * Shows a grid of symptom items and a list of SectionItemBean entries, each filled from a separate
 * POST request. The requests run in a chain: getSympList fills the grid and, only on success,
 * calls getSectionList, which refills the list. The empty view covers the refresh layout until the
 * section list arrives, and both the retry button and pull-to-refresh restart the chain. EventBus
 * events about login, chat and push messages refresh the unread badge redTv through
 * UnReadCountHelper. Taps open WebViewActivity pages, most of them with the current token and user
 * id in the query.
 */
package com.zalviren.sickonline.module.doctor.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.LocationHelper;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.helper.UnReadCountHelper;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.event.UpdateChatMessageEvent;
import com.zalviren.sickonline.module.doctor.adapter.DoctorGridAdapter;
import com.zalviren.sickonline.module.doctor.adapter.DoctorItemAdapter;
import com.zalviren.sickonline.module.doctor.bean.SectionItemBean;
import com.zalviren.sickonline.module.doctor.bean.SympItemBean;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.module.home.event.TIMLoginSuccessEvent;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.utils.LogCatUtil;
import com.zalviren.sickonline.utils.Settings;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.MyGridView;
import com.zalviren.sickonline.widget.QMUIEmptyView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorFragment extends BaseFragment {
    @BindView(R.id.doctor_grid)
    MyGridView gridView;
    @BindView(R.id.doctor_type_recycler)
    RecyclerView recycler;
    private DoctorItemAdapter adapter;
    @BindView(R.id.doctor_refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    QMUIEmptyView emptyView;
    @BindView(R.id.red_tv)
    TextView redTv;
    private StringBuilder sb;
    private int page = 0;
    /**
     * Parallel to cateIconArr: entry i of each array belongs together, and both hold eight
     * entries.
     */
    private String[] cateNameArr = {"流感", "痔疮", "抑郁", "咳嗽", "发烧", "眼干", "腹泻", "糖尿病"};
    private int[] cateIconArr = {R.mipmap.lg, R.mipmap.zc, R.mipmap.yy, R.mipmap.ks, R.mipmap.fs, R.mipmap.yg, R.mipmap.fx, R.mipmap.tnb};
    /**
     * Assigned by getSympList on success and indexed by the grid click handler; it is null before
     * the first successful load.
     */
    private List<SympItemBean> sympBeanList;

    /**
     * Every message-related subscriber below funnels into getUnReadCount, so the badge is
     * recomputed on any of these events.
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
    public void onEventMainThread(UpdateChatMessageEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStatusEvent event) {
        // On logout the badge is hidden directly rather than recounted.
        if (event.getLoginStatus() == LoginStatusEvent.LoginStatus.LOGIN) {
            getUnReadCount();
        } else {
            redTv.setVisibility(View.GONE);
        }
    }

    /**
     * 新的推送消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPushMessageEvent event) {
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemMessageReadEvent event) {
        getUnReadCount();
    }

    /**
     * 获取未读消息数量
     */
    private void getUnReadCount() {
        getSysUnReadCount();
    }

    private void getSysUnReadCount() {
        UnReadCountHelper.show(redTv);
    }

    @Override
    protected int getLayoutId() {
        // Adjusts the global density for the host activity as a side effect each time the layout
        // id is requested.
        AutoSize.autoConvertDensityOfGlobal(getActivity());
        return R.layout.fragment_doctor;
    }

    @Override
    protected void init() {
        // The check prevents a second register call, which EventBus rejects with an exception if
        // init runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SinaRefreshView header = new SinaRefreshView(getContext());
        header.setArrowResource(R.mipmap.refresh_arrow);
        ((TextView) header.findViewById(R.id.tv)).setTextSize(14);
        refreshLayout.setHeaderView(header);
        // Only pull-down refresh is enabled; there is no paging.
        refreshLayout.setEnableLoadmore(false);
    }

    private void startLocation() {
        LocationHelper.INSTANCE.getLocation(getContext(), new LocationHelper.OnLocationCalBack() {
            @Override
            public void onLocationSuccess(double lat, double lng, String province, String city, String district, String msg) {
                // Values are stored as strings by concatenation; for example, lng 116.4 becomes
                // "116.4".
                Settings.setString("longitude", "" + lng);
                Settings.setString("latitude", "" + lat);
                Settings.setString("address_str", "" + msg);

                LogCatUtil.e("gaohua", "获取定位权限成功..");
            }

            @Override
            public void onLocationFail(String msg) {
            }
        });
    }

    @Override
    protected void initView() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setVerticalScrollBarEnabled(false);
        // The adapter is created here, and initListener and getSectionList dereference it, so this
        // must run before either of them.
        recycler.setAdapter(adapter = new DoctorItemAdapter(getContext()));
    }

    @Override
    protected void initData() {
        // The list stays hidden and the empty view shows loading until the section request
        // succeeds.
        refreshLayout.setVisibility(View.GONE);
        emptyView.show(true);
        getSympList();
    }

    private void getSectionList() {
        // Cleared before the request so that a refresh replaces the sections instead of appending
        // duplicates.
        adapter.clear();
        NetworkManager.INSTANCE.post("http://doctor-online.example/doctor_online/commonRequest.action?actionName=api.doctor.listDoctorType", new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                emptyView.loadSuccess();
                refreshLayout.setVisibility(View.VISIBLE);

                LogCatUtil.e("gaohua", "科室列表:" + response);

                // The response is parsed in two steps: the "doctorTypes" member is pulled out as a
                // string, then turned into a list of SectionItemBean.
                String doctorTypes = GsonUtils.getStringFromJSON(response, "doctorTypes");
                List<SectionItemBean> sectionItemBeanList = GsonUtils.jsonToBeanList(doctorTypes, new TypeToken<List<SectionItemBean>>() {
                }.getType());
                adapter.addAll(sectionItemBeanList);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                emptyView.loadError();
            }
        });
    }

    private void getSympList() {
        NetworkManager.INSTANCE.post("http://doctor-online.example/doctor_online/commonRequest.action?actionName=api.doctor.listSymptomWord", new HashMap<>(), new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // The null check skips callbacks that arrive after unbind has cleared the bound
                // views.
                if (refreshLayout != null) {
                    // Ends the pull-to-refresh animation started by onRefresh.
                    refreshLayout.finishRefreshing();
                    String symptomWord = GsonUtils.getStringFromJSON(response, "symptomWords");
                    sympBeanList = GsonUtils.jsonToBeanList(symptomWord, new TypeToken<List<SympItemBean>>() {
                    }.getType());
                    gridView.setAdapter(new DoctorGridAdapter(getContext(), sympBeanList));
                    // Sections are requested only after the symptoms succeed, so a symptom failure
                    // leaves the section list unloaded.
                    getSectionList();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (refreshLayout != null) {
                    // On failure the empty view shows the error and the refresh animation is
                    // stopped.
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.loadError();
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The 300 ms delay runs on the base class's handler, then shows loading and
                // restarts the whole chain.
                handler.postDelayed(() -> {
                    emptyView.show(true);
                    getSympList();
                }, 300);
            }
        });

        adapter.setOnItemClickListener(position -> {
            // The position indexes the adapter's own data, which getSectionList refills.
            SectionItemBean sectionItemBean = adapter.getAllData().get(position);
            WebViewActivity.startActivity(getContext(), "https://doctor-online.example/doctor_online/h5/wap/tmpl/account/doctor_list.html?id=" + sectionItemBean.getIde() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());

        });

        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // i lines up with sympBeanList because DoctorGridAdapter was built from this same
            // list.
            SympItemBean sympItemBean = sympBeanList.get(i);
            // Items whose jumpUrl is null do nothing on tap.
            if (sympItemBean.getJumpUrl() != null) {

                // The cell at position 7 (the eighth) opens a fixed symptom list page instead of
                // its own jumpUrl.
                if (i != 7) {
                    WebViewActivity.startActivity(getContext(), sympItemBean.getJumpUrl());
                } else {
                    WebViewActivity.startActivity(getContext(), "http://doctor-online.example/doctor_online/h5/wap/tmpl/account/symptom_list.html");
                }

            }
        });

        // Retry restarts the chain from the symptom request; unlike pull-to-refresh, it does not
        // call emptyView.show first.
        emptyView.setOnReTryClickListener(view -> {
            getSympList();
        });
    }

    /**
     * Both ids are bound to this method by DoctorFragment_ViewBinding, and the view id selects
     * which page opens.
     */
    @OnClick({R.id.doctor_search_tv,R.id.doctor_message_iv})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.doctor_search_tv:
                WebViewActivity.startActivity(getContext(), "https://doctor-online.example/doctor_online/h5/wap/tmpl/account/search.html?key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());
                break;
            case R.id.doctor_message_iv:
               startActivity(DynamicActiity.class);
                break;
        }
    }

}
