// Stand-in for the WeChat SDK (not served; WeChat is not rebuilt): makes the IWXAPI handle, which records
// each request in the log and hands nothing to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(appId);
    }

    private static class StandInApi implements IWXAPI {
        private String mAppId;

        StandInApi(String appId) {
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(SendMessageToWX.Req req) {
            Log.i("WXAPI", "sendReq app " + mAppId + ", scene " + req.scene + ", transaction " + req.transaction
                    + ", title " + (req.message == null ? null : req.message.title));
            return true;
        }
    }
}
