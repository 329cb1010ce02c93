/*
 * Copies views from a source view tree into the fields of a BabyPayActivity, and later clears
 * them. The constructor looks up each id under source and casts the view to the field's type. Five
 * clickable views get listeners that all forward to the activity's single onClick(View). Those
 * five views are also kept in private fields so unbind can detach their listeners. unbind nulls
 * every field that was set, then removes the listeners, then clears target; a second unbind call
 * throws.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

public class BabyPayActivity_ViewBinding<T extends BabyPayActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Each of these five fields holds a view that was given a click listener. They are kept apart
   * from the target's fields because unbind nulls those fields before it removes the listeners.
   */
  private View layoutVipTypeCrownView;

  private View layoutVipTypeDiamondView;

  private View tvPayActionView;

  private View tvScanCouponView;

  private View tvUseCouponView;

  @UiThread
  public BabyPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view: the view is found once, cast into the
    // target field, saved in this binding's own field, then given its listener.
    View view;
    target.imgVipIconCrown = Utils.findRequiredViewAsType(source, R.id.img_vip_icon_crown, "field 'imgVipIconCrown'", ImageView.class);
    target.tvOrderDescCrown = Utils.findRequiredViewAsType(source, R.id.tv_order_desc_crown, "field 'tvOrderDescCrown'", TextView.class);
    target.tvOrderTimeScopeCrown = Utils.findRequiredViewAsType(source, R.id.tv_order_time_scope_crown, "field 'tvOrderTimeScopeCrown'", TextView.class);
    target.tvOrderFeeDescCrown = Utils.findRequiredViewAsType(source, R.id.tv_order_fee_desc_crown, "field 'tvOrderFeeDescCrown'", TextView.class);
    // findRequiredView is used here instead of findRequiredViewAsType because the uncast View is
    // needed both for the saved field and for setOnClickListener.
    view = Utils.findRequiredView(source, R.id.layout_vip_type_crown, "field 'layoutVipTypeCrown' and method 'onClick'");
    target.layoutVipTypeCrown = Utils.castView(view, R.id.layout_vip_type_crown, "field 'layoutVipTypeCrown'", RelativeLayout.class);
    layoutVipTypeCrownView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending. A quick double tap on any of these views therefore reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound click goes to the same target.onClick, which must tell the five views apart
        // by p0's id.
        target.onClick(p0);
      }
    });
    target.imgRbDiamond = Utils.findRequiredViewAsType(source, R.id.img_rb_diamond, "field 'imgRbDiamond'", ImageView.class);
    target.imgVipIconDiamond = Utils.findRequiredViewAsType(source, R.id.img_vip_icon_diamond, "field 'imgVipIconDiamond'", ImageView.class);
    target.tvOrderDescDiamond = Utils.findRequiredViewAsType(source, R.id.tv_order_desc_diamond, "field 'tvOrderDescDiamond'", TextView.class);
    target.tvOrderTimeScopeDiamond = Utils.findRequiredViewAsType(source, R.id.tv_order_time_scope_diamond, "field 'tvOrderTimeScopeDiamond'", TextView.class);
    target.tvOrderFeeDescDiamond = Utils.findRequiredViewAsType(source, R.id.tv_order_fee_desc_diamond, "field 'tvOrderFeeDescDiamond'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_vip_type_diamond, "field 'layoutVipTypeDiamond' and method 'onClick'");
    target.layoutVipTypeDiamond = Utils.castView(view, R.id.layout_vip_type_diamond, "field 'layoutVipTypeDiamond'", RelativeLayout.class);
    layoutVipTypeDiamondView = view;
    // Same pattern as the crown layout: find, cast, save, then attach a forwarding listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.gapView = Utils.findRequiredView(source, R.id.gap_view, "field 'gapView'");
    view = Utils.findRequiredView(source, R.id.tv_pay_action, "field 'tvPayAction' and method 'onClick'");
    target.tvPayAction = Utils.castView(view, R.id.tv_pay_action, "field 'tvPayAction'", TextView.class);
    tvPayActionView = view;
    // The pay button forwards to the same onClick as the two tier layouts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvOrderFee = Utils.findRequiredViewAsType(source, R.id.tv_order_fee, "field 'tvOrderFee'", TextView.class);
    target.layoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layoutPay'", RelativeLayout.class);
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUserAvatar'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvGradeName = Utils.findRequiredViewAsType(source, R.id.tv_grade_name, "field 'tvGradeName'", TextView.class);
    target.tvUserGarden = Utils.findRequiredViewAsType(source, R.id.tv_user_garden, "field 'tvUserGarden'", TextView.class);
    target.radioSmall = Utils.findRequiredViewAsType(source, R.id.radio_small, "field 'radioSmall'", RadioButton.class);
    target.radioMiddle = Utils.findRequiredViewAsType(source, R.id.radio_middle, "field 'radioMiddle'", RadioButton.class);
    target.radioBig = Utils.findRequiredViewAsType(source, R.id.radio_big, "field 'radioBig'", RadioButton.class);
    target.radiogroupGrade = Utils.findRequiredViewAsType(source, R.id.radiogroup_grade, "field 'radiogroupGrade'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_scan_coupon, "field 'tvScanCoupon' and method 'onClick'");
    target.tvScanCoupon = Utils.castView(view, R.id.tv_scan_coupon, "field 'tvScanCoupon'", TextView.class);
    tvScanCouponView = view;
    // The two coupon views are wired exactly like the pay button, forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_use_coupon, "field 'tvUseCoupon' and method 'onClick'");
    target.tvUseCoupon = Utils.castView(view, R.id.tv_use_coupon, "field 'tvUseCoupon'", TextView.class);
    tvUseCouponView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.radioWx = Utils.findRequiredViewAsType(source, R.id.radio_wx, "field 'radioWx'", RadioButton.class);
    target.radioZfb = Utils.findRequiredViewAsType(source, R.id.radio_zfb, "field 'radioZfb'", RadioButton.class);
    target.radioUp = Utils.findRequiredViewAsType(source, R.id.radio_up, "field 'radioUp'", RadioButton.class);
    target.radiogroupPayment = Utils.findRequiredViewAsType(source, R.id.radiogroup_payment, "field 'radiogroupPayment'", RadioGroup.class);
    target.imgVipIconUpgrade = Utils.findRequiredViewAsType(source, R.id.img_vip_icon_upgrade, "field 'imgVipIconUpgrade'", ImageView.class);
    target.tvOrderDescUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_order_desc_upgrade, "field 'tvOrderDescUpgrade'", TextView.class);
    target.tvOrderTimeScopeUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_order_time_scope_upgrade, "field 'tvOrderTimeScopeUpgrade'", TextView.class);
    target.tvOrderFeeDescUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_order_fee_desc_upgrade, "field 'tvOrderFeeDescUpgrade'", TextView.class);
    // The upgrade layout is bound only as a field. Unlike the crown and diamond layouts it gets no
    // click listener, so taps on it do not reach onClick.
    target.layoutVipTypeUpgrade = Utils.findRequiredViewAsType(source, R.id.layout_vip_type_upgrade, "field 'layoutVipTypeUpgrade'", RelativeLayout.class);
    target.layoutBabyGrade = Utils.findRequiredViewAsType(source, R.id.layout_baby_grade, "field 'layoutBabyGrade'", LinearLayout.class);
    target.imgRbCrown = Utils.findRequiredViewAsType(source, R.id.img_rb_crown, "field 'imgRbCrown'", ImageView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    // Plain View with no cast, like gapView.
    target.viewVipTypeGap = Utils.findRequiredView(source, R.id.view_vip_type_gap, "field 'viewVipTypeGap'");
    target.tvVipTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_type_title, "field 'tvVipTypeTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local and checks it first, so a second unbind fails fast with a clear
    // message instead of a NullPointerException further down.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor assigned, so the activity no longer holds references to
    // these views after unbind.
    target.imgVipIconCrown = null;
    target.tvOrderDescCrown = null;
    target.tvOrderTimeScopeCrown = null;
    target.tvOrderFeeDescCrown = null;
    target.layoutVipTypeCrown = null;
    target.imgRbDiamond = null;
    target.imgVipIconDiamond = null;
    target.tvOrderDescDiamond = null;
    target.tvOrderTimeScopeDiamond = null;
    target.tvOrderFeeDescDiamond = null;
    target.layoutVipTypeDiamond = null;
    target.layoutTitle = null;
    target.gapView = null;
    target.tvPayAction = null;
    target.tvOrderFee = null;
    target.layoutPay = null;
    target.imgUserAvatar = null;
    target.tvUserName = null;
    target.tvGradeName = null;
    target.tvUserGarden = null;
    target.radioSmall = null;
    target.radioMiddle = null;
    target.radioBig = null;
    target.radiogroupGrade = null;
    target.tvScanCoupon = null;
    target.tvUseCoupon = null;
    target.radioWx = null;
    target.radioZfb = null;
    target.radioUp = null;
    target.radiogroupPayment = null;
    target.imgVipIconUpgrade = null;
    target.tvOrderDescUpgrade = null;
    target.tvOrderTimeScopeUpgrade = null;
    target.tvOrderFeeDescUpgrade = null;
    target.layoutVipTypeUpgrade = null;
    target.layoutBabyGrade = null;
    target.imgRbCrown = null;
    target.textView2 = null;
    target.viewVipTypeGap = null;
    target.tvVipTypeTitle = null;

    // Listeners are detached through the saved view references, because the target's matching
    // fields were already nulled above. Afterwards the views no longer call back into the activity
    // through these listeners.
    layoutVipTypeCrownView.setOnClickListener(null);
    layoutVipTypeCrownView = null;
    layoutVipTypeDiamondView.setOnClickListener(null);
    layoutVipTypeDiamondView = null;
    tvPayActionView.setOnClickListener(null);
    tvPayActionView = null;
    tvScanCouponView.setOnClickListener(null);
    tvScanCouponView = null;
    tvUseCouponView.setOnClickListener(null);
    tvUseCouponView = null;

    // Cleared last; from here on any unbind call throws at the null check.
    this.target = null;
  }
}
