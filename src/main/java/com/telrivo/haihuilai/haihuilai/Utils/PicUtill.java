/*
 * getRealFilePath turns a picked Uri into a file path, and resizeBitmap decodes that path at
 * reduced size and turns it upright. compressImage re-encodes a bitmap as JPEG at falling quality
 * and decodes the result, so the bitmap it returns carries that JPEG loss. getWidth supplies the
 * screen width in pixels.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the photo screens: path of a picked picture, scaled decoding, compression.
 */
public final class PicUtill {
    /** compressImage goes down in quality until the JPEG is at most this size. */
    private static final int MAX_SIZE = 100 * 1024;

    private PicUtill() {
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * file:// 或 content:// Uri 对应的文件路径；查不到时为 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks the provider for the DATA column. A provider without that column or row leaves
            // path as null.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        // getColumnIndex returns -1 when the column is absent.
                        if (index > -1) {
                            path = cursor.getString(index);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Decodes the picture at path scaled down (power of two) to fit width x height, turned upright
     * by its EXIF orientation. null when path is null or cannot be decoded.
     */
    public static Bitmap resizeBitmap(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles sampleSize while halving once more still leaves both sides at or above the
        // target. For 4000x3000 with a 1000x1000 target: 2000 and 1500 pass, so 2; then 1000
        // passes but 750 fails, so sampleSize stays 2.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // BitmapFactory does not apply EXIF orientation, so the rotation is read separately after
        // decoding.
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the rotated pixels. createBitmap may return the same object, hence
        // the check before recycling.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            // Frees the original's pixels once a separate rotated copy exists.
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 质量压缩：JPEG 质量每次降 10，直到不超过 100KB（最低 10）
     */
    public static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Each pass re-encodes from the original bitmap, not the previous JPEG, so losses do not
        // stack. Quality goes 100, 90, down to 10 and then stops even if the output is still over
        // the limit, so there are at most nine re-encodes.
        while (baos.size() > MAX_SIZE && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The decoded bitmap has the same pixel size as the input; only the JPEG bytes got
        // smaller.
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Every other orientation value, mirrored
            // ones included, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is treated as no rotation.
            return 0;
        }
    }
}
