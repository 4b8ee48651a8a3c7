/*
 * Lets the user pick a service opinion-form photo from the camera or the gallery and upload it for
 * the booking whose id arrives in the launching intent. Tapping the upload frame opens a
 * two-button dialog that starts either the in-app camera screen or the system image picker.
 * onActivityResult shrinks the returned image, saves it as a new file and previews it. The submit
 * button then uploads that file with the user's parameters and booking_id. first_press,
 * updateChange_travel_file and booking_id are the state shared between these steps.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class FinishTravelActivity extends BaseActivity implements View.OnClickListener {
    private ImageView update_change_travel_photo;
    private TextView update;
    private TextView title;
    private TextView text;
    private FrameLayout upload_change_travel_layout;
    private Bitmap updateBitMap;
    private File updateChange_travel_file;
    /**
     * Read from the "booking_id" extra in onCreate and sent unchanged with the upload, so it is
     * null if the extra is missing.
     */
    private String booking_id;
    private HttpTools httpTools;
    /**
     * Blocks a second upload while one is in flight; it is cleared again on a server result, on a
     * network error, or when no photo has been chosen yet.
     */
    private boolean first_press = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_travel);
        intiViews();
        intiListeners();
        httpTools = new HttpTools(MainApplication.getInstance());
        booking_id = getIntent().getStringExtra("booking_id");
    }

    public void intiViews() {
        initToolbar("上传意见单");
        upload_change_travel_layout = (FrameLayout) findViewById(R.id.upload_change_travel_layout);
        update_change_travel_photo = initImageView(R.id.update_change_travel_photo);
        update = initTextView(R.id.update);

        title = initTextView(R.id.title);
        title.setText("结束服务");
        text = initTextView(R.id.text);
        // This overwrites the "结束服务" text set two lines above, so the title shows the photo-upload
        // wording.
        title.setText("上传服务意见单照片");
        text.setText("上传服务意见单照片");
    }

    public void intiListeners() {
        upload_change_travel_layout.setOnClickListener(this);
        update.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_change_travel_layout:

                showPhotoDialog("上传照片");


                break;
            case R.id.update:
                // The first tap flips the flag and continues, and any later tap returns at once
                // until a callback resets it.
                if (first_press)
                    first_press = false;
                else
                    return;
                if (updateChange_travel_file != null) {
                    updatePhoto();
                } else {
                    // The flag is restored here because no request was sent, so the user can tap
                    // again after choosing a photo.
                    first_press = true;
                    Utils.showShortToast("请选择意见单照片");
                }
                break;
            default:
                break;
        }
    }
    private void showPhotoDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(FinishTravelActivity.this, UseCameraActivity.class);
                startActivityForResult(intent,GoActivityHelper.TO_TAKE_PHOTO);
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent innerIntent = new Intent(Intent.ACTION_PICK); // 调用Android系统自带的一个图库
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                FinishTravelActivity.this.startActivityForResult(innerIntent, GoActivityHelper.TO_LOOK_PHOTO);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9: picked from the gallery, 1100: taken with the camera
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)) {
            String path;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                // The camera screen returns the saved file's location in the "image_path" extra;
                // the gallery only returns a content Uri, which PicUtill resolves to a file path.
                path = data.getStringExtra("image_path");
                Log.i("123", path);
            } else {
                Uri uri = data.getData();
                path = PicUtill.getRealFilePath(this, uri);
            }

            // The image is scaled against a 1080×1920 bound and then compressed, which keeps the
            // uploaded file small whichever source it came from.
            updateBitMap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));

            try {
                // Each pick writes a new file under DCIM, named with the uptime in milliseconds,
                // so a later pick does not overwrite the earlier file.
                path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";

                FileOutputStream out = new FileOutputStream(path);
                updateBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // 把位图的色彩、色调、饱和度和透明度等信息写到一个JPEG图像中
                out.flush();
                out.close();
                Log.e("save_pic", "已保存");
            } catch (Exception e) {
                e.printStackTrace();
                // On a write failure the method returns before the file field is set, so the
                // previous choice, or none, stays selected.
                return;
            }
            // The field is set only after the write succeeds, and the submit button checks it
            // before it uploads anything.
            updateChange_travel_file = new File(path);


            update_change_travel_photo.setImageBitmap(updateBitMap);

            update_change_travel_photo.setVisibility(View.VISIBLE);
        }
    }

    public void updatePhoto() {

        // The request starts from the user's identity parameters. The saved file goes under
        // "opinion" and the booking under "booking_id", and the whole map is sent through
        // HttpTools.upload.
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("opinion", updateChange_travel_file);
        map.put("booking_id", booking_id);
        httpTools.upload("https://www.app-host.example/app/bookings/opinion", map, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String s) {
                first_press = true;
                hideLoadingTips();
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("上传成功");
                    // The saved file is deleted only after a successful upload. On failure it is
                    // kept so the user can retry without picking the photo again.
                    if (updateChange_travel_file.exists()) {
                        updateChange_travel_file.delete();
                    }
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onError(Exception e) {
                first_press = true;
                hideLoadingTips();
            }

            @Override
            public void onCancelled() {

            }
        });


    }
}
