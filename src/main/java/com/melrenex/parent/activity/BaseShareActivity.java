/*
 * Adds WeChat and QQ sharing. showShareDlg opens a ShareSelectMenuPopwindow over the given
 * container. The ShareListener methods pass a mode on to WechatShareUtils, or to QQShareUtils
 * together with the Tencent instance created in onCreate. QQ outcomes go to the shared
 * qqShareListener, which only logs them; onActivityResult forwards results to the SDK so that the
 * listener receives them.
 */
package com.melrenex.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melrenex.parent.listener.ShareListener;
import com.melrenex.parent.popwin.ShareSelectMenuPopwindow;
import com.melrenex.parent.utils.CommonUtil;
import com.melrenex.parent.wx.QQShareUtils;
import com.melrenex.parent.wx.WechatShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public abstract class BaseShareActivity extends BaseActivity implements ShareListener{

    /**
     * A static listener shared by every instance; it holds no activity reference and only logs
     * each outcome.
     */
    private static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            CommonUtil.trackLogDebug("onCancel");
        }
        @Override
        public void onComplete(Object response) {
            // onComplete assumes a non-null response, because toString is called on it.
            CommonUtil.trackLogDebug("onComplete: " + response.toString());
        }
        @Override
        public void onError(UiError e) {
            CommonUtil.trackLogDebug("onError: " + e.errorMessage, "e");
        }
    };
    /**
     * Created in onCreate, so shareToQQ and onActivityResult depend on onCreate having run.
     */
    private Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
        // 其中APP_ID是分配给第三方应用的appid，类型为String。
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    public void showShareDlg(ViewGroup layoutContainer, int share_mode){
        // The popup is built from this activity's share mode and shown anchored to the caller's
        // container.
        ShareSelectMenuPopwindow sharePop = new ShareSelectMenuPopwindow(this,share_mode);
        sharePop.doShow(this,layoutContainer);
    }

    @Override
    public void shareToWX(int wxMode){
        WechatShareUtils.getInstance().sendToWeiXin(this,wxMode);
    }

    @Override
    public void shareToQQ(int qqMode){
        QQShareUtils.share(mTencent,this,qqShareListener,qqMode);
    }


    /**
     * This passes results on to the base activity and its fragments, and to the QQ SDK so that
     * qqShareListener receives the share outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards to the SDK only when onCreate produced an instance.
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener);
        }
    }

}
