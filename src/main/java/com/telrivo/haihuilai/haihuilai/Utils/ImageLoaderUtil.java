/*
 * Wraps the Universal Image Loader singleton behind a lazily created ImageLoaderUtil instance.
 * Display and load calls pass straight to ImageLoader.getInstance(), which needs its configuration
 * initialised before use. getImageUrl turns a local file path into a file URI the loader accepts.
 * Two private builders produce rounded-corner options with a shared placeholder image.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 加载图片
 *
 */
public class ImageLoaderUtil {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ImageLoaderUtil instance;

    public static ImageLoaderUtil getInstance() {
        if (instance == null) {
            // Locks on ImageLoader.class rather than this class; any lock shared by all callers
            // works here.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoaderUtil();
                }
            }
        }
        return instance;
    }

    private ImageLoaderUtil() {
        super();
    }

    /**
     * 获取圆角化options
     *
     * @param defaltPic
     * @return
     */
    private DisplayImageOptions getCircleImageOptions(int defaltPic) {
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                // 设置加载时默认图片，resourceId
                .showStubImage(defaltPic)
                        // 设置图片URI为空时显示
                .showImageForEmptyUri(defaltPic)
                        // 设置图片加载失败时显示
                .showImageOnFail(defaltPic) // resourceId
                        // 使内存缓存
                .cacheInMemory(true)
                        // 使硬盘缓存
                .cacheOnDisc(true)
                        // 设置图片解码类型
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                        // 设置图片圆角化
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        return option;
    }

    /**
     * 获取大圆角化options
     *
     * @param defaltPic
     * @return
     */
    private DisplayImageOptions getBigCircleImageOptions(int defaltPic) {
        DisplayImageOptions option = new DisplayImageOptions.Builder()
                // 设置加载时默认图片，resourceId
                .showStubImage(defaltPic)
                        // 设置图片URI为空时显示
                .showImageForEmptyUri(defaltPic)
                        // 设置图片加载失败时显示
                .showImageOnFail(defaltPic) // resourceId
                        // 使内存缓存
                .cacheInMemory(true)
                        // 使硬盘缓存
                .cacheOnDisc(true)
                        // 设置图片解码类型
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                        // 设置图片圆角化
                .displayer(new RoundedBitmapDisplayer(40))
                .build();
        return option;
    }

    /**
     * 显示图片
     *
     * @param uri
     *            图片地址，如 http://、file:///、content://、drawable:// 开头的地址
     * @param imgView
     */
    public void displayImage(String uri, ImageView imgView) {
        ImageLoader.getInstance().displayImage(uri, imgView);
    }

    public void displayImage(String uri, ImageView imgView,
                             DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imgView, options);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(uri, listener);
    }

    public static String getImageUrl(String path) {
        String url = "";
        if (TextUtils.isEmpty(path)) {
            url = "";
        } else if (!path.startsWith("http://") && !path.startsWith("https://")) {
            url = "file:///" + path;
        } else {
            url = path;
        }
        return url;
    }

}
