/*
 * Binds the two views of HomeWorkVideoPlayActivity by id when constructed and clears them on
 * unbind, after which the binding holds no target.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class HomeWorkVideoPlayActivity_ViewBinding<T extends HomeWorkVideoPlayActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeWorkVideoPlayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups require a view with that id and the expected type to exist in the source.
    target.vvWork = Utils.findRequiredViewAsType(source, R.id.vv_work, "field 'vvWork'", VideoView.class);
    target.imgWork = Utils.findRequiredViewAsType(source, R.id.img_work, "field 'imgWork'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vvWork = null;
    target.imgWork = null;

    this.target = null;
  }
}
