/*
 * Single-method callback for a successful login, carrying no data.
 */
package com.melrenex.parent.listener;

public interface UserLoginSucListener {
    public void loginSuc();
}
