// Stands in for com.android.volley.toolbox.ImageRequest of the "volley ext" fork (outside code). It
// shadows the class of the same name in com.mcxiaoke.volley:library:1.0.19: keeps the jar's two
// constructors (ImageLoader uses the ScaleType one) and adds the fork's Context-first one. URLs get
// the server.url setting.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ext.tools.ServerUrl;

/** Fetches an image and decodes it to a Bitmap no larger than maxWidth x maxHeight (0 = any). */
public class ImageRequest extends Request<Bitmap> {

    private static final int IMAGE_TIMEOUT_MS = 2500;
    private static final int IMAGE_MAX_RETRIES = 2;
    private static final float IMAGE_BACKOFF_MULT = 2f;

    private static final Object sDecodeLock = new Object();

    private final Response.Listener<Bitmap> mListener;
    private final Bitmap.Config mDecodeConfig;
    private final int mMaxWidth;
    private final int mMaxHeight;
    private final ScaleType mScaleType;

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(Method.GET, ServerUrl.rewrite(url), errorListener);
        setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS, IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
        mListener = listener;
        mDecodeConfig = decodeConfig;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mScaleType = scaleType;
    }

    public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
                        Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        this(url, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, decodeConfig, errorListener);
    }

    /** The fork's form, used by the app. */
    public ImageRequest(Context context, String url, Response.Listener<Bitmap> listener, int maxWidth,
                        int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        this(url, listener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, decodeConfig, errorListener);
    }

    @Override
    public Priority getPriority() {
        return Priority.LOW;
    }

    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        // One decode at a time keeps memory use down.
        synchronized (sDecodeLock) {
            try {
                Bitmap bitmap = decode(response.data);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } catch (OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    private Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = mDecodeConfig;
        if (mMaxWidth == 0 && mMaxHeight == 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        if (actualWidth <= 0 || actualHeight <= 0) {
            return null;
        }
        int desiredWidth = getResizedDimension(mMaxWidth, mMaxHeight, actualWidth, actualHeight, mScaleType);
        int desiredHeight = getResizedDimension(mMaxHeight, mMaxWidth, actualHeight, actualWidth, mScaleType);

        options.inJustDecodeBounds = false;
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (sampled != null && (sampled.getWidth() > desiredWidth || sampled.getHeight() > desiredHeight)) {
            Bitmap scaled = Bitmap.createScaledBitmap(sampled, desiredWidth, desiredHeight, true);
            sampled.recycle();
            return scaled;
        }
        return sampled;
    }

    /**
     * Size of the primary side for the given limits; the secondary side keeps the aspect ratio.
     * FIT_XY takes the limits as they are, CENTER_CROP covers them, the rest fit inside them.
     */
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary, ScaleType scaleType) {
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        }
        if (scaleType == ScaleType.FIT_XY) {
            return maxPrimary == 0 ? actualPrimary : maxPrimary;
        }
        double ratio = (double) actualPrimary / (double) actualSecondary;
        if (maxPrimary == 0) {
            return (int) (maxSecondary * ratio);
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }
        int resized = maxPrimary;
        if (scaleType == ScaleType.CENTER_CROP) {
            if (resized / ratio < maxSecondary) {
                resized = (int) (maxSecondary * ratio);
            }
        } else if (resized / ratio > maxSecondary) {
            resized = (int) (maxSecondary * ratio);
        }
        return resized;
    }

    /** Largest power of two that keeps the decoded image at least as big as the desired size. */
    static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        double ratio = Math.min((double) actualWidth / desiredWidth, (double) actualHeight / desiredHeight);
        int n = 1;
        while (n * 2 <= ratio) {
            n *= 2;
        }
        return n;
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }
}
