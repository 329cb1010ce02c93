/*
 * Connects BabyVIPActivity's view fields and its onClick handler to the views in the activity's
 * layout. The constructor looks up each required view in source, casts it to the field's type and
 * assigns it to the target. For the six clickable ids it also attaches a debouncing listener that
 * forwards the click to target.onClick. unbind then clears every field and listener and may run
 * only once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class BabyVIPActivity_ViewBinding<T extends BabyVIPActivity> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  protected T target;

  /**
   * References to the clicked views are kept so unbind can remove their listeners even after the
   * target's fields are cleared.
   */
  private View tvHistoryView;
  private View tvChangeBabyView;
  private View tvCancelOrderView;
  private View tvGotoOrderView;
  private View tvVipView;
  private View layoutFeatureDetailView;

  @UiThread
  public BabyVIPActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, with this description in the message, when the layout has no view
    // with the id.
    view = Utils.findRequiredView(source, R.id.tv_history, "field 'tvHistory' and method 'onClick'");
    target.tvHistory = Utils.castView(view, R.id.tv_history, "field 'tvHistory'", TextView.class);
    tvHistoryView = view;
    // The debouncing base class drops a click that closely follows another one, so a double tap
    // does not, for example, start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_baby, "field 'tvChangeBaby' and method 'onClick'");
    target.tvChangeBaby = Utils.castView(view, R.id.tv_change_baby, "field 'tvChangeBaby'", TextView.class);
    tvChangeBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step.
    target.imgVipNo = Utils.findRequiredViewAsType(source, R.id.img_vip_no, "field 'imgVipNo'", ImageView.class);
    target.layoutVipNo = Utils.findRequiredViewAsType(source, R.id.layout_vip_no, "field 'layoutVipNo'", RelativeLayout.class);
    target.tvVipedTitle = Utils.findRequiredViewAsType(source, R.id.tv_viped_title, "field 'tvVipedTitle'", TextView.class);
    target.tvVipedBabyInfo = Utils.findRequiredViewAsType(source, R.id.tv_viped_baby_info, "field 'tvVipedBabyInfo'", TextView.class);
    target.tvVipedBabyGarden = Utils.findRequiredViewAsType(source, R.id.tv_viped_baby_garden, "field 'tvVipedBabyGarden'", TextView.class);
    target.tvVipedTimeScope = Utils.findRequiredViewAsType(source, R.id.tv_viped_time_scope, "field 'tvVipedTimeScope'", TextView.class);
    target.layoutVipAlready = Utils.findRequiredViewAsType(source, R.id.layout_vip_already, "field 'layoutVipAlready'", LinearLayout.class);
    target.tvVipWaitTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_wait_title, "field 'tvVipWaitTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'tvCancelOrder' and method 'onClick'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_cancel_order, "field 'tvCancelOrder'", TextView.class);
    tvCancelOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_goto_order, "field 'tvGotoOrder' and method 'onClick'");
    target.tvGotoOrder = Utils.castView(view, R.id.tv_goto_order, "field 'tvGotoOrder'", TextView.class);
    tvGotoOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutVipWait = Utils.findRequiredViewAsType(source, R.id.layout_vip_wait, "field 'layoutVipWait'", LinearLayout.class);
    target.layoutActivity = Utils.findRequiredViewAsType(source, R.id.layout_activity, "field 'layoutActivity'", LinearLayout.class);
    target.layoutVipContainer = Utils.findRequiredViewAsType(source, R.id.layout_vip_container, "field 'layoutVipContainer'", RelativeLayout.class);
    target.imgBabyAvatar = Utils.findRequiredViewAsType(source, R.id.img_baby_avatar, "field 'imgBabyAvatar'", ImageView.class);
    target.iconCrown = Utils.findRequiredViewAsType(source, R.id.icon_crown, "field 'iconCrown'", ImageView.class);
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
    target.layoutUserAvatar = Utils.findRequiredViewAsType(source, R.id.layout_user_avatar, "field 'layoutUserAvatar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_vip, "field 'tvVip' and method 'onClick'");
    target.tvVip = Utils.castView(view, R.id.tv_vip, "field 'tvVip'", TextView.class);
    tvVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets only a listener; the activity has no field for it, so unbind clears nothing
    // on the target for it.
    view = Utils.findRequiredView(source, R.id.layout_feature_detail, "method 'onClick'");
    layoutFeatureDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clearing the target's fields and listeners lets the views be released; the target must not use
   * its bound views after this.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHistory = null;
    target.tvChangeBaby = null;
    target.imgVipNo = null;
    target.layoutVipNo = null;
    target.tvVipedTitle = null;
    target.tvVipedBabyInfo = null;
    target.tvVipedBabyGarden = null;
    target.tvVipedTimeScope = null;
    target.layoutVipAlready = null;
    target.tvVipWaitTitle = null;
    target.tvCancelOrder = null;
    target.tvGotoOrder = null;
    target.layoutVipWait = null;
    target.layoutActivity = null;
    target.layoutVipContainer = null;
    target.imgBabyAvatar = null;
    target.iconCrown = null;
    target.tvBabyName = null;
    target.layoutUserAvatar = null;
    target.tvVip = null;

    // The listeners are removed because each one holds the target, which would otherwise keep the
    // activity reachable through its views.
    tvHistoryView.setOnClickListener(null);
    tvHistoryView = null;
    tvChangeBabyView.setOnClickListener(null);
    tvChangeBabyView = null;
    tvCancelOrderView.setOnClickListener(null);
    tvCancelOrderView = null;
    tvGotoOrderView.setOnClickListener(null);
    tvGotoOrderView = null;
    tvVipView.setOnClickListener(null);
    tvVipView = null;
    layoutFeatureDetailView.setOnClickListener(null);
    layoutFeatureDetailView = null;

    this.target = null;
  }
}
