package com.zalviren.sickonline.module.science.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.MyViewPager;
import com.zalviren.sickonline.widget.QMUIEmptyView;
import com.zalviren.sickonline.widget.ScienceScrollview;
import com.zalviren.sickonline.widget.tab.SlidingTabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class CommonScienceFragment_ViewBinding implements Unbinder {

  private CommonScienceFragment target;

  private View view2131296394;

  private View view2131296391;

  @UiThread
  public CommonScienceFragment_ViewBinding(CommonScienceFragment target, View source) {
    this.target = target;

    target.banner = Utils.findRequiredViewAsType(source, R.id.common_science_convenient_banner, "field 'banner'", ConvenientBanner.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.common_science_refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.slidingTab = Utils.findRequiredViewAsType(source, R.id.common_science_tab_layout, "field 'slidingTab'", SlidingTabLayout.class);
    target.hideTabLayout = Utils.findRequiredViewAsType(source, R.id.hidden_tab_layout, "field 'hideTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.common_science_view_pager, "field 'viewPager'", MyViewPager.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.common_science_scroll_view, "field 'scrollView'", ScienceScrollview.class);
    target.redTv = Utils.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", QMUIEmptyView.class);

    View view = Utils.findRequiredView(source, R.id.common_science_search_iv, "method 'onClick'");
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_science_message_iv, "method 'onClick'");
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonScienceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.refreshLayout = null;
    target.slidingTab = null;
    target.hideTabLayout = null;
    target.viewPager = null;
    target.scrollView = null;
    target.redTv = null;
    target.emptyView = null;

    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
  }
}
