// Stands in for com.android.volley.toolbox.Volley of the "volley ext" fork (outside code). It shadows
// the class of the same name in com.mcxiaoke.volley:library:1.0.19 and keeps what the app calls:
// newRequestQueue(Context) and the fork's newNoCacheRequestQueue(Context).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.ext.tools.ServerUrl;

import java.io.File;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    /** Queue with a disk cache in the app's cache dir. */
    public static RequestQueue newRequestQueue(Context context) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(newStack()));
        queue.start();
        return queue;
    }

    /** Queue that caches nothing. */
    public static RequestQueue newNoCacheRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(newStack()));
        queue.start();
        return queue;
    }

    /** HurlStack that applies the server.url setting to every request. */
    private static HttpStack newStack() {
        return new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return ServerUrl.rewrite(originalUrl);
            }
        });
    }
}
