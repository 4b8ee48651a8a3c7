/*
 * writePhotoFile turns a chosen bitmap into a JPEG under the cache's photo folder and returns it
 * wrapped in a PhotoHelper. A picked content Uri can first be turned into a path with
 * PicUtill.getRealFilePath. File names combine the clock with a synchronized counter, so two
 * writes in the same millisecond still get different names.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.UseCameraActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.PhotoHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo picking and saving. takePhoto offers 拍照 (UseCameraActivity, request 1100, path in the
 * "image_path" extra) and 相册 (ACTION_PICK, request 9, content Uri); the activity handles both in
 * onActivityResult.
 */
public final class PhotoUtils {
    /**
     * Request codes for the two choices. The activity's onActivityResult must check these same
     * values to tell a camera result from a gallery one.
     */
    private static final int TAKE_PHOTO = 1100;
    private static final int PICK_PHOTO = 9;
    /**
     * Shared by all calls and only read and incremented inside nextCount under the class lock. It
     * starts at 0 in each process.
     */
    private static int fileCount = 0;

    private PhotoUtils() {
    }

    public static void takePhoto(Activity activity) {
        takePhoto(activity, "上传照片");
    }

    /**
     * 上传照片 拍摄或者从相册中选择
     */
    public static void takePhoto(final Activity activity, String title) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, UseCameraActivity.class);
                        activity.startActivityForResult(intent, TAKE_PHOTO);
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        // Limits the picker to images in the external media store. The result is a
                        // content Uri, not a file path.
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        activity.startActivityForResult(intent, PICK_PHOTO);
                    }
                }).create();
        // Tapping outside the dialog or pressing back closes it without starting any activity, so
        // no result comes back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 将 bitmap 写入缓存目录下的新 jpg 文件，用于上传。bitmap 为 null（没有新图片）时 getFile() 为 null。
     */
    public static PhotoHelper writePhotoFile(Bitmap bitmap) {
        PhotoHelper photoHelper = new PhotoHelper();
        // A null bitmap yields an empty PhotoHelper rather than null, so callers always get an
        // object and check getFile.
        if (bitmap == null) {
            return photoHelper;
        }
        File dir = new File(MainApplication.getInstance().getCacheDir(), "photo");
        dir.mkdirs();
        // Names take the form "photo_<millis>_<count>.jpg", and the counter keeps names apart
        // within a single millisecond.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + "_" + nextCount() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so this step adds as little loss as JPEG
            // allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // setFile runs only after compress and flush finish without an IOException. On failure
            // the file may exist on disk, but getFile stays null.
            photoHelper.setFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
        return photoHelper;
    }

    private static synchronized int nextCount() {
        return fileCount++;
    }
}
