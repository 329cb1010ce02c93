/*
 * Three callbacks without arguments, one for each title bar control.
 */
package com.melrenex.common.listener;

/**
 * 标题栏返回键、右侧按钮和右侧菜单的回调
 */
public interface TitleViewListener {
    void onBackIconPress();

    void onRightActionPress();

    void onRightMenuPress();
}
