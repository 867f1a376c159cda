package com.zalviren.sickonline.module.science.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.helper.UnReadCountHelper;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.chat.event.NewMessageReceivedEvent;
import com.zalviren.sickonline.module.chat.event.UpdateChatMessageEvent;
import com.zalviren.sickonline.module.home.adapter.BannerViewAdapter;
import com.zalviren.sickonline.module.home.bean.BannerBean;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.module.home.event.TIMLoginSuccessEvent;
import com.zalviren.sickonline.module.home.ui.MessageActivity;
import com.zalviren.sickonline.module.science.bean.CommonScienceTypeBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.zalviren.sickonline.widget.LoadMoreBottomView;
import com.zalviren.sickonline.widget.MyViewPager;
import com.zalviren.sickonline.widget.QMUIEmptyView;
import com.zalviren.sickonline.widget.ScienceScrollview;
import com.zalviren.sickonline.widget.tab.SlidingTabLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonScienceFragment extends BaseFragment {

    private MyPagerAdapter mAdapter;

    private String[] mTitles;

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private boolean isRefresh;

    @BindView(R.id.common_science_convenient_banner)
    ConvenientBanner banner;

    @BindView(R.id.common_science_refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.common_science_tab_layout)
    SlidingTabLayout slidingTab;

    @BindView(R.id.hidden_tab_layout)
    SlidingTabLayout hideTabLayout;

    @BindView(R.id.common_science_view_pager)
    MyViewPager viewPager;

    @BindView(R.id.common_science_scroll_view)
    ScienceScrollview scrollView;

    @BindView(R.id.red_tv)
    TextView redTv;

    @BindView(R.id.empty_view)
    QMUIEmptyView emptyView;

    private int selectPage = 0;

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
        if (event.getLoginStatus() == LoginStatusEvent.LoginStatus.LOGIN) {
            getUnReadCount();
        } else {
            //隐藏
            redTv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemMessageReadEvent event) {
        //系统提示已读  改变未读数
        getUnReadCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPushMessageEvent event) {
        getUnReadCount();
    }

    private void getUnReadCount() {
        getSysUnReadCount();
    }

    private void getSysUnReadCount() {
        UnReadCountHelper.show(redTv);
    }

    @Override
    protected int getLayoutId() {
        AutoSize.autoConvertDensityOfGlobal(getActivity());
        return R.layout.fragment_common_science;
    }

    @Override
    protected void init() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        SinaRefreshView header = new SinaRefreshView(getContext());
        header.setArrowResource(R.mipmap.refresh_arrow);
        TextView tv = header.findViewById(R.id.tv);
        tv.setTextSize(14);
        refreshLayout.setHeaderView(header);

        LoadMoreBottomView bottomView = new LoadMoreBottomView(getContext());
        refreshLayout.setBottomView(bottomView);

    }

    @Override
    protected void initView() {
        refreshLayout.setVisibility(View.GONE);
        emptyView.show(true);
    }

    @Override
    protected void initData() {
        getBannerData();
    }

    private void getBannerData() {
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.other.listCarouselAdvert", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {

                List<BannerBean> bannerBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "advertPageInfos"), new TypeToken<List<BannerBean>>(){}.getType());
                initBanner(bannerBeanList);
                getArticleType();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.loadError();
            }
        });

    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                handler.postDelayed(() -> {
                    isRefresh = true;
                    emptyView.show(true);
                    getBannerData();
                    List<Fragment> fragments = getChildFragmentManager().getFragments();
                    SciencePagerFragment fragment = (SciencePagerFragment) fragments.get(selectPage);
                    fragment.initDatas();
                }, 300);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                handler.postDelayed(() -> {
                    List<Fragment> fragments = getChildFragmentManager().getFragments();
                    SciencePagerFragment fragment = (SciencePagerFragment) fragments.get(selectPage);
                    fragment.loadMoreArticle(refreshLayout);
                }, 300);
            }
        });
        scrollView.setOnScrollChanged((scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY >= slidingTab.getTop()) {
                hideTabLayout.setVisibility(View.VISIBLE);
                slidingTab.setVisibility(View.GONE);
            } else {
                hideTabLayout.setVisibility(View.GONE);
                slidingTab.setVisibility(View.VISIBLE);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage = position;

                List<Fragment> fragments = getChildFragmentManager().getFragments();
                SciencePagerFragment fragment = (SciencePagerFragment) fragments.get(selectPage);
                fragment.initDatas();

                viewPager.resetHeight(position);
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        emptyView.setOnReTryClickListener(v -> {
            getBannerData();
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            SciencePagerFragment fragment = (SciencePagerFragment) mFragments.get(position);
            if (position == 0) {
                fragment.initDatas();
            }
            return fragment;
        }
    }

    private void initBanner(List<BannerBean> bannerBeanList) {
        banner.setPages(() -> new BannerViewAdapter(), bannerBeanList).setPageIndicator(new int[]{R.mipmap.indicator_un_selected, R.mipmap.indicator_selected}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }


    private List<CommonScienceTypeBean> typeBeans;

    private void getArticleType() {
        mFragments.clear();
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.INSTANCE.post("http://api.example/doctor_online/commonRequest.action?actionName=api.doctor.listArticleType", params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {

                if(refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyView.loadSuccess();
                    refreshLayout.finishRefreshing();
                    typeBeans = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "articleTypes"), new TypeToken<List<CommonScienceTypeBean>>() {
                    }.getType());
                    CommonScienceTypeBean focusTypeBean = new CommonScienceTypeBean();
                    focusTypeBean.setId(-1);
                    focusTypeBean.setName("关注");
                    typeBeans.add(0,focusTypeBean);
                    CommonScienceTypeBean hotTypeBean = new CommonScienceTypeBean();
                    hotTypeBean.setId(-2);
                    hotTypeBean.setName("热门");
                    typeBeans.add(0,hotTypeBean);

                    mTitles = new String[typeBeans.size()];
                    for (int i = 0; i < typeBeans.size(); i++) {
                        mTitles[i] = typeBeans.get(i).getName();
                        mFragments.add(SciencePagerFragment.getInstance(typeBeans.get(i).getId()));
                    }
                    mAdapter = new MyPagerAdapter(getChildFragmentManager());
                    viewPager.setOffscreenPageLimit(mTitles.length - 1);
                    viewPager.setAdapter(mAdapter);
                    slidingTab.setViewPager(viewPager, mTitles);
                    hideTabLayout.setViewPager(viewPager, mTitles);

                    if (isRefresh) {
                        slidingTab.setCurrentTab(selectPage);
                        slidingTab.setTextSelectColor(getResources().getColor(R.color.colorPrimary));
                    }
                    hideProgress();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgress();

                if(refreshLayout != null){
                    refreshLayout.setVisibility(View.GONE);
                    refreshLayout.finishRefreshing();
                    emptyView.loadError();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.common_science_search_iv, R.id.common_science_message_iv})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_science_message_iv:
                startActivity(MessageActivity.class);
                break;
            case R.id.common_science_search_iv:
                WebViewActivity.startActivity(getContext(), "https://api.example/doctor_online/h5/wap/tmpl/search/search.html" + "?key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());
                break;
            default:
                break;
        }
    }

}
