package com.zalviren.sickonline.module.science.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.base.AppBaseActivity;
import com.zalviren.sickonline.module.science.adapter.DraftItemAdapter;
import com.zalviren.sickonline.module.science.bean.DraftItemBean;
import com.zalviren.sickonline.widget.LoadMoreBottomView;
import com.zalviren.sickonline.widget.TitleBarLayout;
import com.zalviren.sickonline.widget.easyadapter.RecyclerArrayAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

//我的草稿箱
public class MyDraftActivity extends AppBaseActivity {

  @BindView(R.id.my_draft_title_rl)
  TitleBarLayout titleRl;

  @BindView(R.id.my_draft_recycler)
  RecyclerView recycler;

  @BindView(R.id.my_draft_refresh_ll)
  TwinklingRefreshLayout refreshLayout;

  private DraftItemAdapter adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_my_draft;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    SinaRefreshView header = new SinaRefreshView(this);
    header.setArrowResource(R.mipmap.refresh_arrow);
    TextView tv = header.findViewById(R.id.tv);
    tv.setTextSize(14);
    refreshLayout.setHeaderView(header);

    LoadMoreBottomView bottomView = new LoadMoreBottomView(this);
    refreshLayout.setBottomView(bottomView);
  }

  @Override
  public void initView() {
    recycler.setLayoutManager(new LinearLayoutManager(this));
    recycler.setVerticalScrollBarEnabled(false);
    recycler.setAdapter(adapter = new DraftItemAdapter(this));
  }

  @Override
  public void initData() {
    for (int i = 0; i < 5; i++) {
      DraftItemBean itemBean = new DraftItemBean();
      adapter.add(itemBean);
    }
  }

  @Override
  public void initListener() {
    titleRl.setOnRightTextClickListener(new TitleBarLayout.OnRightTextClickListener() {
      @Override
      public void onRightTextClick() {

      }
    });
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {

            refreshLayout.finishRefreshing();
          }
        }, 300);
      }

      @Override
      public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshLayout.finishLoadmore();
          }
        }, 300);
      }
    });
    adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {

      }
    });
  }
}
