// Stands in for com.tencent.mm.sdk.openapi.WXAPIFactory of the WeChat SDK (outside code). No WeChat
// app here: the created IWXAPI records what is shared so a test can read it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** Whether WeChat counts as installed (callers share only then). */
    public static boolean wxAppInstalled = true;

    /** Last request sent through sendReq, null until one is. */
    public static SendMessageToWX.Req lastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean registerApp(String id) {
                registered = wxAppInstalled;
                return registered;
            }

            /** Sent (and recorded) once registered. */
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!registered) {
                    return false;
                }
                lastSentReq = req;
                return true;
            }
        };
    }
}
