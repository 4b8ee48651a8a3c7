// Stands in for com.android.volley.ext.tools.HttpTools of the "volley ext" fork (outside code):
// real HTTP with HttpURLConnection on worker threads, callbacks on the main thread.
package com.android.volley.ext.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.ext.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each request as a Call on a shared pool of three daemon threads, with every callback posted
 * to the main looper. start records the Call in pending, posts onStart and queues it. The worker
 * builds any multipart body, sends to the address after ServerUrl.rewrite, and posts onLoading for
 * each chunk read, then onResult with the whole text (also for a status of 400 or more, read from
 * the error stream) or onError on an exception, and last onFinish, which drops it from pending.
 * cancelAllRequest marks every pending Call cancelled, so its callbacks not yet run are dropped
 * and only onCancelled is delivered.
 */
public class HttpTools {

    private static final String CHARSET = "UTF-8";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpTools");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Set<Call> pending = new HashSet<>();

    public HttpTools(Context context) {
    }

    public static void init(Context context) {
    }

    /** GET with the params as query string. */
    public void get(String url, Map<String, ?> params, HttpCallback callback) {
        String query = encode(params);
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        start(new Call(url, "GET", null, null, callback));
    }

    /** POST with an application/x-www-form-urlencoded body. */
    public void post(String url, Map<String, ?> params, HttpCallback callback) {
        byte[] body = bytes(encode(params));
        start(new Call(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", body, callback));
    }

    /** POST multipart/form-data: File values become file parts, the others text parts. */
    public void upload(String url, Map<String, ?> params, HttpCallback callback) {
        start(new Call(url, "POST", null, null, callback).multipart(params));
    }

    /** Pending requests deliver no more callbacks, only onCancelled. */
    public void cancelAllRequest() {
        List<Call> calls;
        synchronized (pending) {
            calls = new ArrayList<>(pending);
            pending.clear();
        }
        for (final Call call : calls) {
            call.cancelled = true;
            call.handler.post(new Runnable() {
                @Override
                public void run() {
                    call.callback.onCancelled();
                }
            });
        }
    }

    private void start(final Call call) {
        synchronized (pending) {
            pending.add(call);
        }
        call.deliver(new Runnable() {
            @Override
            public void run() {
                call.callback.onStart();
            }
        });
        EXECUTOR.execute(call);
    }

    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static byte[] bytes(String s) {
        try {
            return s.getBytes(CHARSET);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Call implements Runnable {
        final String url;
        final String method;
        String contentType;
        byte[] body;
        Map<String, ?> multipartParams;
        final HttpCallback callback;
        final Handler handler = new Handler(Looper.getMainLooper());
        volatile boolean cancelled;

        Call(String url, String method, String contentType, byte[] body, HttpCallback callback) {
            this.url = url;
            this.method = method;
            this.contentType = contentType;
            this.body = body;
            this.callback = callback;
        }

        Call multipart(Map<String, ?> params) {
            this.multipartParams = params;
            return this;
        }

        /** Posts to the main thread; dropped once the request is cancelled. */
        void deliver(final Runnable runnable) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        runnable.run();
                    }
                }
            });
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                if (multipartParams != null) {
                    buildMultipart();
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl.rewrite(url)).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(method);
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", contentType);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                final long total = conn.getContentLength();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        data.write(buffer, 0, len);
                        final long current = data.size();
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoading(total, current);
                            }
                        });
                    }
                    in.close();
                }
                conn.disconnect();
                final String result = new String(data.toByteArray(), CHARSET);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            } catch (final Exception e) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e);
                    }
                });
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        pending.remove(Call.this);
                    }
                    callback.onFinish();
                }
            });
        }

        private void buildMultipart() throws java.io.IOException {
            String boundary = "----HttpTools" + System.nanoTime();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<String, ?> entry : multipartParams.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                out.write(bytes("--" + boundary + "\r\n"));
                if (value instanceof File) {
                    File file = (File) value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    out.write(bytes("Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\n"
                            + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n"));
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                } else {
                    out.write(bytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"));
                    out.write(bytes(String.valueOf(value)));
                }
                out.write(bytes("\r\n"));
            }
            out.write(bytes("--" + boundary + "--\r\n"));
            body = out.toByteArray();
            contentType = "multipart/form-data; boundary=" + boundary;
        }
    }
}
