/*
 * Keeps the stored splash image in step with the user's profile. With no splash URL it deletes the
 * file at FileUtils.bgSplashPath() and clears the BG_SPLASH and BG_SPLASH_URL preferences. With a
 * URL that differs, ignoring case, from BG_SPLASH, it queues a hidden system DownloadManager
 * request to that path and records the URL and its link.
 */
package com.melrenex.common.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 使用系统自带的下载器
 * 这里主要用于下载开机图
 */

public class DownloadMangerUtil {

    public static void DownloadSplashImage(Context mCtx) {

        String shouldDlSplashPath = "";

        // 获取应该下载的开机图片地址
        if (BaseData.mUserInfo.bg_splash != null) {
            shouldDlSplashPath = BaseData.mUserInfo.bg_splash.commendImg;
        }

        // 如果当前启动图片为空，则删除原开机图片
        if (TextUtils.isEmpty(shouldDlSplashPath)) {

            if (FileUtils.checkFileExist(FileUtils.bgSplashPath())) {
                File bgSplashFile = new File(FileUtils.bgSplashPath());
                bgSplashFile.delete();
            }

            SPUtil.getInstance().remove("BG_SPLASH");
            SPUtil.getInstance().remove("BG_SPLASH_URL");
        } else {

            String oldSplashPath = SPUtil.getInstance().getValue("BG_SPLASH", "");

            // 若是下载的图片和当前图片的一样（地址一样认为是一样的）不需要再重新下载
            if (!shouldDlSplashPath.equalsIgnoreCase(oldSplashPath)) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(shouldDlSplashPath));

                // The file lands at the path bgSplashPath() reads (Android 10+ refuses a
                // non-standard public dir such as splashImageDLPath(), so it is given as a file URI).
                request.setDestinationUri(Uri.fromFile(new File(FileUtils.bgSplashPath())));

                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

                DownloadManager downloadManager = (DownloadManager) mCtx.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);

                // The URL is stored as soon as the request is queued, not on completion, so a
                // later call with the same URL queues nothing even if this download did not
                // finish.
                SPUtil.getInstance().setValue("BG_SPLASH", shouldDlSplashPath);

                // bg_splash is non-null here, since a non-empty path can only have come from it.
                SPUtil.getInstance().setValue("BG_SPLASH_URL", BaseData.mUserInfo.bg_splash.commendUrl);
            }

        }

    }

}
