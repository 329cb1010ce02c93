/*
 * Connects an AddBabyActivity to its layout through Butter Knife. The constructor looks up each
 * required view by id, casts it to the field's type and stores it on the target. It then wires
 * three of the views to the target's single onClick, which must tell them apart by the View it
 * receives. unbind reverses all of this, clearing every field and listener. unbind may run only
 * once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonTitleLayout;
import com.melrenex.parent.R;

/**
 * Binds AddBabyActivity's views and sends taps on the invite arrow, help and re-login to
 * onClick.
 */
public class AddBabyActivity_ViewBinding<T extends AddBabyActivity> implements Unbinder {
  /**
   * The target is kept until unbind, and null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View imgInviteEnterView;

  private View tvHelpView;

  private View tvReloginView;

  @UiThread
  public AddBabyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has the wrong
    // type. The quoted text names the field in that error.
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", CommonTitleLayout.class);
    target.layoutAddbaby = Utils.findRequiredViewAsType(source, R.id.layout_addbaby, "field 'layoutAddbaby'", RelativeLayout.class);
    // Each clickable view is found once as a plain View, so the same reference can be cast for the
    // field, kept for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.img_invite_enter, "field 'imgInviteEnter' and method 'onClick'");
    target.imgInviteEnter = Utils.castView(view, R.id.img_invite_enter, "field 'imgInviteEnter'", ImageView.class);
    imgInviteEnterView = view;
    // A DebouncingOnClickListener drops repeated taps that arrive in quick succession, so one tap
    // runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etInviteCode = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'etInviteCode'", EditText.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'tvHelp' and method 'onClick'");
    target.tvHelp = Utils.castView(view, R.id.tv_help, "field 'tvHelp'", TextView.class);
    tvHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_relogin, "field 'tvRelogin' and method 'onClick'");
    target.tvRelogin = Utils.castView(view, R.id.tv_relogin, "field 'tvRelogin'", TextView.class);
    tvReloginView = view;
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
    T target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutTitle = null;
    target.layoutAddbaby = null;
    target.imgInviteEnter = null;
    target.etInviteCode = null;
    target.textView = null;
    target.imgStatus = null;
    target.tvHelp = null;
    target.tvRelogin = null;

    // The listeners hold the activity as target, so detaching them stops the views from keeping it
    // alive after unbind.
    imgInviteEnterView.setOnClickListener(null);
    imgInviteEnterView = null;
    tvHelpView.setOnClickListener(null);
    tvHelpView = null;
    tvReloginView.setOnClickListener(null);
    tvReloginView = null;

    this.target = null;
  }
}
