/*
 * Assigns WorkDetailInfoActivity's video and image fields from the source views, each required to
 * exist with its stated type. unbind nulls both fields and drops the target, and it throws if
 * called again after that.
 */
package com.melrenex.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class WorkDetailInfoActivity_ViewBinding<T extends WorkDetailInfoActivity> implements Unbinder {
  protected T target;

  public WorkDetailInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.vvWork = Utils.findRequiredViewAsType(source, R.id.vv_work, "field 'vvWork'", VideoView.class);
    target.imgWork = Utils.findRequiredViewAsType(source, R.id.img_work, "field 'imgWork'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, which makes a second call fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vvWork = null;
    target.imgWork = null;

    this.target = null;
  }
}
