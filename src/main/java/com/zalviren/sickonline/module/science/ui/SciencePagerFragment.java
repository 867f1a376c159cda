/*
 * Shows a paged list of articles for one type id, fetched from the server, and opens a web page
 * when an item is tapped. getInstance stores the type id in the fragment arguments, init reads it
 * back, and initView attaches a CommonScienceItemAdapter to the recycler. Loading starts only when
 * initDatas (first page) or loadMoreArticle (next page) is called; both go through getArticleList.
 * The fields page, isLoadMore and refreshLayout are shared between those calls and the
 * asynchronous callback. On success the callback replaces or extends the adapter contents; on a
 * failed load-more it rolls back page.
 */
package com.zalviren.sickonline.module.science.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.science.adapter.CommonScienceItemAdapter;
import com.zalviren.sickonline.module.science.bean.CommonScienceItemBean;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.zalviren.sickonline.web.ui.WebViewActivity;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.HashMap;
import java.util.List;

public class SciencePagerFragment extends BaseFragment {


    /**
     * Shown only when the adapter holds no items after a successful response, hidden otherwise.
     */
    @BindView(R.id.tv_tips)
    LinearLayout tv_tips;//暂无数据
    @BindView(R.id.pager_recycler)
    RecyclerView recycler;
    /**
     * Created in initView; initListener dereferences it, so initView must run before initListener.
     */
    private CommonScienceItemAdapter adapter;// 适配器
    /**
     * Null until loadMoreArticle is first called, so the callbacks check it before stopping the
     * load-more indicator.
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Zero-based page counter sent as "start"; page 0 means the response replaces the list instead
     * of extending it.
     */
    private int page;//页数
    /**
     * Set by loadMoreArticle and cleared by a callback once the refresh layout has been told to
     * stop.
     */
    private boolean isLoadMore;//默认不是加载更多
    private int typeId;//资讯ID

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_science_pager;
    }

    /**
     * 获取实例
     */
    public static SciencePagerFragment getInstance(int typeId) {
        SciencePagerFragment fragment = new SciencePagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        typeId = getArguments().getInt("typeId");
    }

    @Override
    protected void initView() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setVerticalScrollBarEnabled(false);
        recycler.setAdapter(adapter = new CommonScienceItemAdapter(getContext()));
    }

    /**
     * Left empty; data is requested only through initDatas or loadMoreArticle.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Resets page to 0 so the response replaces the current list; when no user is logged in it
     * does nothing and the list stays as it was.
     */
    public void initDatas() {
        typeId = getArguments().getInt("typeId");
        if (UserHelper.isLogin()) {//如果已经登录
            page = 0;
            getArticleList();
        }
    }

    @Override
    protected void initListener() {
        // The click position is checked against the item count before the bean is read.
        adapter.setOnItemClickListener((int position) -> {
            if (position < adapter.getCount()) {//防止数组越界
                CommonScienceItemBean commonScienceItemBean = adapter.getAllData().get(position);
                // Type 1 items open the article detail page with the item id, the current token
                // and the user id as query parameters; all other types go by jump_type.
                if (commonScienceItemBean.getType() == 1) {//文章类型
                    WebViewActivity.startActivity(getContext(), "https://clinic.example/doctor_online/h5/wap/tmpl/account/info_detail.html?id=" + commonScienceItemBean.getIde() + "&key=" + UserHelper.getCurrentToken() + "&uid=" + UserHelper.getUser().getIde());
                } else {
                    final CommonScienceItemBean data = adapter.getItem(position);
                    // jump_type 2 opens the doctor detail page for goal_id, 3 opens the item's
                    // content URL with merchant_num appended, and any other value does nothing.
                    if (data.getJump_type() == 2) {
                        WebViewActivity.startActivity(mContext, "http://clinic.example/doctor_online/h5/wap/tmpl/account/doctor_detail.html?id=" + data.getGoal_id());
                    } else if (data.getJump_type() == 3) {
                        WebViewActivity.startActivity(mContext, data.getContentUrl() + "?merchant_num=" + data.getMerchant_num());
                    }
                }
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMoreArticle(TwinklingRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        isLoadMore = true;//开始加载更多
        page++;
        getArticleList();
    }

    /**
     * Sends the page counter itself as "start" with a fixed size of 10; for example, page 2 sends
     * start=2 and size=10.
     */
    public void getArticleList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", typeId + "");
        map.put("start", page + "");
        map.put("size", 10 + "");
        map.put("checkStatus", "2");
        NetworkManager.INSTANCE.post("http://clinic.example/doctor_online/commonRequest.action?actionName=api.doctor.listArticle", map, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                // The load-more indicator is stopped before parsing, so it does not keep spinning
                // if the later steps fail.
                if (isLoadMore && refreshLayout != null) {//如果加载更多
                    refreshLayout.finishLoadmore();//结束加载
                    isLoadMore = false;
                }
                if (page == 0) {//如果是第一页，清空数据
                    adapter.clear();
                }
                // Only the "articleInfos" field of the response is parsed into the bean list.
                List<CommonScienceItemBean> articleBeanList = GsonUtils.jsonToBeanList(GsonUtils.getStringFromJSON(response, "articleInfos"), new TypeToken<List<CommonScienceItemBean>>() {
                }.getType());
                adapter.addAll(articleBeanList);
                // The empty check looks at the whole adapter, so an empty later page keeps the tip
                // hidden while earlier items remain.
                if (adapter.getCount() < 1) {//如果没有数据
                    tv_tips.setVisibility(View.VISIBLE);
                } else {
                    tv_tips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isLoadMore && refreshLayout != null) {//如果加载更多
                    // Only a failed load-more is rolled back, e.g. page 2 fails, page returns to
                    // 1, and the next load-more asks for 2 again; a failed first page leaves the
                    // list and tip unchanged.
                    page--;//这一页没有加载到，下次重新加载
                    refreshLayout.finishLoadmore();//结束加载
                    isLoadMore = false;
                }
            }
        });
    }
}
