/*
 * Binds LoginActivity's phone code field, verify code layout, error text, login text and register
 * text by id, and attaches no listeners. unbind nulls all five fields and then target, and a
 * second call throws IllegalStateException.
 */
package com.melrenex.parent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrenex.common.widget.CommonVerifyCodeLayout;
import com.melrenex.parent.R;

/**
 * Binds LoginActivity's views by id; a missing required view throws during construction.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.etTelcode = Utils.findRequiredViewAsType(source, R.id.et_telcode, "field 'etTelcode'", EditText.class);
    // layoutTelCode has to be the shared CommonVerifyCodeLayout widget type, or the cast throws
    // while binding.
    target.layoutTelCode = Utils.findRequiredViewAsType(source, R.id.layout_tel_code, "field 'layoutTelCode'", CommonVerifyCodeLayout.class);
    target.tvLoginError = Utils.findRequiredViewAsType(source, R.id.tv_login_error, "field 'tvLoginError'", TextView.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etTelcode = null;
    target.layoutTelCode = null;
    target.tvLoginError = null;
    target.tvLogin = null;
    target.tvRegister = null;

    this.target = null;
  }
}
