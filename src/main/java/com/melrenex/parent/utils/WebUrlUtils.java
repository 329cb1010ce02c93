package com.melrenex.parent.utils;

import com.melrenex.common.utils.BaseData;
import com.melrenex.parent.BuildConfig;

/**
 * Web pages of the app on BaseData.BASE_HOST, and the image hosts of uploaded files.
 */
public class WebUrlUtils {

    public static String getTermsUrl() {
        return BaseData.BASE_HOST + "/static/terms.html";
    }

    public static String VIPFeatureUrl() {
        return BaseData.BASE_HOST + "/static/vip_feature.html";
    }

    /**
     * type 0: class photos and finger paints, type 1: homework.
     */
    public static String getUploadQiniuUrl(String key, int type) {
        return (type == 1 ? BuildConfig.BASE_QINIU_HW_URL : BuildConfig.BASE_QINIU_URL) + key;
    }
}
