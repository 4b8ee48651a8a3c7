/*
 * Shows one car stock entry received through the intent, lets the user change its count and
 * replace any of three photos (full, detail, trunk), and saves the changes to the server. On
 * creation the entry fills the name and count fields, and its three stored pictures are fetched
 * over the network into the previews. Tapping a photo frame records which slot is being replaced
 * in mTakePhotoType and opens a camera-or-gallery dialog. onActivityResult turns the chosen image
 * into a resized, compressed JPEG file under DCIM and keeps it in that slot's File field. Saving
 * first posts the count. Only when that succeeds, and at least one photo was picked, a second
 * request uploads the picked files, which are then deleted.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarStockInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：车辆库存详情
 */

public class CarStockDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView car_name;
    private EditText car_number;
    private FrameLayout upload_car_all_pic, upload_car_detail_pic, upload_car_last_pic;
    private ImageView car_all_pic, car_detail_pic, car_last_pic;

    private CarStockInfo carStockInfo;
    /**
     * True when opened from the registration flow. In that mode saving is refused while the count
     * field is empty.
     */
    private boolean registe;


    /**
     * Slot being replaced: 0 is the full picture, 1 the detail picture, 2 the trunk picture. It is
     * written in onClick and read back in onActivityResult, so only one pick can be pending at a
     * time.
     */
    private int mTakePhotoType;
    /**
     * Each field stays null until a photo for that slot is picked and written to disk in this
     * session. updateChange checks them to decide whether a picture upload follows, and
     * updateChangeImage sends only the non-null ones.
     */
    private File car_all_file, car_detail_file, car_last_file;

    /**
     * Decoded previews of the picked photos; each one is what gets written into the matching file.
     */
    private Bitmap carAllBitmap, carDetailBitmap, carLastBitmap;
    private HttpTools httpTools;

    private TextView right_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_stock_detail);

        httpTools = new HttpTools(MainApplication.getInstance());
        Intent intent = getIntent();
        // The caller must supply this extra: setData and both save requests dereference
        // carStockInfo without a null check.
        carStockInfo = (CarStockInfo) intent.getSerializableExtra("CarStockInfo");
        registe = intent.getBooleanExtra("registe", false);

        // Views must be looked up before listeners are attached and before setData writes into
        // them.
        initViews();
        initListeners();
        setData(carStockInfo);
    }

    private void initViews() {

        initToolbar("车辆库存");

        right_text = initTextView(R.id.right_text);

        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);

        car_name = initTextView(R.id.car_name);
        car_number = initEditText(R.id.car_number);
        upload_car_all_pic = (FrameLayout) findViewById(R.id.upload_car_all_pic);
        upload_car_detail_pic = (FrameLayout) findViewById(R.id.upload_car_detail_pic);
        upload_car_last_pic = (FrameLayout) findViewById(R.id.upload_car_last_pic);

        car_all_pic = initImageView(R.id.car_all_pic);
        car_detail_pic = initImageView(R.id.car_detail_pic);
        car_last_pic = initImageView(R.id.car_last_pic);


    }

    private void initListeners() {
        upload_car_all_pic.setOnClickListener(this);
        upload_car_detail_pic.setOnClickListener(this);
        upload_car_last_pic.setOnClickListener(this);
        right_text.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The slot number is assigned after show(), but the dialog does not block, and the
            // result only arrives after a dialog button starts another activity. The value is
            // therefore always set before onActivityResult reads it.
            case R.id.upload_car_all_pic:

                showPhotoDialog("上传照片");
                mTakePhotoType = 0;
                break;
            case R.id.upload_car_detail_pic:
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.upload_car_last_pic:
                showPhotoDialog("上传照片");
                mTakePhotoType = 2;
                break;
            case R.id.right_text:

                // Only the registration flow rejects an empty count. Otherwise the empty text is
                // posted as the count.
                if (registe && (TextUtils.isEmpty(car_number.getText().toString()))) {

                    Utils.showShortToast("信息未填完整");
                    return;
                }

                updateChange();
                break;
        }
    }

    /**
     * 展示选择框 拍照或者相册
     *
     * @param title
     */

    private void showPhotoDialog(String title) {
        // Both buttons start an activity for a result: "拍照" opens UseCameraActivity with
        // TO_TAKE_PHOTO, and "相册" opens the system image picker with TO_LOOK_PHOTO. Cancelling the
        // dialog starts nothing, leaving mTakePhotoType set but unused.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //相机
                        Intent intent = new Intent(CarStockDetailActivity.this, UseCameraActivity.class);

                        startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here, so the slot's previous file and preview are
        // kept.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
            String path;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                // The camera screen hands back a file path in the "image_path" extra. A gallery
                // pick returns a content Uri, which PicUtill resolves to a file path.
                path = data.getStringExtra("image_path");
                Log.i("123", path);
            } else {
                Uri uri = data.getData();
                path = PicUtill.getRealFilePath(this, uri);
            }

            // All three branches follow the same steps for their own slot. The source is decoded
            // within 1080x1920, compressed, and written to a new file, and only then is the slot's
            // File field replaced.
            if (mTakePhotoType == 0) {
                carAllBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));
                try {
                    // path is reused, switching from the source image to the output file. The name
                    // embeds SystemClock.uptimeMillis(), for example Bitmap[123456].png, so
                    // successive picks get distinct files.
                    path = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/" + "Bitmap["
                            + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(path);
                    // Written as JPEG at quality 100 after PicUtill.compressImage has already been
                    // applied.
                    carAllBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If writing fails, the method returns before car_all_file changes, so a save
                    // uploads the previous pick, if any.
                    return;
                }
                // Set only after a successful write. This is the file that updateChangeImage
                // uploads and later deletes.
                car_all_file = new File(path);
                car_all_pic.setImageBitmap(carAllBitmap);
                car_all_pic.setVisibility(View.VISIBLE);
            } else if (mTakePhotoType == 1) {
                carDetailBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));

                try {
                    path = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/" + "Bitmap["
                            + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(path);
                    carDetailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                car_detail_file = new File(path);
                car_detail_pic.setImageBitmap(carDetailBitmap);
                car_detail_pic.setVisibility(View.VISIBLE);

            } else if (mTakePhotoType == 2) {
                carLastBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(path, 1080, 1920));
                try {
                    path = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/" + "Bitmap["
                            + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(path);
                    carLastBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                    out.flush();
                    out.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                car_last_file = new File(path);
                car_last_pic.setImageBitmap(carLastBitmap);
                car_last_pic.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Fills the text fields and starts three image downloads on a new request queue. Each picture
     * URL is the fixed server base joined with the relative path stored in the entry. A preview is
     * made visible only when a non-null bitmap arrives, and errors are ignored, so a failed
     * download leaves the view as it was.
     */
    private void setData(final CarStockInfo carStockInfo) {

        car_name.setText(carStockInfo.getCategory_name_cn());
        // The int count is concatenated into text, for example 3 becomes "3". It is posted back
        // unchanged if the user does not edit it.
        car_number.setText(carStockInfo.getCount() + "");

        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        // 根据 url 构建 ImageRequest
        ImageRequest fullPictureRequest = new ImageRequest(this, "https://www.app-server.example" + carStockInfo.getCar_full_picture(), new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {

                    car_all_pic.setVisibility(View.VISIBLE);
                    car_all_pic.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(fullPictureRequest);


        // Same request as above, for the detail picture.
        ImageRequest detailPictureRequest = new ImageRequest(this, "https://www.app-server.example" + carStockInfo.getCar_detail_picture(), new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {

                    car_detail_pic.setVisibility(View.VISIBLE);
                    car_detail_pic.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(detailPictureRequest);


        // Same request as above, for the trunk picture, shown in car_last_pic.
        ImageRequest trunkPictureRequest = new ImageRequest(this, "https://www.app-server.example" + carStockInfo.getCar_trunk_picture(), new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {

                    car_last_pic.setVisibility(View.VISIBLE);
                    car_last_pic.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        requestQueue.add(trunkPictureRequest);
    }

    //修改车辆库存数量
    private void updateChange() {

        // The request is built from the logged-in user's parameter map plus the stock id and the
        // current count text.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("car_stock_id", carStockInfo.getCar_stock_id() + "");
        params.put("count", car_number.getText().toString());
        httpTools.post("https://www.app-server.example/app/car_stocks/update_car_stock", params, new HttpCallback() {
            @Override
            public void onStart() {
                // A loading indicator is shown for the request's duration and removed in onFinish,
                // whether the request succeeds or fails.
                setLoadingTips();
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String result) {
                // The response is parsed with a TypeReference so that its data field is typed as
                // CarStockInfo; only the success flag and error message are read.
                ResponseObject<CarStockInfo> response = JSON.parseObject(result, new TypeReference<ResponseObject<CarStockInfo>>() {
                });
                if (response.isSuccess()) {
                    // With no new photos, the save is complete: the event is tracked and the
                    // screen closes. Otherwise the screen stays open and the picture upload runs
                    // as a second step, so finishing waits for both requests.
                    if (car_all_file == null && car_detail_file == null && car_last_file == null) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车辆库存保存次数", map);
                        Utils.showShortToast("修改成功");
                        finish();
                    } else {
                        updateChangeImage();
                    }
                } else {
                    // On a server-reported failure, no picture upload happens and the picked files
                    // are kept.
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception ex) {

            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }
        });
    }

    //修改车辆图片
    private void updateChangeImage() {

        // A new parameter map is built for the upload. Only slots with a picked file are added,
        // under car_full_picture, car_detail_picture and car_trunk_picture, so unchanged pictures
        // are not sent.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("car_stock_id", carStockInfo.getCar_stock_id() + "");
        if (car_all_file != null) {
            params.put("car_full_picture", car_all_file);
        }
        if (car_detail_file != null) {
            params.put("car_detail_picture", car_detail_file);
        }
        if (car_last_file != null) {
            params.put("car_trunk_picture", car_last_file);
        }

        httpTools.upload("https://www.app-server.example/app/car_stocks/picture", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String result) {

                ResponseObject<CarStockInfo> response = JSON.parseObject(result, new TypeReference<ResponseObject<CarStockInfo>>() {
                });
                if (response.isSuccess()) {
                    // After the server accepts the upload, the local copies written under DCIM are
                    // removed. The exists() checks skip files that are already gone.
                    if (car_all_file != null) {
                        if (car_all_file.exists()) {
                            car_all_file.delete();
                        }
                    }
                    if (car_detail_file != null) {
                        if (car_detail_file.exists()) {
                            car_detail_file.delete();
                        }
                    }
                    if (car_last_file != null) {
                        if (car_last_file.exists()) {
                            car_last_file.delete();
                        }
                    }

                    Utils.showShortToast("修改成功");
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车辆库存保存次数", map);
                    finish();
                } else {
                    // On failure the local files remain and the screen stays open, so a later save
                    // posts the count again and re-uploads the same files.
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception ex) {

            }

            @Override
            public void onFinish() {
                hideTipsLayout();
            }
        });
    }
}
