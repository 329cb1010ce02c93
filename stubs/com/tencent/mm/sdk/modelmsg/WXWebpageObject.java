// Stand-in for the WeChat SDK (not served; WeChat is not rebuilt): a shared web page.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
