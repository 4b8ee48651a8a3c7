/*
 * Static helpers: short and long toasts shown through the application instance, a check for a
 * connected active network, an e-mail format check, and PNG encoding of a bitmap.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * Toasts, network state and small checks used all over the app.
 */
public final class Utils {
    /**
     * Needs a local part, an @, and at least one dot-separated label after the domain, so a domain
     * with no dot is rejected.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    private Utils() {
    }

    public static void showShortToast(String msg) {
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 是否有可用网络
     */
    public static boolean isHttpConnecting() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, and that counts as no
        // connection.
        return info != null && info.isConnected();
    }

    /**
     * 邮箱格式校验
     */
    public static boolean isEmail(String email) {
        // Null or empty input returns false before the pattern runs.
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }

    /**
     * Bitmap → PNG bytes (WeChat share thumb); recycles the bitmap when needRecycle.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; compress must finish before
        // recycle frees the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
