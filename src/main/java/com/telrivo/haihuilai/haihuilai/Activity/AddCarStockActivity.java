/*
 * Lets the user add car stock: choose a car type from a list loaded from the server, enter a
 * vehicle count, and attach up to three photos (full view, detail, trunk). onCreate loads the
 * types into the spinner adapter. Each photo frame opens a camera or gallery dialog and records
 * its slot in mTakePhotoType. onActivityResult then resizes and recompresses the image, writes a
 * new copy under the external DCIM folder, and stores that copy in the slot's File field. Saving
 * calls updateChange, which posts the type and count; if any photo is attached, updateChangeImage
 * then uploads it against the returned stock id before the screen finishes.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CarTypeSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarStockInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarType;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 添加车辆库存界面
 */
public class AddCarStockActivity extends BaseActivity implements View.OnClickListener {

    private TextView right_text;
    private LinearLayout car_type_layout;
    private Spinner car_spinner;
    private EditText car_number;
    private FrameLayout upload_car_all_pic;
    private FrameLayout upload_car_detail_pic;
    private FrameLayout upload_car_last_pic;
    private ImageView car_all_pic;
    private ImageView car_detail_pic;
    private ImageView car_last_pic;
    /**
     * Which photo slot the next camera or gallery result fills: 0 for full view, 1 for detail, 2
     * for trunk. onClick sets it and onActivityResult reads it.
     */
    private int mTakePhotoType;
    private HttpTools httpTools;
    private Bitmap carAllBitmap;
    private Bitmap carDetailBitmap;
    private Bitmap carLastBitmap;
    /**
     * Each of these three fields points at a copy written under DCIM by onActivityResult. A
     * non-null value means that photo is attached; this decides both the registe check and whether
     * updateChangeImage runs.
     */
    private File car_all_file;
    private File car_detail_file;
    private File car_last_file;

    /**
     * Taken from the "registe" intent extra, defaulting to false. When true, saving needs all
     * three photos, a non-empty count and a tapped type row.
     */
    private boolean registe;
    /**
     * Filled only by a successful getCarsType response and shared with the spinner adapter. It
     * stays null until then, and onClick ignores the type row while it is null.
     */
    private List<CarType> data;
    private CarTypeSpinnerAdapter spinnerAdapter;
    /**
     * -1 means the car type row has never been tapped. Tapping it once the type list is in sets 0,
     * and updateChange then replaces that with the spinner's real selection.
     */
    private int position = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_stock);
        // The request helper is built on the application instance rather than on this activity.
        httpTools = new HttpTools(MainApplication.getInstance());
        registe = getIntent().getBooleanExtra("registe",false);
        initViews();
        initListeners();
        // The type list starts loading at once. The type row does nothing until this callback sets
        // data.
        getCarsType();
    }

    private void initViews() {
        initToolbar("车辆库存");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        car_spinner = (Spinner) findViewById(R.id.car_spinner);
        spinnerAdapter = new CarTypeSpinnerAdapter(this);
        car_spinner.setAdapter(spinnerAdapter);
        //设置下拉框背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            car_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        car_type_layout = initLinearLayout(R.id.car_type_layout);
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
        car_type_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_type_layout:
                if (data == null) {
                    return;
                }
                // Marks a type as chosen even if the user then closes the dropdown without
                // picking. updateChange will read whatever the spinner shows, which is the first
                // item by default.
                position = 0;
                car_spinner.setVisibility(View.VISIBLE);
                // Opens the dropdown directly, so one tap on the row both reveals the spinner and
                // lists its choices.
                car_spinner.performClick();
                break;
            case R.id.upload_car_all_pic:
                //添加车辆全景图片
                showPhotoDialog("上传照片");
                // The dialog does not block, so the slot is recorded here before any picker result
                // can arrive.
                mTakePhotoType = 0;
                break;
            case R.id.upload_car_detail_pic:
                //添加车辆细节照片
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.upload_car_last_pic:
                //添加车辆后备箱照片
                showPhotoDialog("上传照片");
                mTakePhotoType = 2;
                break;
            case R.id.right_text:
                // Without registe, saving goes straight to updateChange. That method checks only
                // the type and count, so photos may be missing.
                if(registe){
                    if (car_all_file == null
                            || car_detail_file == null
                            || car_last_file == null
                            || TextUtils.isEmpty(car_number.getText().toString()) || position == -1) {
                        Utils.showShortToast("信息未填完整");
                    } else {
                        updateChange();
                    }
                }else{
                    updateChange();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传照片 拍摄或者从相册中选择
     * @param title
     */
    private void showPhotoDialog(String title) {

        // Both buttons start a picker for a result. The camera goes to UseCameraActivity with
        // TO_TAKE_PHOTO, the gallery uses ACTION_PICK on external images with TO_LOOK_PHOTO, and
        // both answers come back through onActivityResult.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddCarStockActivity.this, UseCameraActivity.class);
                        startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_PICK);
                        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                        startActivityForResult(i, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and other request codes are ignored, which leaves the current slot's
        // file as it was.
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)) {
            String filePath;
            if(requestCode == GoActivityHelper.TO_TAKE_PHOTO){
                // UseCameraActivity returns a file path in the "image_path" extra. A gallery pick
                // returns a content URI, which PicUtill turns into a real file path.
                filePath = data.getStringExtra("image_path");
                Log.i("123",filePath);
            }else{
                Uri uri = data.getData();
                filePath = PicUtill.getRealFilePath(this,uri);
            }
            if (mTakePhotoType == 0) {
                //添加车辆全景图片
                carAllBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                try {
                    // The name embeds SystemClock.uptimeMillis so repeated picks land in separate
                    // files, for example Bitmap[123456].png directly under DCIM.
                    String pathUrl = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/"
                            + "Bitmap["
                            + SystemClock.uptimeMillis()
                            + "].png";
                    // filePath is switched to the copy here, so the File created below refers to
                    // the saved image and not to the source.
                    filePath = pathUrl;

                    FileOutputStream fileOutputStream
                            = new FileOutputStream(pathUrl);

                    carAllBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If writing fails, the method returns before the slot's File and preview
                    // change, so any photo already in this slot stays attached.
                    return;
                }
                car_all_file = new File(filePath);
                car_all_pic.setImageBitmap(carAllBitmap);
                car_all_pic.setVisibility(View.VISIBLE);

            } else if (mTakePhotoType == 1) {
                //添加车辆细节照片
                carDetailBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));

                //保存拍摄的照片
                try {
                    // Same save-then-attach steps as the full-view slot, here for the detail
                    // photo.
                    String pathUrl = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/"
                            + "Bitmap["
                            + SystemClock.uptimeMillis()
                            + "].png";
                    filePath = pathUrl;

                    FileOutputStream fileOutputStream
                            = new FileOutputStream(pathUrl);

                    carDetailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                car_detail_file = new File(filePath);
                car_detail_pic.setImageBitmap(carDetailBitmap);
                car_detail_pic.setVisibility(View.VISIBLE);

            } else if (mTakePhotoType == 2) {
                //添加车辆后备箱照片

                carLastBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));

                //保存拍摄的照片
                try {
                    // Same save-then-attach steps again, here for the trunk photo.
                    String pathUrl = Environment.getExternalStorageDirectory().toString()
                            + "/DCIM/"
                            + "Bitmap["
                            + SystemClock.uptimeMillis()
                            + "].png";
                    filePath = pathUrl;

                    FileOutputStream fileOutputStream
                            = new FileOutputStream(pathUrl);

                    carLastBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                car_last_file = new File(filePath);

                car_last_pic.setImageBitmap(carLastBitmap);
                car_last_pic.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * 上传车辆数目和车辆类型以及确定按钮
     */
    private void updateChange(){
        // Starts from the logged-in user's parameter map and adds category_id and count. Each
        // failed check shows a toast and returns without sending a request.
        Map<String,Object> params = UserStateUtil.getInstace().getUserInfoParams();
        //车辆类型
        if(position == -1){
            Utils.showShortToast("车辆类型不能为空");
        }else{
            // Replaces the 0 set by onClick with the spinner's actual selection, which is an index
            // into data. data is loaded by this point, because position only leaves -1 after a tap
            // that found data non-null.
            position = car_spinner.getSelectedItemPosition();
            params.put("category_id",data.get(position).getCategory_id());
            String carNumber = car_number.getText().toString();
            if(TextUtils.isEmpty(carNumber)){
                Utils.showShortToast("车辆数量不能为空");
            }else{
                params.put("count",carNumber);
                // Posts the stock record first. The loading tip from onStart stays visible into
                // the photo upload, because this onFinish does nothing. It is hidden on the
                // no-photo path, on failure or error here, or in the upload's onFinish.
                httpTools.post("https://www.carfleet.example/app/cars", params, new HttpCallback() {
                    @Override
                    public void onStart() {
                        setLoadingTips();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResult(String string) {
                        ResponseObject<CarStockInfo> responseObject = JSON.parseObject(string,new TypeReference<ResponseObject<CarStockInfo>>(){});
                        if(responseObject.isSuccess()){
                            CarStockInfo carStockInfo = responseObject.getData();
                            // With no photo attached there is nothing to upload, so the screen
                            // finishes here. Otherwise the new stock id is passed on to the photo
                            // upload.
                            if(car_all_file == null && car_detail_file == null && car_last_file == null){
                                hideLoadingTips();
                                Utils.showShortToast("添加成功");
                                finish();
                            }else{
                                updateChangeImage(carStockInfo.getCar_stock_id()+"");
                            }
                        }else{
                            hideLoadingTips();
                            Utils.showShortToast(responseObject.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        hideLoadingTips();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onLoading(long total, long current) {

                    }
                });
            }
        }

    }

    /**
     * 上传车辆全景，细节和后备箱图片
     */
    private void updateChangeImage(String id) {
        // Sends the stock id together with only the photo slots that are set, so one or two photos
        // still go up without the rest.
        Map<String ,Object> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("car_stock_id",id);
        if(car_all_file != null){
            params.put("car_full_picture",car_all_file);
        }
        if(car_detail_file != null){
            params.put("car_detail_picture",car_detail_file);
        }
        if(car_last_file != null){
            params.put("car_trunk_picture",car_last_file);
        }
        httpTools.upload("https://www.carfleet.example/app/car_stocks/picture", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Hides the loading tip that updateChange left showing once this request finishes.
                hideLoadingTips();
            }

            @Override
            public void onResult(String string) {
                ResponseObject<CarStockInfo> responseObject = JSON.parseObject(string,new TypeReference<ResponseObject<CarStockInfo>>(){});
                if(responseObject.isSuccess()){
                    // The local DCIM copies are deleted only after a successful upload. On failure
                    // they are kept and the screen stays open, and saving again calls
                    // updateChange, which posts a new stock record before resending the same
                    // files.
                    if(car_all_file != null && car_all_file.exists()){
                        car_all_file.delete();
                    }
                    if(car_detail_file != null && car_detail_file.exists()){
                        car_detail_file.delete();
                    }
                    if(car_last_file != null && car_last_file.exists()){
                        car_last_file.delete();
                    }
                    Utils.showShortToast("添加成功");
                    finish();
                }else{
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }

    /**
     * 获取车辆类型列表
     */
    private void getCarsType() {
        // Loads the categories with the user's parameters. On success, data and the spinner
        // adapter share the same list, so a spinner position indexes data directly.
        Map<String ,Object> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.carfleet.example/app/car_stocks/cagetories", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseArray<CarType> responseObject = JSON.parseObject(string,new TypeReference<ResponseArray<CarType>>(){});
                if(responseObject.isSuccess()){
                    data = responseObject.getData();
                    spinnerAdapter.setList(data);
                }else{
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }

}
