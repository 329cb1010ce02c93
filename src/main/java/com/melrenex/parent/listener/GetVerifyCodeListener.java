/*
 * Callbacks a verification-code flow uses to read the phone, report errors and request codes.
 */
package com.melrenex.parent.listener;

public interface GetVerifyCodeListener {
	public String getPhoneNumber();
	public void showErrorString(int id);
	public void setVerifyBtnEnablity(boolean enable);
	public void doGetVerifyCode();
}
