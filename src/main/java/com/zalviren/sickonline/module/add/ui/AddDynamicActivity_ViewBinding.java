/*
 * Binds AddDynamicActivity's views and its publish click. The constructor looks up each required
 * view by id under a root view, stores it in the activity's fields, and wires the publish button
 * to the activity's onClick through a debouncing listener. unbind nulls those fields and removes
 * the listener, and it may run only once.
 */
package com.zalviren.sickonline.module.add.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.SwitchButton;

public class AddDynamicActivity_ViewBinding implements Unbinder {
  private AddDynamicActivity target;

  private View dynamicPublishBtnView;

  @UiThread
  public AddDynamicActivity_ViewBinding(AddDynamicActivity target) {
    // Uses the window's decor view as the root that is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDynamicActivity_ViewBinding(final AddDynamicActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong type throws at once; the quoted text names the field in
    // that error.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.dynamic_photo_recycler, "field 'recycler'", RecyclerView.class);
    target.contentEdt = Utils.findRequiredViewAsType(source, R.id.dynamic_content_edt, "field 'contentEdt'", EditText.class);
    target.commentSwitch = Utils.findRequiredViewAsType(source, R.id.comment_switch_button, "field 'commentSwitch'", SwitchButton.class);
    target.appreciateSwitch = Utils.findRequiredViewAsType(source, R.id.appreciate_switch_button, "field 'appreciateSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.dynamic_publish_btn, "method 'onClick'");
    dynamicPublishBtnView = view;
    // The debouncing listener drops a click that repeats too quickly, which keeps a double tap
    // from starting two publishes.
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
    AddDynamicActivity target = this.target;
    // A second unbind throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.contentEdt = null;
    target.commentSwitch = null;
    target.appreciateSwitch = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    dynamicPublishBtnView.setOnClickListener(null);
    dynamicPublishBtnView = null;
  }
}
