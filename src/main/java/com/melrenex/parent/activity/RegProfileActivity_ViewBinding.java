/*
 * Finds RegProfileActivity's avatar image, name field, save text, sex radio buttons and group,
 * camera image and container in source, and stores each in the activity. Save and camera get
 * debounced listeners that call onClick with the tapped view. unbind nulls all eight fields,
 * detaches the two listeners and then clears target, so only one call succeeds.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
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
 * Binds RegProfileActivity's views and sends taps on camera and save to onClick.
 */
public class RegProfileActivity_ViewBinding<T extends RegProfileActivity> implements Unbinder {
  protected T target;

  /**
   * Views with a click listener, kept so unbind can detach it.
   */
  private View tvSaveView;

  private View imgCameraView;

  @UiThread
  public RegProfileActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookups run in this fixed order. The first missing id or wrong type throws
    // IllegalStateException naming that field, and any fields bound before it stay set.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // The save listener captures the final target parameter, so it keeps the activity reachable
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views get no listener, so this binding reports no change in the sex selection.
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radioMale'", RadioButton.class);
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radioFemale'", RadioButton.class);
    target.radiogroupSex = Utils.findRequiredViewAsType(source, R.id.radiogroup_sex, "field 'radiogroupSex'", RadioGroup.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgAvatar = null;
    target.etName = null;
    target.tvSave = null;
    target.radioMale = null;
    target.radioFemale = null;
    target.radiogroupSex = null;
    target.imgCamera = null;
    target.layoutContainer = null;

    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    // Removed after the activity fields are cleared, using the binding's own reference to the
    // camera view.
    imgCameraView.setOnClickListener(null);
    imgCameraView = null;

    this.target = null;
  }
}
