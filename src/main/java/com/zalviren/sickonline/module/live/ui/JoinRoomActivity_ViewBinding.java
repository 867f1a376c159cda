/*
 * Connects the views of JoinRoomActivity's layout to its fields, sends clicks on eight of them to
 * the activity's single onViewClicked method, and undoes both in unbind. The constructor looks up
 * each id under a root view. A missing view, or one of the wrong type, makes the lookup throw. The
 * views that get listeners are also kept in private fields, so unbind can detach those listeners
 * after clearing the activity's fields. Binding must run after the layout is in place, and unbind
 * can succeed only once.
 */
package com.zalviren.sickonline.module.live.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.widget.BarrageView;
import com.zalviren.sickonline.widget.GiftItemView;
import com.tencent.ilivesdk.view.AVRootView;

public class JoinRoomActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private JoinRoomActivity target;

  /**
   * This field and the seven View fields below keep the views that have click listeners, so unbind
   * can remove them later; the back and send views are held only here.
   */
  private View ivConsultView;

  private View ivShareView;

  private View ivGiftView;

  private View ivDoctorView;

  private View ivFocusView;

  private View tvSxtView;

  private View ivBackView;

  private View chatSendTvView;

  @UiThread
  public JoinRoomActivity_ViewBinding(JoinRoomActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's content can
    // be found, provided the content view is already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinRoomActivity_ViewBinding(final JoinRoomActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step; the quoted text names the field in the
    // exception thrown when the id is missing or the type differs.
    target.av_root_view = Utils.findRequiredViewAsType(source, R.id.av_root_view, "field 'av_root_view'", AVRootView.class);
    // Views that also take a click handler are found first and cast separately, so the uncast
    // reference can be stored for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_consult, "field 'iv_consult' and method 'onViewClicked'");
    target.iv_consult = Utils.castView(view, R.id.iv_consult, "field 'iv_consult'", ImageView.class);
    ivConsultView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All eight listeners call this one method, so onViewClicked has to tell the views apart
        // by the clicked view itself.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'onViewClicked'");
    target.iv_share = Utils.castView(view, R.id.iv_share, "field 'iv_share'", ImageView.class);
    ivShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_gift, "field 'iv_gift' and method 'onViewClicked'");
    target.iv_gift = Utils.castView(view, R.id.iv_gift, "field 'iv_gift'", ImageView.class);
    ivGiftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.et_live_input = Utils.findRequiredViewAsType(source, R.id.et_live_input, "field 'et_live_input'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_doctor, "field 'iv_doctor' and method 'onViewClicked'");
    target.iv_doctor = Utils.castView(view, R.id.iv_doctor, "field 'iv_doctor'", ImageView.class);
    ivDoctorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The field name and the layout id differ here: field iv_office is bound to id office_iv.
    target.iv_office = Utils.findRequiredViewAsType(source, R.id.office_iv, "field 'iv_office'", ImageView.class);
    target.recyclerview_avatar = Utils.findRequiredViewAsType(source, R.id.recyclerview_avatar, "field 'recyclerview_avatar'", RecyclerView.class);
    target.tv_online_count = Utils.findRequiredViewAsType(source, R.id.tv_online_count, "field 'tv_online_count'", TextView.class);
    target.tvDoctorId = Utils.findRequiredViewAsType(source, R.id.tv_doctor_id, "field 'tvDoctorId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_focus, "field 'iv_focus' and method 'onViewClicked'");
    target.iv_focus = Utils.castView(view, R.id.iv_focus, "field 'iv_focus'", ImageView.class);
    ivFocusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvFocus = Utils.findRequiredViewAsType(source, R.id.tv_focus, "field 'tvFocus'", TextView.class);
    target.recyclerView_chatList = Utils.findRequiredViewAsType(source, R.id.recyclerView_chatList, "field 'recyclerView_chatList'", RecyclerView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_tools, "field 'bottomLl'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any view type at status_view is accepted.
    target.statusView = Utils.findRequiredView(source, R.id.status_view, "field 'statusView'");
    target.barrageView = Utils.findRequiredViewAsType(source, R.id.barrage_view, "field 'barrageView'", BarrageView.class);
    target.giftView = Utils.findRequiredViewAsType(source, R.id.gift_view, "field 'giftView'", GiftItemView.class);
    target.ll_check_tools = Utils.findRequiredViewAsType(source, R.id.ll_check_tools, "field 'll_check_tools'", LinearLayout.class);
    target.iv_recommend = Utils.findRequiredViewAsType(source, R.id.iv_recommend, "field 'iv_recommend'", ImageView.class);
    target.fl_grass = Utils.findRequiredViewAsType(source, R.id.fl_grass, "field 'fl_grass'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_sxt, "field 'tv_sxt' and method 'onViewClicked'");
    // Whatever type its name suggests, the view with id tv_sxt must be an ImageView, or castView
    // throws.
    target.tv_sxt = Utils.castView(view, R.id.tv_sxt, "field 'tv_sxt'", ImageView.class);
    tvSxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.iv_text = Utils.findRequiredViewAsType(source, R.id.iv_text, "field 'iv_text'", ImageView.class);
    // The back view and the send view below get listeners only; the activity has no fields for
    // them.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_send_tv, "method 'onViewClicked'");
    chatSendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinRoomActivity target = this.target;
    // Throws if bindings were already cleared, for example when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown, so the binding no longer refers to the activity.
    this.target = null;

    // Nulling every bound field keeps the activity from holding views after unbind; code that
    // reads these fields later gets null.
    target.av_root_view = null;
    target.iv_consult = null;
    target.iv_share = null;
    target.iv_gift = null;
    target.et_live_input = null;
    target.iv_doctor = null;
    target.iv_office = null;
    target.recyclerview_avatar = null;
    target.tv_online_count = null;
    target.tvDoctorId = null;
    target.iv_focus = null;
    target.tvDoctorName = null;
    target.tvFocus = null;
    target.recyclerView_chatList = null;
    target.rootView = null;
    target.bottomLl = null;
    target.statusView = null;
    target.barrageView = null;
    target.giftView = null;
    target.ll_check_tools = null;
    target.iv_recommend = null;
    target.fl_grass = null;
    target.tv_sxt = null;
    target.iv_text = null;

    // Each listener holds the activity as its target, so removing the listeners lets the views
    // drop that reference as well.
    ivConsultView.setOnClickListener(null);
    ivConsultView = null;
    ivShareView.setOnClickListener(null);
    ivShareView = null;
    ivGiftView.setOnClickListener(null);
    ivGiftView = null;
    ivDoctorView.setOnClickListener(null);
    ivDoctorView = null;
    ivFocusView.setOnClickListener(null);
    ivFocusView = null;
    tvSxtView.setOnClickListener(null);
    tvSxtView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    chatSendTvView.setOnClickListener(null);
    chatSendTvView = null;
  }
}
