/*
 * A single instance is created eagerly. init stores the application and context, remembers the
 * handler already installed and puts this one in its place. init must run before any crash is
 * handled, because saveCrashInfo reads mContext and application, which stay null until then.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Uncaught-exception handler: writes the crash (app version, device, stack trace) to
 * files/crash/crash-<time>.log, then hands the exception on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler instance = new CrashHandler();

    private Application application;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application application, Context context) {
        this.application = application;
        this.mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Stops a repeated init from recording this handler as its own predecessor, which would
        // make uncaughtException call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The log is written first, on the crashing thread, before control passes on. The previous
        // handler normally ends the process, so writing afterwards could lose the log.
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, nothing else would end the process, so it is killed here.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
        // The log goes under the internal files directory rather than the cache, so the system's
        // cache clearing does not remove crash logs.
        File dir = new File(mContext.getFilesDir(), "crash");
        dir.mkdirs();
        File file = new File(dir, "crash-" + time + ".log");
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(new FileOutputStream(file));
            writer.println("time: " + time);
            writer.println("version: " + AppUtils.getClientVersionName(application));
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            // Prints the full stack trace, causes included, into the same file.
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "crash log not written", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
