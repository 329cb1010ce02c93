/*
 * Builds a fixed-size video thumbnail. The platform grabs a frame of the given kind, then
 * extractThumbnail scales and center-crops it to width by height and recycles the grabbed frame.
 */
package com.melrenex.common.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class BitmapUtils {

    /**
     * 视频截帧再缩放到 width x height；取不到画面时返回 null
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
