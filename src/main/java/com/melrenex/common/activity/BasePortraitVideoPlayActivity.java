package com.melrenex.common.activity;

/**
 * 播放竖向的视屏
 *
 */
public class BasePortraitVideoPlayActivity extends BaseVideoPlayActivity {
}
