/*
 * Three callbacks, one per share target, each receiving the same shareType value.
 */
package com.melrenex.common.listener;

/**
 * shareType 为传给分享弹窗的值，原样传回
 */
public interface ShareListener {
    void shareToWX(int shareType);

    void shareToWXTimeline(int shareType);

    void shareToQQ(int shareType);
}
