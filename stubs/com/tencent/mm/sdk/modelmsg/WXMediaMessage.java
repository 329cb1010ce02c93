// Stand-in for the WeChat SDK (not served; WeChat is not rebuilt): the message a share request carries.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    /** What the message shows: a web page, a picture. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
    private Bitmap mThumbImage;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
        mThumbImage = thumb;
    }
}
