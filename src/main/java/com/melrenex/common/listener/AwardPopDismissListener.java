/*
 * A single callback with no arguments and no return value.
 */
package com.melrenex.common.listener;

/**
 * 小红花弹窗关闭的回调
 */
public interface AwardPopDismissListener {
    void onAwardPopDismiss();
}
