// Stands in for com.tencent.mm.sdk.modelmsg.WXWebpageObject of the WeChat SDK (outside code).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;

    public WXWebpageObject() {
    }
}
