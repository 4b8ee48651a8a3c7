// Stands in for com.tencent.mm.sdk.modelmsg.WXMediaMessage of the WeChat SDK (outside code).
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** Content of a message (e.g. WXWebpageObject). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
