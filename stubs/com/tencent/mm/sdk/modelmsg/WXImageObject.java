// Stand-in for the WeChat SDK (not served; WeChat is not rebuilt): a shared picture, given as a local file.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    private String mImagePath;

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }
}
