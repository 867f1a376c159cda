/*
 * Binds DoctorFragment to its layout with ButterKnife. The constructor looks up each required view
 * in source by id, assigns it to the fragment's field and attaches debounced click listeners to
 * the search and message views, which forward to target.onClick. unbind nulls those fields and
 * detaches the listeners, so the fragment's views are null afterwards.
 */
package com.zalviren.sickonline.module.doctor.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.MyGridView;
import com.zalviren.sickonline.widget.QMUIEmptyView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DoctorFragment_ViewBinding implements Unbinder {
  private DoctorFragment target;

  /**
   * Kept so unbind can remove the click listener from the search view.
   */
  private View view7f0900ad;

  private View view7f0900ab;

  @UiThread
  public DoctorFragment_ViewBinding(final DoctorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type,
    // so the layout must contain all five views.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.doctor_grid, "field 'gridView'", MyGridView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.doctor_type_recycler, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.doctor_refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", QMUIEmptyView.class);
    target.redTv = Utils.findRequiredViewAsType(source, R.id.red_tv, "field 'redTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doctor_search_tv, "method 'onClick'");
    view7f0900ad = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doctor_message_iv, "method 'onClick'");
    view7f0900ab = view;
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
    DoctorFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These nulled fields are what the fragment's network callbacks test before touching views.
    target.gridView = null;
    target.recycler = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.redTv = null;

    // Listeners are detached so the views no longer call into the released fragment.
    view7f0900ad.setOnClickListener(null);
    view7f0900ad = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
