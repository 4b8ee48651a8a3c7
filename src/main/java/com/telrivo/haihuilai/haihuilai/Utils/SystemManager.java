/*
 * Downloads an APK over HTTP into the app's storage folder and works out where that folder is. A
 * caller takes the single shared object from getInstance and calls apkFileDownload. That method
 * streams the response body in 1024-byte chunks into a file named Constants.APK_NAME under
 * getAppRootPath, and reports progress to a ProgressRefreshCallback after every chunk. The result
 * is a ResponseUpdate: code 0 when the stream ran to its end, 1000 when the callback cancelled or
 * an exception occurred, with the file path in its text once the copy loop has finished.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.Context;
import android.os.Environment;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseUpdate;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SystemManager {
    private static final String TAG = SystemManager.class.getSimpleName();
    /**
     * Created eagerly, and the constructor is private, so this is the only instance.
     */
    private static final SystemManager instance = new SystemManager();

    private SystemManager() {
    }

    public static final SystemManager getInstance() {
        return instance;
    }

    /**
     * Runs blocking network and file I/O on the calling thread and returns only after the copy
     * ends, is cancelled or fails.
     */
    public ResponseUpdate apkFileDownload(String url, ProgressRefreshCallback callback) {
        // Code 0 means success; every failure or cancel path overwrites it with 1000.
        ResponseUpdate result = new ResponseUpdate(0);
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Context context = MainApplication.getInstance();
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = HttpInstrumentation.execute(client, get);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();
            byte[] buffer = new byte[1024];
            long start = System.currentTimeMillis();
            long now = start;
            // With no content stream, the result stays code 0 with no text and no file is written.
            if (null != inputStream) {
                // This can be negative when the server sends no length; the callback receives it
                // unchanged.
                long length = entity.getContentLength();
                AppUtils.printLog(TAG, "server file length=" + length);
                context.deleteFile(Constants.APK_NAME);
                File file = new File(getAppRootPath(), Constants.APK_NAME);
                fileOutputStream = new FileOutputStream(file);
                int len = 0;
                int downLen = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    downLen += len;
                    fileOutputStream.write(buffer, 0, len);
                    now = System.currentTimeMillis();
                    // the callback returns true to cancel the download
                    if (callback.refresh(length, (long) downLen, now - start)) {
                        result.setCode(1000);
                        break;
                    } else {
                        // Resetting start makes the third callback argument the milliseconds since
                        // the previous chunk, not the total; for example, chunks at 100 ms and 250
                        // ms report 100 and then 150.
                        start = now;
                    }
                }
                fileOutputStream.flush();
                // This also runs after a cancel, so a code 1000 result can carry the path of a
                // partly written file.
                result.setText(file.getAbsolutePath());
            }
        } catch (Exception e) {
            // The exception message goes into msg, and any text set earlier stays.
            result.setCode(1000);
            result.setMsg(e.getMessage());
            e.printStackTrace();
        } finally {
            // A failure to close is only printed and leaves the result as it was.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses external storage when it is mounted, otherwise the app cache folder, each with
     * /haihuilai appended. Every call creates the folder and the marker file if they are missing,
     * ignores any failure, and returns the path either way.
     */
    public static String getAppRootPath() {
        String extDir;
        Context context = MainApplication.getInstance();
        String homeDir = "/haihuilai";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            extDir = Environment.getExternalStorageDirectory() + homeDir;
        } else {
            extDir = context.getCacheDir() + homeDir;
        }
        File file = new File(extDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        File nomediaFile = new File(extDir + "/.nofile");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException ignore) {
            }
        }

        return extDir;
    }
}
