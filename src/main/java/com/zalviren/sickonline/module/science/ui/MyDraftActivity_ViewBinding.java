package com.zalviren.sickonline.module.science.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.TitleBarLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class MyDraftActivity_ViewBinding implements Unbinder {

  private MyDraftActivity target;

  @UiThread
  public MyDraftActivity_ViewBinding(MyDraftActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDraftActivity_ViewBinding(MyDraftActivity target, View source) {
    this.target = target;

    target.titleRl = Utils.findRequiredViewAsType(source, R.id.my_draft_title_rl, "field 'titleRl'", TitleBarLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.my_draft_recycler, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.my_draft_refresh_ll, "field 'refreshLayout'", TwinklingRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDraftActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleRl = null;
    target.recycler = null;
    target.refreshLayout = null;
  }
}
