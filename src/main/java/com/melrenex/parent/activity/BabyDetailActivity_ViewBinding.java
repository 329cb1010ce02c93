/*
 * Looks up BabyDetailActivity's views in a source view by resource id, stores each one in the
 * activity's field, and connects seven of them to the activity's onClick through debounced
 * listeners. The constructor runs on the UI thread against an already inflated layout. unbind then
 * clears every field and listener. The held target is what makes a second unbind throw. A missing
 * id or a view of the wrong type throws IllegalStateException during binding, and the message
 * names the field.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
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

import com.melrenex.parent.R;
import com.melrenex.parent.widget.BabyInfoRelationLayout;

/**
 * Binds BabyDetailActivity's views and sends taps on its avatar, edit, back, add-baby, QR code,
 * join-class and attendance views to onClick.
 */
public class BabyDetailActivity_ViewBinding<T extends BabyDetailActivity> implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind nulls it last, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View imgBackView;

  private View imgAddBabyView;

  private View imgAvatarView;

  private View imgEditView;

  private View layoutQrcodeView;

  private View tvBabyAttendanceView;

  private View tvAddClassView;

  @UiThread
  public BabyDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A scratch holder reused for each clickable view: it is looked up once, cast into the
    // activity field, kept in a binding field and then given its listener.
    View view;
    // The description string is only used in the exception message when img_back is absent from
    // source, so a layout without the id fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'onClick'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    imgBackView = view;
    // After a click, DebouncingOnClickListener ignores further clicks until the main thread runs
    // the re-enable step it posts, so a fast double tap reaches onClick once. onClick gets the
    // tapped view and must tell the seven sources apart by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Display-only views use findRequiredViewAsType, which finds and casts in one call and
    // attaches no listener.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_add_baby, "field 'imgAddBaby' and method 'onClick'");
    target.imgAddBaby = Utils.castView(view, R.id.img_add_baby, "field 'imgAddBaby'", ImageView.class);
    imgAddBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'imgAvatar' and method 'onClick'");
    target.imgAvatar = Utils.castView(view, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    imgAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_edit, "field 'imgEdit' and method 'onClick'");
    target.imgEdit = Utils.castView(view, R.id.img_edit, "field 'imgEdit'", ImageView.class);
    imgEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three relation rows share the custom BabyInfoRelationLayout type, so a plain view under
    // one of these ids fails the cast.
    target.layoutRelMom = Utils.findRequiredViewAsType(source, R.id.layout_rel_mom, "field 'layoutRelMom'", BabyInfoRelationLayout.class);
    target.layoutRelDad = Utils.findRequiredViewAsType(source, R.id.layout_rel_dad, "field 'layoutRelDad'", BabyInfoRelationLayout.class);
    target.layoutRelFolk1 = Utils.findRequiredViewAsType(source, R.id.layout_rel_folk1, "field 'layoutRelFolk1'", BabyInfoRelationLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_qrcode, "field 'layoutQrcode' and method 'onClick'");
    // castView checks that the QR code view is a CardView and throws with the field name if the
    // layout uses another class.
    target.layoutQrcode = Utils.castView(view, R.id.layout_qrcode, "field 'layoutQrcode'", CardView.class);
    layoutQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_baby_attendance, "field 'tvBabyAttendance' and method 'onClick'");
    target.tvBabyAttendance = Utils.castView(view, R.id.tv_baby_attendance, "field 'tvBabyAttendance'", TextView.class);
    tvBabyAttendanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvBabyClassInfo = Utils.findRequiredViewAsType(source, R.id.tv_baby_class_info, "field 'tvBabyClassInfo'", TextView.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInviteCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_class, "field 'tvAddClass' and method 'onClick'");
    target.tvAddClass = Utils.castView(view, R.id.tv_add_class, "field 'tvAddClass'", TextView.class);
    tvAddClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutJoinClass = Utils.findRequiredViewAsType(source, R.id.layout_join_class, "field 'layoutJoinClass'", RelativeLayout.class);
    target.etClassCode = Utils.findRequiredViewAsType(source, R.id.et_class_code, "field 'etClassCode'", EditText.class);
    target.layoutRelationsHas = Utils.findRequiredViewAsType(source, R.id.layout_relations_has, "field 'layoutRelationsHas'", LinearLayout.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", FrameLayout.class);
    target.layoutRelation = Utils.findRequiredViewAsType(source, R.id.layout_relation, "field 'layoutRelation'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading this.target into a local first lets the null check reject a second unbind before any
    // field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Activity fields are nulled first. The views stay reachable through the binding's own fields
    // for the listener removal below.
    target.imgBack = null;
    target.tvName = null;
    target.imgAddBaby = null;
    target.imgAvatar = null;
    target.tvBirth = null;
    target.imgEdit = null;
    target.layoutRelMom = null;
    target.layoutRelDad = null;
    target.layoutRelFolk1 = null;
    target.layoutQrcode = null;
    target.tvBabyAttendance = null;
    target.tvBabyClassInfo = null;
    target.tvInviteCode = null;
    target.tvAddClass = null;
    target.layoutJoinClass = null;
    target.etClassCode = null;
    target.layoutRelationsHas = null;
    target.layoutContainer = null;
    target.layoutRelation = null;

    // Clearing the listener drops the anonymous listener, and with it the captured activity, from
    // a view that may outlive the activity.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgAddBabyView.setOnClickListener(null);
    imgAddBabyView = null;
    imgAvatarView.setOnClickListener(null);
    imgAvatarView = null;
    imgEditView.setOnClickListener(null);
    imgEditView = null;
    layoutQrcodeView.setOnClickListener(null);
    layoutQrcodeView = null;
    tvBabyAttendanceView.setOnClickListener(null);
    tvBabyAttendanceView = null;
    tvAddClassView.setOnClickListener(null);
    tvAddClassView = null;

    // Nulling target last marks the binding as spent, so any later unbind throws at the check
    // above.
    this.target = null;
  }
}
