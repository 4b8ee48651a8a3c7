/*
 * Lets the user take a trip-change photo or pick one from the gallery, saves a processed copy on
 * external storage, previews it, and uploads it with the booking id. onActivityResult turns either
 * source into a file path, runs the image through PicUtill, writes the result to a new file and
 * keeps that File for the upload button. The first_press flag blocks more taps while a request
 * runs; it is reset when no file is picked, when a result returns and when the upload fails.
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

/**
 * 行程变更：拍照或从相册选取行程变更单照片，随booking_id上传
 */
public class ChangeTravelActivity extends BaseActivity implements View.OnClickListener {
    private ImageView update_change_travel_photo;
    private TextView update;
    private TextView title;
    private TextView text;
    private FrameLayout upload_change_travel_layout;
    /**
     * Bitmap shown in the preview; the same pixels are written to the upload file.
     */
    private Bitmap updateBitMap;
    /**
     * Null until a photo has been picked and saved; the upload button will not send while it is
     * null.
     */
    private File updateChange_travel_file;
    private String booking_id;
    private HttpTools httpTools;
    // 防止重复提交
    private boolean first_press = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_travel);
        intiViews();
        intiListeners();
        httpTools = new HttpTools(MainApplication.getInstance());
        // Null when the starting intent has no booking_id extra; the value is sent as it is.
        booking_id = getIntent().getStringExtra("booking_id");
    }

    public void intiViews() {
        initToolbar("行程变更");
        upload_change_travel_layout = (FrameLayout) findViewById(R.id.upload_change_travel_layout);
        update_change_travel_photo = initImageView(R.id.update_change_travel_photo);
        update = initTextView(R.id.update);
        title = initTextView(R.id.title);
        text = initTextView(R.id.text);
        title.setText("上传行程变更单照片");
        text.setText("上传行程变更单照片");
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
                // The first tap clears the flag and goes on; any tap while the flag is false
                // returns, so a second tap during an upload does nothing.
                if (first_press)
                    first_press = false;
                else
                    return;
                if (updateChange_travel_file != null) {
                    updatePhoto();
                } else {
                    // No request was made, so the flag is restored and the next tap can try again.
                    first_press = true;
                    Utils.showShortToast("请选择行程变更单照片");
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
                Intent intent = new Intent(ChangeTravelActivity.this, UseCameraActivity.class);
                // The camera screen returns the saved file path in its image_path extra, which
                // onActivityResult reads.
                startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
            }
        }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent innerIntent = new Intent(Intent.ACTION_PICK); // 调用Android系统自带的一个图库
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                ChangeTravelActivity.this.startActivityForResult(innerIntent, GoActivityHelper.TO_LOOK_PHOTO);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9: 相册, 1100: 拍照
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)) {
            String path;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                path = data.getStringExtra("image_path");
            } else {
                Uri uri = data.getData();
                // A gallery result gives a content URI, which PicUtill turns into a file path.
                path = PicUtill.getRealFilePath(this, uri);
            }
            // The bitmap for both the preview and the saved file comes from PicUtill's resize
            // step, given 1080 and 1920, and then its compress step.
            updateBitMap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));
            try {
                // The uptime in milliseconds gives each save a distinct name within a run, so
                // picking again writes a new file.
                path = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";
                FileOutputStream out = new FileOutputStream(path);
                updateBitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                Log.e("save_pic", "已保存");
            } catch (Exception e) {
                e.printStackTrace();
                // If writing fails, the file field and the preview keep their earlier values.
                return;
            }
            updateChange_travel_file = new File(path);
            update_change_travel_photo.setImageBitmap(updateBitMap);
            update_change_travel_photo.setVisibility(View.VISIBLE);
        }
    }

    public void updatePhoto() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        // The map is raw-typed so a File can sit next to the string parameters.
        map.put("travel_change_info", updateChange_travel_file);
        map.put("booking_id", booking_id);
        httpTools.upload("https://www.app-server.example/app/bookings/travel_change_info", map, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String s) {
                // Reset before parsing, so the button works again whatever the reply says.
                first_press = true;
                // The loading tips are hidden here and in onError, since onFinish is empty.
                hideLoadingTips();
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("上传成功");
                    // The copy written in onActivityResult is removed only after a successful
                    // upload; on failure it stays for a retry.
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
