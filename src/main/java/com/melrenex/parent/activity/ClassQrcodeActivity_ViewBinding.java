/*
 * Binds six views of a ClassQrcodeActivity from a root view, and routes clicks on the invite-other
 * view to target.onClick through a DebouncingOnClickListener, which drops rapid repeat clicks. The
 * clicked view is kept so that unbind can remove its listener after nulling the target's fields. A
 * second unbind throws.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class ClassQrcodeActivity_ViewBinding<T extends ClassQrcodeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.tvInviteOther so the click listener can still be removed after the
   * fields are nulled.
   */
  private View tvInviteOtherView;

  public ClassQrcodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvSchoolName = Utils.findRequiredViewAsType(source, R.id.tv_school_name, "field 'tvSchoolName'", TextView.class);
    target.imgClassQrcode = Utils.findRequiredViewAsType(source, R.id.img_class_qrcode, "field 'imgClassQrcode'", ImageView.class);
    target.tvInviteParent = Utils.findRequiredViewAsType(source, R.id.tv_invite_parent, "field 'tvInviteParent'", TextView.class);
    // The view is looked up once and then used both for the field cast and for the click listener.
    view = Utils.findRequiredView(source, R.id.tv_invite_other, "field 'tvInviteOther' and method 'onClick'");
    target.tvInviteOther = Utils.castView(view, R.id.tv_invite_other, "field 'tvInviteOther'", TextView.class);
    tvInviteOtherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Calls onClick on the target captured at bind time, so clicks keep reaching it until unbind
      // removes the listener.
      @Override public void doClick(View p0) {
        target.onClick();
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvClassName = null;
    target.tvSchoolName = null;
    target.imgClassQrcode = null;
    target.tvInviteParent = null;
    target.tvInviteOther = null;
    target.layoutContainer = null;

    // Removing the listener stops a late click from calling onClick on an unbound activity.
    tvInviteOtherView.setOnClickListener(null);
    tvInviteOtherView = null;

    this.target = null;
  }
}
