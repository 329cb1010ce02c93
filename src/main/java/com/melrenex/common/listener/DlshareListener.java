/*
 * Three callbacks that receive the same local image path, one per share target.
 */
package com.melrenex.common.listener;

/**
 * 图片下载完成后分享到微信、朋友圈或QQ，参数为本地图片路径
 */
public interface DlshareListener {
    void shareToWx(String imagePath);

    void shareToWxTimeline(String imagePath);

    void shareToQQ(String imagePath);
}
