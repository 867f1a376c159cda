/*
 * Connects EditUserInfoActivity's fields to views in a layout and routes avatar-row clicks to its
 * onViewClicked. The constructor looks up each view by id and assigns it to the matching field. It
 * also installs a debouncing click listener on the avatar row. unbind() clears those fields and
 * the listener, and it may run only once.
 */
package com.zalviren.sickonline.module.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.TitleBarLayout;

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  private EditUserInfoActivity target;
  
  /**
   * Keeps the avatar row view so unbind() can remove its click listener.
   */
  private View view2131296355;
  
  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // With no source view given, lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }
  
  @UiThread
  public EditUserInfoActivity_ViewBinding(final EditUserInfoActivity target, View source) {
    this.target = target;
    
    View view;
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", TitleBarLayout.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    // The description string names both the field and the method, so a missing view reports both
    // uses.
    view = Utils.findRequiredView(source, R.id.change_avatar_rlt, "field 'changeAvatarRlt' and method 'onViewClicked'");
    target.changeAvatarRlt = Utils.castView(view, R.id.change_avatar_rlt, "field 'changeAvatarRlt'", RelativeLayout.class);
    view2131296355 = view;
    // DebouncingOnClickListener filters out repeated rapid taps before forwarding to
    // target.onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.user_name_et, "field 'userNameEt'", EditText.class);
  }
  
  @Override
  @CallSuper
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // A second unbind() call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.titleRl = null;
    target.avatarIv = null;
    target.changeAvatarRlt = null;
    target.userNameEt = null;
    
    // The listener is removed so the detached view no longer refers to the activity.
    view2131296355.setOnClickListener(null);
    view2131296355 = null;
  }
}
