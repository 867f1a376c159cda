/*
 * Binds the four views the fragment marks with BindView by finding each one by id in the given
 * root view and casting it to the field's type, and sets them back to null on unbind. The
 * fragment's request callbacks check refreshLayout for null because unbind clears it.
 */
package com.zalviren.sickonline.module.home.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.NoScrollRecyclerView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class LiveListFragment_ViewBinding implements Unbinder {
  private LiveListFragment target;

  @UiThread
  public LiveListFragment_ViewBinding(LiveListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.home_refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.home_live_recycler, "field 'recycler'", NoScrollRecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.home_convenient_banner, "field 'banner'", ConvenientBanner.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveListFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recycler = null;
    target.banner = null;
    target.tv_tips = null;
  }
}
