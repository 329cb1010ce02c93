/*
 * Binds each view field of SelectBabyRelationActivity from the source view and routes clicks on
 * the camera icon and the save button to its onClick. The constructor fills the fields and
 * attaches listeners, and unbind reverses both, so unbind must follow construction and may run
 * only once.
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
import com.melrenex.parent.widget.CommonBabyRelationLayout;

public class SelectBabyRelationActivity_ViewBinding<T extends SelectBabyRelationActivity> implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the check against a second unbind.
   */
  protected T target;

  /**
   * Kept only so unbind can detach the camera click listener.
   */
  private View imgCameraView;

  /**
   * Kept only so unbind can detach the save click listener.
   */
  private View tvSaveView;

  @UiThread
  public SelectBabyRelationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws IllegalStateException, and the quoted
    // description names the field in that message.
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", ImageView.class);
    // Looked up as a plain View first, because the same view is both cast into the field and given
    // a click listener.
    view = Utils.findRequiredView(source, R.id.img_camera, "field 'imgCamera' and method 'onClick'");
    target.imgCamera = Utils.castView(view, R.id.img_camera, "field 'imgCamera'", ImageView.class);
    imgCameraView = view;
    // DebouncingOnClickListener drops a repeated click that comes in before the previous one is
    // finished, so rapid taps cannot send bindStudent twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tvBirth'", TextView.class);
    target.radioNoMom = Utils.findRequiredViewAsType(source, R.id.radio_no_mom, "field 'radioNoMom'", RadioButton.class);
    target.radioNoDad = Utils.findRequiredViewAsType(source, R.id.radio_no_dad, "field 'radioNoDad'", RadioButton.class);
    target.radioNoFolk = Utils.findRequiredViewAsType(source, R.id.radio_no_folk, "field 'radioNoFolk'", RadioButton.class);
    target.layoutRelationsNone = Utils.findRequiredViewAsType(source, R.id.layout_relations_none, "field 'layoutRelationsNone'", RadioGroup.class);
    target.layoutRelMom = Utils.findRequiredViewAsType(source, R.id.layout_rel_mom, "field 'layoutRelMom'", CommonBabyRelationLayout.class);
    target.layoutRelDad = Utils.findRequiredViewAsType(source, R.id.layout_rel_dad, "field 'layoutRelDad'", CommonBabyRelationLayout.class);
    target.layoutRelFolk1 = Utils.findRequiredViewAsType(source, R.id.layout_rel_folk1, "field 'layoutRelFolk1'", CommonBabyRelationLayout.class);
    target.layoutRelFolk2 = Utils.findRequiredViewAsType(source, R.id.layout_rel_folk2, "field 'layoutRelFolk2'", CommonBabyRelationLayout.class);
    target.layoutRelationsHas = Utils.findRequiredViewAsType(source, R.id.layout_relations_has, "field 'layoutRelationsHas'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    // Save clicks reach the same onClick, which tells the two sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRelError = Utils.findRequiredViewAsType(source, R.id.tv_rel_error, "field 'tvRelError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws instead of failing silently on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields releases the views held by the activity; any use of them after this
    // point gets null.
    target.imgAvatar = null;
    target.imgCamera = null;
    target.tvName = null;
    target.tvBirth = null;
    target.radioNoMom = null;
    target.radioNoDad = null;
    target.radioNoFolk = null;
    target.layoutRelationsNone = null;
    target.layoutRelMom = null;
    target.layoutRelDad = null;
    target.layoutRelFolk1 = null;
    target.layoutRelFolk2 = null;
    target.layoutRelationsHas = null;
    target.tvSave = null;
    target.tvRelError = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // the target.
    imgCameraView.setOnClickListener(null);
    imgCameraView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;

    this.target = null;
  }
}
