/*
 * Reports a login outcome: success, or failure with a message.
 */
package com.melrenex.parent.listener;

public interface UserLoginListener {
    public void loginSuc();
    public void loginFail(String failInfo);
}
