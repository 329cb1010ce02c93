/*
 * Static helpers around the Tencent QQ SDK. The two share methods each fill a Bundle with the
 * SDK's share keys and hand it to Tencent.shareToQQ. The outcome is reported to the caller's
 * IUiListener, not returned. isQQClientAvailable is a separate check callers can run first; when
 * no QQ client is found, it also shows a toast.
 */
package com.melrenex.common.wx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melrenex.common.R;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.StringUtil;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

public class QQShareUtils {
    /**
     * Builds a default-type share, meaning title, summary and a link opened on tap, with a fixed
     * remote thumbnail and the app name read from string resources.
     */
    public static void share(Tencent tencent, final Activity mCtx, final IUiListener qqShareListener, String strTitle, String strContent, String strUrl) {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, strTitle);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, strContent);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, strUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://app.example/static/images/ic_launcher.png");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, StringUtil.CpStrGet(R.string.app_name));

        tencent.shareToQQ(mCtx, params, qqShareListener);
    }

    /**
     * Builds an image-type share pointing at a file on the device; the title is fixed to "PIC" and
     * no target URL is set.
     */
    public static void sharePic(final Activity mCtx, Tencent tencent, final IUiListener qqShareListener, final String localFilePath) {
        final Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "PIC");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localFilePath);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, StringUtil.CpStrGet(R.string.app_name));

        tencent.shareToQQ(mCtx, params, qqShareListener);
    }

    /**
     * Scans every installed package and returns true on the first one whose name matches either QQ
     * client package, ignoring case.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 requests only basic package info, which is enough because only packageName is
        // read.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        // Reached when the list is null or has no match, so a false result always comes with this
        // install-QQ toast.
        CommonUtil.showToast(R.string.str_install_qq);
        return false;
    }
}
