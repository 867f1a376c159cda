/*
 * Connects each view field of VideoAdapter.ViewHolder to its view in an inflated item layout, and
 * later releases those references, following ButterKnife's Unbinder contract. The constructor
 * looks up every field by resource ID under the given source view and keeps the holder as its
 * target. unbind reverses this by nulling the same fields. The stored target also records whether
 * the binding is live: it is set once at construction and cleared on the first unbind, so unbind
 * can succeed only once, after the constructor has run.
 */
package com.zalviren.sickonline.module.home.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalviren.sickonline.R;
import com.zalviren.sickonline.module.home.ui.inface.StandardGSYVideoPlayerRewrite;

public class VideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills. A non-null value means the binding is live, and unbind
   * sets it to null.
   */
  private VideoAdapter.ViewHolder target;

  /**
   * Runs on the UI thread, once per holder, with source being the holder's inflated item view.
   * Every field must be found before the holder can be used.
   */
  @UiThread
  public VideoAdapter$ViewHolder_ViewBinding(VideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the ID is absent under
    // source or the view is not of the requested class. A layout that drops or retypes any of
    // these IDs therefore fails when the holder is built, instead of leaving a null field.
    target.video_player = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'video_player'", StandardGSYVideoPlayerRewrite.class);
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", ImageView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.iv_video_play, "field 'ivVideoPlay'", ImageView.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.rl_video, "field 'rlVideo'", RelativeLayout.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.etLiveInput = Utils.findRequiredViewAsType(source, R.id.et_live_input, "field 'etLiveInput'", EditText.class);
    target.chatSendTv = Utils.findRequiredViewAsType(source, R.id.chat_send_tv, "field 'chatSendTv'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.ivCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'ivCollection'", ImageView.class);
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.llTools = Utils.findRequiredViewAsType(source, R.id.ll_tools, "field 'llTools'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAttention = Utils.findRequiredViewAsType(source, R.id.tv_attention, "field 'tvAttention'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.rl_ll = Utils.findRequiredViewAsType(source, R.id.rl_ll, "field 'rl_ll'", RelativeLayout.class);
    target.ll_advertisement = Utils.findRequiredViewAsType(source, R.id.ll_advertisement, "field 'll_advertisement'", RelativeLayout.class);
    target.tv_titles = Utils.findRequiredViewAsType(source, R.id.tv_titles, "field 'tv_titles'", TextView.class);
    target.tv_names = Utils.findRequiredViewAsType(source, R.id.tv_names, "field 'tv_names'", TextView.class);
    target.tv_departments = Utils.findRequiredViewAsType(source, R.id.tv_departments, "field 'tv_departments'", TextView.class);
    target.iv_avatars = Utils.findRequiredViewAsType(source, R.id.iv_avatars, "field 'iv_avatars'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.tv_attentions = Utils.findRequiredViewAsType(source, R.id.tv_attentions, "field 'tv_attentions'", TextView.class);
    target.iv_collections = Utils.findRequiredViewAsType(source, R.id.iv_collections, "field 'iv_collections'", ImageView.class);
    target.ll_collections = Utils.findRequiredViewAsType(source, R.id.ll_collections, "field 'll_collections'", LinearLayout.class);
    target.ll_shares = Utils.findRequiredViewAsType(source, R.id.ll_shares, "field 'll_shares'", LinearLayout.class);
    target.ll_gifts = Utils.findRequiredViewAsType(source, R.id.ll_gifts, "field 'll_gifts'", LinearLayout.class);
    target.ll_fabulous = Utils.findRequiredViewAsType(source, R.id.ll_fabulous, "field 'll_fabulous'", LinearLayout.class);
    target.iv_fabulous = Utils.findRequiredViewAsType(source, R.id.iv_fabulous, "field 'iv_fabulous'", ImageView.class);
    target.tv_fabulous = Utils.findRequiredViewAsType(source, R.id.tv_fabulous, "field 'tv_fabulous'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.ViewHolder target = this.target;
    // A second call finds the target already null and throws, so callers must not unbind the same
    // holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields marks the binding as released, so a repeat call takes
    // the exception path above.
    this.target = null;

    // The fields nulled here are exactly those assigned in the constructor. A field added to one
    // list must be added to the other, or its view reference outlives the unbind.
    target.video_player = null;
    target.ivVideo = null;
    target.ivVideoPlay = null;
    target.rlVideo = null;
    target.ivClose = null;
    target.etLiveInput = null;
    target.chatSendTv = null;
    target.ivComment = null;
    target.ivCollection = null;
    target.ivGift = null;
    target.ivShare = null;
    target.llTools = null;
    target.tvTitle = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvAttention = null;
    target.tvDepartment = null;
    target.rl_ll = null;
    target.ll_advertisement = null;
    target.tv_titles = null;
    target.tv_names = null;
    target.tv_departments = null;
    target.iv_avatars = null;
    target.ll_bottom = null;
    target.tv_attentions = null;
    target.iv_collections = null;
    target.ll_collections = null;
    target.ll_shares = null;
    target.ll_gifts = null;
    target.ll_fabulous = null;
    target.iv_fabulous = null;
    target.tv_fabulous = null;
  }
}
