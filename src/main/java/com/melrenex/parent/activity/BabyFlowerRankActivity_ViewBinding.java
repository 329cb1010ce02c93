/*
 * Fills the four view fields of BabyFlowerRankActivity by resource id from the given root view,
 * and findRequiredViewAsType fails if a view is missing. unbind sets those fields and its own
 * target reference to null.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

public class BabyFlowerRankActivity_ViewBinding<T extends BabyFlowerRankActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BabyFlowerRankActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgBabyAvatar = Utils.findRequiredViewAsType(source, R.id.img_baby_avatar, "field 'imgBabyAvatar'", ImageView.class);
    target.tvBabyName = Utils.findRequiredViewAsType(source, R.id.tv_baby_name, "field 'tvBabyName'", TextView.class);
    target.tvFlowerName = Utils.findRequiredViewAsType(source, R.id.tv_flower_name, "field 'tvFlowerName'", TextView.class);
    target.recyclerRank = Utils.findRequiredViewAsType(source, R.id.recycler_rank, "field 'recyclerRank'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBabyAvatar = null;
    target.tvBabyName = null;
    target.tvFlowerName = null;
    target.recyclerRank = null;

    this.target = null;
  }
}
