/*
 * Two callbacks without arguments, one for each button, and neither returns a value.
 */
package com.melrenex.common.listener;

/**
 * 对话框两个按钮的回调
 */
public interface DlgActionListener {
    void confirmBtnClick();

    void cancelBtnClick();
}
