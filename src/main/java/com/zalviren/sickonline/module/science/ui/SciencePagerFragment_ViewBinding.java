/*
 * Connects SciencePagerFragment's two annotated view fields to views in the inflated layout, and
 * clears them again on unbind.
 */
package com.zalviren.sickonline.module.science.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;

public class SciencePagerFragment_ViewBinding implements Unbinder {
  private SciencePagerFragment target;

  @UiThread
  public SciencePagerFragment_ViewBinding(SciencePagerFragment target, View source) {
    this.target = target;

    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.pager_recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works once; a second call throws because target was already nulled, and clearing the fields
    // drops the fragment's references to the views.
    SciencePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tips = null;
    target.recycler = null;
  }
}
