/*
 * Takes a photo with the system camera and reports the file it was written to. onCreate picks a
 * unique file path and starts the camera with that path as its output. onSaveInstanceState keeps
 * the path so a recreated activity still has it. onActivityResult returns the path as the
 * image_path extra on success, or RESULT_CANCELED otherwise, and finishes in both cases.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.Constants;

import java.io.File;

/**
 * 拍照: 调用系统相机, 照片存到Constants.getPath()下, 以extra "image_path"返回文件路径
 */
public class UseCameraActivity extends BaseActivity {

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult.
     */
    private static final int TAKE_PHOTO = 1;
    private String imagePath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_camera);
        if (savedInstanceState != null) {
            // 相机返回前本界面被回收过, 相机已经打开
            imagePath = savedInstanceState.getString("image_path");
            return;
        }
        // mkdirs creates any missing folders along the path and does nothing when the folder
        // already exists.
        File dir = new File(Constants.getPath());
        dir.mkdirs();
        // The millisecond timestamp gives each shot its own file name, for example
        // photo_<millis>.jpg, so an earlier photo is not overwritten.
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // The path is kept before the camera starts because the camera writes to the file given in
        // EXTRA_OUTPUT and this code reads no path back from its result.
        imagePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path under the same key that onCreate restores from, so it survives the
        // activity being recreated while the camera is open.
        outState.putString("image_path", imagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("image_path", imagePath);
                setResult(RESULT_OK, intent);
            } else {
                // Any result other than RESULT_OK, such as the user backing out of the camera, is
                // reported as a cancel with no path.
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
