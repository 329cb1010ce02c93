/*
 * Starts the QbSdk web core setup with the application context. It registers a pre-init callback
 * and a download and install listener, and both only write debug log lines. Any exception thrown
 * by the init call is caught and printed, so a failed setup does not reach the caller.
 */
package com.melrenex.common.utils;

import com.melrenex.common.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

public class TencentX5BrowseUtil {
    public static void DetectBrowserCore() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                CommonUtil.trackLogDebug(" onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // The listener is registered before initX5Environment is called, so it is already in place
        // when setup begins.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                CommonUtil.trackLogDebug("onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                CommonUtil.trackLogDebug("onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                CommonUtil.trackLogDebug("onDownloadProgress:" + i);
            }
        });
        try {
            QbSdk.initX5Environment(BaseApplication.getInstance().getApplicationContext(), cb);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
