/*
 * Shares the app's web page to a WeChat friend chat. A lazily created singleton builds a webpage
 * message with a title, a description and the launcher icon as thumbnail, then sends it through
 * the WeChat SDK. The api and req fields hold the handle and request from the latest call.
 */
package com.melrenex.parent.wx;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.melrenex.parent.R;
import com.melrenex.parent.utils.CommonUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatShareUtils
{
    public final static String WX_APPID = "YOUR_WX_APP_ID";
    
    public IWXAPI api = null;
    public SendMessageToWX.Req req = null;
    
    private WechatShareUtils()
    {
        
    }
    
    private static WechatShareUtils instance;
    /**
     * Creates the shared instance on the first call; the lock stops two threads from each creating
     * one.
     */
    public static WechatShareUtils getInstance()
    {
        synchronized (WechatShareUtils.class)
        {
            if (instance == null)
                instance = new WechatShareUtils();
        }
        return instance;
    }
    
    /**
     * 微信分享（分享到微信好友）
     * 
     * @param context
     * @param type 分享内容类型
     */
    public void sendToWeiXin(Context context,int type){
        // A new API handle is created and registered on every share, before the request is sent.
        api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        api.registerApp(WX_APPID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = CommonUtil.shareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = CommonUtil.shareTitle();
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        msg.description = CommonUtil.shareContent(type);
        req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the transaction id that tags this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends to a single chat rather than to the Moments feed or to favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
