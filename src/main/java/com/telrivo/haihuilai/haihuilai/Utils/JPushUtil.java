package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;

/**
 * Push helpers.
 */
public final class JPushUtil {

    private JPushUtil() {
    }

    /**
     * Id this device is bound to the account with (devices/bind regist_id, saved as "device_id"):
     * the device identifier of AppUtils.getIEMI.
     */
    public static String getDeviceId(Context context) {
        return AppUtils.getIEMI(context);
    }
}
