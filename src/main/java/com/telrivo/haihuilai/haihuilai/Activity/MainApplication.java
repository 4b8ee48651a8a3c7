/*
 * Keeps a static reference to the application and sets up the shared HTTP, bitmap, push and
 * image-loading libraries once, when the process starts. LoginActivity gets its preferences
 * Context through getInstance.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.ext.tools.BitmapTools;
import com.android.volley.ext.tools.HttpTools;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.telrivo.haihuilai.baselibary.chengframe.BaseApplication;
import com.telrivo.haihuilai.haihuilai.Utils.CrashHandler;

public class MainApplication extends BaseApplication {
    /**
     * Set in onCreate, so getInstance returns null if called before then; volatile makes the write
     * visible to other threads.
     */
    private static volatile MainApplication mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // The crash handler is installed on every CPU ABI except x86.
        if (!Build.CPU_ABI.equalsIgnoreCase("x86")) {
            CrashHandler.getInstance().init(this, getApplicationContext());
        }
        HttpTools.init(this);
        BitmapTools.init(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initImageLoader(getApplicationContext());
    }

    public static MainApplication getInstance() {
        return mApplication;
    }

    /**
     * Sets up the image loader: up to 3 download threads at priority NORM_PRIORITY - 2 (that is,
     * 3); a 2 MB frequency-limited memory cache that holds one size per image; a 50 MB disk cache
     * with MD5 file names; newest requests first (LIFO); and timeouts of 5 s to connect and 30 s
     * to read.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
