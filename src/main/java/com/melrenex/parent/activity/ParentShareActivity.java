/*
 * Base for parent screens that share an invite; subclasses supply a class invite code. Sharing to
 * WeChat friends or QQ sends a title built from that code, together with shared content and a
 * link, then logs a share event. The WeChat and QQ app ids are fixed strings returned to the base
 * class.
 */
package com.melrenex.parent.activity;

import com.melrenex.common.activity.BaseShareActivity;
import com.melrenex.common.wx.QQShareUtils;
import com.melrenex.common.wx.WechatShareUtils;
import com.melrenex.parent.R;
import com.melrenex.parent.utils.BaseAction;
import com.melrenex.parent.utils.UMengEventAnalyticsUtils;

public abstract class ParentShareActivity extends BaseShareActivity {

    @Override
    protected String userWXAPPId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    protected String userQQAPPId() {
        return "YOUR_QQ_APP_ID";
    }

    public abstract String getClassInviteCode();

    @Override
    public void shareToWXTimeline(int from) {

    }

    @Override
    public void shareToWX(int from) {
        //分享给微信好友
        WechatShareUtils.getInstance().sendToWeiXin(ParentShareActivity.this, "YOUR_WX_APP_ID", R.mipmap.ic_launcher,
                BaseAction.shareTitle(getClassInviteCode()),
                BaseAction.shareContent(), BaseAction.shareUrl());
        // Event 0 marks a WeChat share, while the QQ path logs 1.
        UMengEventAnalyticsUtils.ShareEvent(this, 0);
    }

    @Override
    public void shareToQQ(int from) {
        QQShareUtils.share(mTencent, ParentShareActivity.this, qqShareListener,
                BaseAction.shareTitle(getClassInviteCode()),
                BaseAction.shareContent(), BaseAction.shareUrl());
        UMengEventAnalyticsUtils.ShareEvent(this, 1);
    }

}
