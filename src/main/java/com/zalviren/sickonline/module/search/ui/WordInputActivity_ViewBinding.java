/*
 * Binds WordInputActivity's views and click handling to a root view. The constructor looks up each
 * required view by id, stores it in the activity's fields and wires match_btn and consult_edit_iv
 * to onClick through debounced listeners. It keeps those two views so that unbind can detach their
 * listeners. unbind clears the fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.zalviren.sickonline.module.search.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.NoScrollRecyclerView;

public class WordInputActivity_ViewBinding implements Unbinder {
  private WordInputActivity target;

  private View view2131296773;

  private View view2131296399;

  @UiThread
  public WordInputActivity_ViewBinding(WordInputActivity target) {
    // The one-argument form uses the window's decor view as the root, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WordInputActivity_ViewBinding(final WordInputActivity target, View source) {
    this.target = target;

    View view;
    target.contentEdt = Utils.findRequiredViewAsType(source, R.id.search_content_edt, "field 'contentEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.match_btn, "field 'matchBtn' and method 'onClick'");
    target.matchBtn = Utils.castView(view, R.id.match_btn, "field 'matchBtn'", Button.class);
    view2131296773 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.doctorRecycler = Utils.findRequiredViewAsType(source, R.id.result_doctor_recycler, "field 'doctorRecycler'", NoScrollRecyclerView.class);
    target.noMatchTv = Utils.findRequiredViewAsType(source, R.id.result_no_match_tv, "field 'noMatchTv'", TextView.class);
    // consult_edit_iv has no field in the activity; it is kept here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.consult_edit_iv, "method 'onClick'");
    view2131296399 = view;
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
    WordInputActivity target = this.target;
    // target is set to null right after this check, so a second unbind fails here instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentEdt = null;
    target.matchBtn = null;
    target.doctorRecycler = null;
    target.noMatchTv = null;

    view2131296773.setOnClickListener(null);
    view2131296773 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
  }
}
