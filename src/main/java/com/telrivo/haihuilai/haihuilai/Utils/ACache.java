/*
 * A static map keeps one ACache per cache directory, so every caller of get shares the same
 * instance and its lock. put and getAsString are both synchronized on that instance, so a read in
 * this process never overlaps a write. Expiry is checked only when a value is read. Within this
 * class, an entry is removed only when a read finds it expired or malformed.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Small file cache in the app's cache dir ("ACache"): one file per key holding
 * "<expiry millis>\n<value>"; an expired entry is deleted when read.
 */
public class ACache {
    private static final String CACHE_DIR = "ACache";
    private static final String CHARSET = "UTF-8";
    /**
     * Keyed by the absolute path of the cache directory. Because get is static synchronized, two
     * threads cannot create two instances for the same directory.
     */
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * 保存字符串，saveTime 秒后过期
     */
    public synchronized void put(String key, String value, int saveTime) {
        // Runs on every put because the system may clear the app cache, directory included. When
        // the directory already exists, this call does nothing.
        cacheDir.mkdirs();
        // saveTime is in seconds, and 1000L forces long arithmetic so large values cannot overflow
        // int. For example, saveTime 3600 gives now + 3,600,000 ms.
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        OutputStream out = null;
        try {
            out = new FileOutputStream(keyFile(key));
            out.write((expiry + "\n" + value).getBytes(CHARSET));
        } catch (IOException e) {
            // A failed write is only printed, so the caller gets no signal.
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取字符串，不存在或已过期时返回 null
     */
    public synchronized String getAsString(String key) {
        File file = keyFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        String content;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            content = buffer.toString(CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
        // Only the first newline splits the file, so a value may itself contain newlines. A file
        // with no newline counts as malformed: it is deleted and reported as missing.
        int split = content.indexOf('\n');
        // An entry stays valid while the current time is at or before the stored expiry.
        if (split < 0 || System.currentTimeMillis() > Long.parseLong(content.substring(0, split))) {
            file.delete();
            return null;
        }
        return content.substring(split + 1);
    }

    private File keyFile(String key) {
        // The file name is the decimal form of key.hashCode(); for example, key "a" maps to file
        // "97". The key must be non-null.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
