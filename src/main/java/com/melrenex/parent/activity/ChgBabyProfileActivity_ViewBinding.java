/*
 * Finds ChgBabyProfileActivity's nine views in source by id and stores them in the activity. Four
 * of them (birth date text, unfocus text, camera image and save text) get debounced listeners that
 * call the activity's onClick with the tapped view. The radio buttons and their group are bound
 * but not listened to. unbind nulls every activity field, detaches the four listeners and then
 * clears target, so a repeat call throws IllegalStateException.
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
 * Binds ChgBabyProfileActivity's views and sends taps on birth date, unfocus, save and camera
 * to onClick.
 */
public class ChgBabyProfileActivity_ViewBinding<T extends ChgBabyProfileActivity> implements Unbinder {
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View tvBirthView;

  private View tvUnfocusBabyView;

  private View imgCameraView;

  private View tvSaveView;

  @UiThread
  public ChgBabyProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onClick'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    tvBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // radioMale, radioFemale and radiogroupSex are each looked up on their own by id; nothing here
    // links the buttons to the group.
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radioMale'", RadioButton.class);
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radioFemale'", RadioButton.class);
    target.radiogroupSex = Utils.findRequiredViewAsType(source, R.id.radiogroup_sex, "field 'radiogroupSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_unfocus_baby, "field 'tvUnfocusBaby' and method 'onClick'");
    target.tvUnfocusBaby = Utils.castView(view, R.id.tv_unfocus_baby, "field 'tvUnfocusBaby'", TextView.class);
    tvUnfocusBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // imgAvatar is bound without a listener; of the two images, only imgCamera reacts to taps
    // through this binding.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", ImageView.class);
    imgCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBirth = null;
    target.radioMale = null;
    target.radioFemale = null;
    target.radiogroupSex = null;
    target.tvUnfocusBaby = null;
    target.imgAvatar = null;
    target.imgCamera = null;
    target.layoutContainer = null;
    target.tvSave = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // anonymous listeners that capture the activity.
    tvBirthView.setOnClickListener(null);
    tvBirthView = null;
    tvUnfocusBabyView.setOnClickListener(null);
    tvUnfocusBabyView = null;
    imgCameraView.setOnClickListener(null);
    imgCameraView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    // target is nulled last, so a later unbind fails at the check instead of clearing the fields
    // twice.
    this.target = null;
  }
}
