package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;

/**
 * App version, device id and logging.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * 当前版本名，如 "1.0.0"（读取失败时为 ""）
     */
    public static String getClientVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static int getClientVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True when the server's version_code is newer than the installed versionCode. A missing or
     * non-numeric version_code means no newer version.
     */
    public static boolean checkAppVersion(String serverVersionCode) {
        if (TextUtils.isEmpty(serverVersionCode)) {
            return false;
        }
        try {
            return Integer.parseInt(serverVersionCode.trim()) > getClientVersionCode(MainApplication.getInstance());
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Identifier of this device (Settings.Secure.ANDROID_ID; "" when it has none). The server keys
     * the calendar bookings by it.
     */
    public static String getIEMI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, msg);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
