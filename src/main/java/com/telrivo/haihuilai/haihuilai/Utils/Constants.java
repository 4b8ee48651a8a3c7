/*
 * Holds fixed names and storage paths for the app. getPath picks the haihuilai folder on external
 * storage when it is mounted, and otherwise the device data directory.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.os.Environment;

public class Constants {
    /**
     * app使用的文件夹
     */
    public static final String APP_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/haihuilai";
    /**
     * app使用的手机内存地址
     */
    private static final String MOBILE_PATH = Environment.getDataDirectory().getAbsolutePath();
    /**
     * 扩展文件夹
     */
    public static final String SHOW_APP_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/haihuilai";

    /**
     * Extra for launch bundle
     */
    public static final String EXTRA_BUNDLE = "launchBundle";

    public static final String APK_NAME = "haihuilai.apk";

    /**
     * This is decided on every call, so the result can change if storage is mounted or removed
     * while the app runs.
     */
    public static String getPath(){
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return sdCardExist?APP_PATH:MOBILE_PATH;
    }
}
