// Stands in for com.zhuge.analysis.stat.ZhugeSDK, the Zhuge analytics SDK (outside code): no-ops.
package com.zhuge.analysis.stat;

import android.content.Context;

import java.util.Map;

/**
 * Nothing is recorded by any call; getInstance returns one shared instance.
 */
public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void track(Context context, String eventName, Map<String, ?> properties) {
    }

    public void identify(Context context, String userId, Map<String, ?> properties) {
    }

    public void flush(Context context) {
    }
}
