// Stands in for com.android.volley.ext.HttpCallback of the "volley ext" fork (outside code).
package com.android.volley.ext;

/**
 * Callbacks of an HttpTools request, all delivered on the main thread:
 * onStart, onLoading while the answer is read, onResult or onError, then onFinish.
 * A request cancelled by HttpTools.cancelAllRequest gets onCancelled and nothing more.
 */
public interface HttpCallback {

    void onStart();

    void onFinish();

    void onResult(String result);

    void onError(Exception e);

    void onCancelled();

    void onLoading(long count, long current);
}
