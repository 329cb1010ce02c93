/*
 * Two callbacks without arguments, one for each kind of post.
 */
package com.melrenex.common.listener;

/**
 * 发布菜单：发图片或发视频
 */
public interface PostTimelineTypeListener {
    void postPics();

    void postVideo();
}
