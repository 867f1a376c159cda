/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh and load-more.
 * init registers the fragment on EventBus and sets up the refresh header and footer. initView
 * attaches the adapter, and initData, login events, new-push events, refresh and load-more all end
 * in getSystemMessage. The shared page counter decides whether a response replaces the list or is
 * appended to it. Each response or error closes both the refresh and load-more animations. On a
 * response, the tips view's visibility is set from the adapter's total count.
 */
package com.zalviren.sickonline.module.home.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.BaseFragment;
import com.zalviren.sickonline.helper.LoginStatusEvent;
import com.zalviren.sickonline.module.home.adapter.SystemMessageAdapter;
import com.zalviren.sickonline.module.home.bean.SystemMessageItemBean;
import com.zalviren.sickonline.module.home.event.NewPushMessageEvent;
import com.zalviren.sickonline.module.home.event.SystemMessageReadEvent;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemMessageFragment extends BaseFragment {
    @BindView(R.id.system_message_refresh_layout)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.system_message_recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_s)
    TextView tv_s;
    @BindView(R.id.tv_tips)
    LinearLayout tv_tips;
    /**
     * Created in initView; each response clears it on page 0 and appends the parsed messages to
     * it.
     */
    private SystemMessageAdapter adapter;

    /**
     * Sent to the server as "start". 0 means the first page, whose response replaces the list.
     * Each load-more adds one, and a failed one takes it back.
     */
    private int page = 0;

    @Subscribe
    public void onEventMainThread(LoginStatusEvent event) {
        // Only a LOGIN status triggers a refetch; any other status is ignored.
        if (event.getLoginStatus() == LoginStatusEvent.LoginStatus.LOGIN) {
            page = 0;
            initData();
        }
    }

    @Subscribe
    public void onEventMainThread(NewPushMessageEvent event) {
        // Refetches from the first page, whose response replaces the list.
        page = 0;
        initData();
    }

    @Subscribe
    public void onEventMainThread(SystemMessageReadEvent event) {


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message;
    }

    @Override
    protected void init() {
        // EventBus throws if the same subscriber registers twice, so a repeated init call must
        // skip registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SinaRefreshView header = new SinaRefreshView(getContext());
        header.setArrowResource(R.mipmap.refresh_arrow);
        // The header's own text view, found by the id R.id.tv, gets a 14sp text size.
        TextView textView = header.findViewById(R.id.tv);
        textView.setTextSize(14);
        refreshLayout.setHeaderView(header);
        LoadingView loadingView = new LoadingView(getContext());
        refreshLayout.setBottomView(loadingView);
    }

    @Override
    protected void initView() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setVerticalScrollBarEnabled(false);
        recycler.setAdapter(adapter = new SystemMessageAdapter(getContext(), this));
    }


    @Override
    protected void initData() {
        getSystemMessage();
    }

    private void getSystemMessage() {
        HashMap<String, String> params = new HashMap<>();
        // The page counter goes out as a string, for example "2" after two load-mores, next to a
        // fixed "size" of "10".
        params.put("start", "" + page);
        params.put("size", "10");
        NetworkManager.INSTANCE.get("http://server.example/doctor_online/commonRequest.action?actionName=api.other.listSysMessage", params, new OnRequestCallBack() {

            @Override
            public void onOk(String response) {
                // A null bound layout means the views are gone, so the whole response is dropped,
                // including the list update.
                if (refreshLayout != null) {
                    // One callback serves both refresh and load-more, so both animations are
                    // closed regardless of which one started the request.
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                    if (page == 0) {
                        adapter.clear();
                    }
                    // Reads the "sysMessages" field of the response as a JSON array of message
                    // beans.
                    List<SystemMessageItemBean> messageBeanList = GsonUtils.jsonToBeanList(
                            GsonUtils.getStringFromJSON(response, "sysMessages"),
                            new TypeToken<List<SystemMessageItemBean>>() {
                            }.getType());
                    // An empty page shows the tips (set again below from the total count) and
                    // leaves tv_s as it was; only a non-empty page hides tv_s.
                    if(messageBeanList.size()<=0){
                        onDisplay();
                    }else {
                        onhide();
                        adapter.addAll(messageBeanList);
                    }
                    // The total count overrides the earlier onDisplay call. For example, with 10
                    // messages already shown, an empty load-more page first shows the tips and
                    // then hides them here.
                    if (adapter.getCount() < 1) {

                        tv_tips.setVisibility(View.VISIBLE);

                    }else{

                        tv_tips.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed load-more is asked for again by the next one.
                if (page > 0) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Public, so callers outside this class can show the tips directly; it leaves tv_s untouched.
     */
    public void onDisplay() {
        tv_tips.setVisibility(View.VISIBLE);
    }

    public void onhide() {
        tv_s.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // handler comes from BaseFragment. The reset to page 0 happens inside the
                // runnable, 500 ms later, just before the request.
                handler.postDelayed(() -> {
                    page = 0;
                    getSystemMessage();
                }, 500);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                handler.postDelayed(() -> {
                    // The counter moves forward only when the delayed request fires; onError moves
                    // it back if that request fails.
                    page++;
                    getSystemMessage();
                }, 500);

            }
        });
    }
}
