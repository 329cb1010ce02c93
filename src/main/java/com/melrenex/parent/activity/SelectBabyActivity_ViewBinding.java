/*
 * Assigns SelectBabyActivity's three view fields from a layout root and nulls them again on
 * unbind. Each lookup is required, so a missing id fails in the constructor rather than later.
 * unbind may run only once; a second call throws IllegalStateException.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class SelectBabyActivity_ViewBinding<T extends SelectBabyActivity> implements Unbinder {
  /**
   * Nulled by unbind, which uses the null to reject a second call.
   */
  protected T target;

  @UiThread
  public SelectBabyActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvClassName = Utils.findRequiredViewAsType(source, R.id.tv_class_name, "field 'tvClassName'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.babyRecyview = Utils.findRequiredViewAsType(source, R.id.baby_recyview, "field 'babyRecyview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvClassName = null;
    target.tvTeacherName = null;
    target.babyRecyview = null;

    this.target = null;
  }
}
