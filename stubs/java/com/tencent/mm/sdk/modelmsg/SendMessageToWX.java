// Stands in for com.tencent.mm.sdk.modelmsg.SendMessageToWX of the WeChat SDK (outside code).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    /** Share request: message to a chat (WXSceneSession). */
    public static class Req {

        public static final int WXSceneSession = 0;

        public String transaction;
        public WXMediaMessage message;
        public int scene;

        public Req() {
        }
    }
}
