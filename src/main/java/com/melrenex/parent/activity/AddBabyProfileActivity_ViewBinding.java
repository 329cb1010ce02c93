/*
 * Connects an AddBabyProfileActivity to its layout through Butter Knife. Each view is looked up by
 * id, cast and stored on the target. Three clickable views send taps to one onClick on the target,
 * which tells them apart by the View passed in. unbind nulls every field, detaches every listener
 * and then clears the target, so it can run only once.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

/**
 * Binds AddBabyProfileActivity's views and sends taps on camera, birth date and save to
 * onClick.
 */
public class AddBabyProfileActivity_ViewBinding<T extends AddBabyProfileActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null to mark the bindings as gone.
   */
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View imgCameraView;

  private View tvSaveView;

  private View tvBirthView;

  @UiThread
  public AddBabyProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes this lookup throw, and the quoted field name
    // appears in the message.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    // Each clickable view is looked up once as a View and then cast, so one reference serves the
    // field, the saved copy for unbind and the listener.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", ImageView.class);
    imgCameraView = view;
    // A DebouncingOnClickListener ignores a quick second tap, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radioFemale'", RadioButton.class);
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radioMale'", RadioButton.class);
    target.radiogroupSex = Utils.findRequiredViewAsType(source, R.id.radiogroup_sex, "field 'radiogroupSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onClick'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    tvBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Every lookup, including this last one, must succeed before the constructor returns, so a
    // layout without tv_name fails binding as a whole.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutContainer = null;
    target.imgAvatar = null;
    target.imgCamera = null;
    target.radioFemale = null;
    target.radioMale = null;
    target.radiogroupSex = null;
    target.tvSave = null;
    target.tvBirth = null;
    target.tvName = null;

    // The anonymous listeners capture the activity, so they are removed here to drop the views'
    // references to it.
    imgCameraView.setOnClickListener(null);
    imgCameraView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    tvBirthView.setOnClickListener(null);
    tvBirthView = null;

    // Clearing the target last makes any later unbind call throw.
    this.target = null;
  }
}
