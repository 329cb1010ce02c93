/*
 * Finds the recipe RecyclerView in source and stores it in SchoolRecipeActivity, attaching no
 * listeners. unbind nulls that field and then target, so a second call throws
 * IllegalStateException.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.parent.R;

/**
 * Binds SchoolRecipeActivity's recipe list by id.
 */
public class SchoolRecipeActivity_ViewBinding<T extends SchoolRecipeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SchoolRecipeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws during construction if the layout lacks recycler_recipe or the view under it is not a
    // RecyclerView.
    target.recyclerRecipe = Utils.findRequiredViewAsType(source, R.id.recycler_recipe, "field 'recyclerRecipe'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerRecipe = null;

    this.target = null;
  }
}
