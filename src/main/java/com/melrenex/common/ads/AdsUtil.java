/*
 * Drops from the user's promotion list every ad whose id is stored under AdManager.ADS_READ, then
 * shows the remaining ads in an AdManager dialog whose button opens the ad's web_url in a browser
 * activity.
 */
package com.melrenex.common.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melrenex.common.pojo.AdsPromotion;
import com.melrenex.common.utils.BaseData;
import com.melrenex.common.utils.IntentActivityUtil;
import com.melrenex.common.utils.SPUtil;

public class AdsUtil {

    public static AdManager checkShowAds(final Activity curActivity) {

        AdManager adManager = null;
        // Removal edits BaseData.mUserInfo.promotion in place, so every other user of that list
        // also sees the read ads gone.
        if (BaseData.mUserInfo.promotion != null && BaseData.mUserInfo.promotion.size() > 0) {
            String readAdStr = SPUtil.getInstance().getValue(AdManager.ADS_READ, "");
            if (!TextUtils.isEmpty(readAdStr)) {
                String[] ids = readAdStr.split(";");
                for (String id : ids) {
                    for (AdsPromotion promotion : BaseData.mUserInfo.promotion) {
                        // Ids match ignoring case. The loop breaks right after remove, so the list
                        // is never iterated after it changes, and at most one ad is removed per
                        // stored id.
                        if (promotion.id.equalsIgnoreCase(id)) {
                            BaseData.mUserInfo.promotion.remove(promotion);
                            break;
                        }
                    }
                }
            }
            if (BaseData.mUserInfo.promotion.size() > 0) {
                adManager = new AdManager(curActivity, BaseData.mUserInfo.promotion);
                adManager.setOnImageClickListener(new AdManager.OnImageClickListener() {
                    @Override
                    public void onImageClick(View view, AdsPromotion advInfo) {
                        IntentActivityUtil.toBrowserActivity(curActivity, advInfo.web_url);
                    }
                }).setPadding(100).setWidthPerHeight(0.5f).showAdDialog(-11);
            }
        }
        // Returns null when no ad is left to show, so callers must check the result before calling
        // dismissAdDialog or isShowing.
        return adManager;
    }
}
