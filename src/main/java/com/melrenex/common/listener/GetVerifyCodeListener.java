/*
 * The host supplies the phone number, shows errors, toggles the button and carries out the
 * request.
 */
package com.melrenex.common.listener;

/**
 * 获取验证码的宿主：提供手机号，按资源ID显示错误
 */
public interface GetVerifyCodeListener {
    String getPhoneNumber();

    void showErrorString(int resId);

    void setVerifyBtnEnablity(boolean enable);

    void doGetVerifyCode();
}
