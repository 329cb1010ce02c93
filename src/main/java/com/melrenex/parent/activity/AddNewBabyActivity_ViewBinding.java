/*
 * Connects AddNewBabyActivity's annotated fields to views inside a given source view. It routes
 * taps on the camera icon, birthday label and save button to the activity's onClick. The
 * constructor looks up each view by id with a required lookup that fails when the view is absent
 * or has the wrong type. It keeps the three clickable views so unbind can detach their listeners.
 * unbind clears every field and listener and can run only once.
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

public class AddNewBabyActivity_ViewBinding<T extends AddNewBabyActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses it to detect a repeated call.
   */
  protected T target;

  /**
   * Held only so unbind can remove this view's click listener.
   */
  private View imgCameraView;

  private View tvBirthView;

  private View tvAddBabyView;

  @UiThread
  public AddNewBabyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails immediately if the layout has no img_avatar or it is not an ImageView, so a layout
    // change surfaces here rather than later.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    // The description string names the field and method in the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", ImageView.class);
    imgCameraView = view;
    // The tapped view is passed through so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etBabyName = Utils.findRequiredViewAsType(source, R.id.et_baby_name, "field 'etBabyName'", EditText.class);
    target.radioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'radioFemale'", RadioButton.class);
    target.radioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'radioMale'", RadioButton.class);
    target.radiogroupSex = Utils.findRequiredViewAsType(source, R.id.radiogroup_sex, "field 'radiogroupSex'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'tvBirth' and method 'onClick'");
    target.tvBirth = Utils.castView(view, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    tvBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_baby, "field 'tvAddBaby' and method 'onClick'");
    target.tvAddBaby = Utils.castView(view, R.id.tv_add_baby, "field 'tvAddBaby'", TextView.class);
    tvAddBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layoutContainer has no listener; the activity uses it as the anchor for the avatar source
    // popup.
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgAvatar = null;
    target.imgCamera = null;
    target.etBabyName = null;
    target.radioFemale = null;
    target.radioMale = null;
    target.radiogroupSex = null;
    target.tvBirth = null;
    target.tvAddBaby = null;
    target.layoutContainer = null;

    // Removing the listeners drops the anonymous classes' references to target before the views
    // are released.
    imgCameraView.setOnClickListener(null);
    imgCameraView = null;
    tvBirthView.setOnClickListener(null);
    tvBirthView = null;
    tvAddBabyView.setOnClickListener(null);
    tvAddBabyView = null;

    this.target = null;
  }
}
