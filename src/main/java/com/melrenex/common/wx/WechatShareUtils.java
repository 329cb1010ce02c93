/*
 * Sends image or web page messages to WeChat through the WeChat SDK. Each public share method
 * builds a WXMediaMessage, adds a thumbnail when one can be decoded, and passes the message to
 * sendReq. sendReq registers the app id and sends one request to the target picked by the scene
 * number. The singleton holds no state, so each call depends only on its own arguments.
 */
package com.melrenex.common.wx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 微信分享：图片或网页，分享给好友（scene 0）或朋友圈（scene 1）
 */
public class WechatShareUtils {
    private static final int THUMB_SIZE = 150;
    private static WechatShareUtils instance;

    private WechatShareUtils() {
    }

    public static synchronized WechatShareUtils getInstance() {
        if (instance == null) {
            instance = new WechatShareUtils();
        }
        return instance;
    }

    /**
     * 手机上是否装了微信
     */
    public static boolean isWeixinAvilible(Context context) {
        // Returns false when the list is null or no installed package has that name.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分享本地图片，scene 0 好友，1 朋友圈
     */
    public void sendPhotoToWeiXin(Context context, String appId, int scene, String imagePath) {
        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(imgObj);
        // The full image is decoded only to build the thumbnail. If decoding fails, the message is
        // still sent, without a thumbnail.
        Bitmap bmp = BitmapFactory.decodeFile(imagePath);
        if (bmp != null) {
            // createScaledBitmap forces 150 by 150, so a non-square image is stretched in the
            // thumbnail.
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
        }
        sendReq(context, appId, msg, "img", scene);
    }

    /**
     * 分享网页给微信好友
     */
    public void sendToWeiXin(Context context, String appId, int thumbRes, String title, String description, String url) {
        // Scene 0 sends to a chat, and the web page builder is shared with the timeline method.
        sendReq(context, appId, webpageMessage(context, thumbRes, title, description, url), "webpage", 0);
    }

    /**
     * 分享网页到朋友圈
     */
    public void sendToWeiXinTimeline(Context context, String appId, int thumbRes, String title, String description, String url) {
        sendReq(context, appId, webpageMessage(context, thumbRes, title, description, url), "webpage", 1);
    }

    private WXMediaMessage webpageMessage(Context context, int thumbRes, String title, String description, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // decodeResource returns null when the resource cannot be decoded as a bitmap, and the
        // message then goes out without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), thumbRes);
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        return msg;
    }

    private void sendReq(Context context, String appId, WXMediaMessage msg, String type, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current time in milliseconds, so requests
        // sent at different moments get different ids.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only 1 selects the timeline. Any other value, including 0, sends to a chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
