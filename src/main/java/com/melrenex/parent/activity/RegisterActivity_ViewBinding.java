/*
 * Connects RegisterActivity's view fields to the views under a given layout root, and wires the
 * terms label's clicks to RegisterActivity.onClick. The constructor must run before the activity
 * touches those fields. unbind may run only once; a second call throws IllegalStateException.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonVerifyCodeLayout;
import com.melrenex.parent.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; the null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept so unbind can remove the click listener installed on it.
   */
  private View tvTermsView;

  @UiThread
  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tvRegError = Utils.findRequiredViewAsType(source, R.id.tv_reg_error, "field 'tvRegError'", TextView.class);
    target.layoutTelCode = Utils.findRequiredViewAsType(source, R.id.layout_tel_code, "field 'layoutTelCode'", CommonVerifyCodeLayout.class);
    target.etTelcode = Utils.findRequiredViewAsType(source, R.id.et_telcode, "field 'etTelcode'", EditText.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
    target.checkRead = Utils.findRequiredViewAsType(source, R.id.check_read, "field 'checkRead'", CheckBox.class);
    // Looked up first as a plain View, because the same view is stored as tvTerms and also
    // receives a listener.
    view = Utils.findRequiredView(source, R.id.tv_terms, "field 'tvTerms' and method 'onClick'");
    target.tvTerms = Utils.castView(view, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    tvTermsView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRegError = null;
    target.layoutTelCode = null;
    target.etTelcode = null;
    target.tvRegister = null;
    target.checkRead = null;
    target.tvTerms = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    tvTermsView.setOnClickListener(null);
    tvTermsView = null;

    this.target = null;
  }
}
