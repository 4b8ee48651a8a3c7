/*
 * Submits a car brand, model, seat count and one photo as a custom car type to be reviewed. When
 * the "brand_name" extra is present it replaces the brand input; otherwise the typed brand is
 * used. Tapping the photo area starts PhotoUtils.takePhoto. onActivityResult resizes and
 * recompresses the result, writes it through PhotoUtils.writePhotoFile and keeps the file for
 * submission. The confirm button requires a model, seat count, brand and photo before
 * uploadCarType sends them in one upload. On success it records an analytics event and shows a
 * dialog that cannot be cancelled.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 新添加的其他车辆品牌型号
 */
public class AddCarTypeActivity extends BaseActivity implements View.OnClickListener {

    private TextView right_text;
    private PhotoLayout car_all_photo;
    private Bitmap carAllBitmap;
    private File car_all_file;
    private EditText brand_edt;
    private EditText type_edt;
    private EditText seats_number;
    private HttpTools httpTools;
    private String brand_name;
    private TextView brand_tv;
    private TextView type_tv;
    private String brand_id;
    private View brand_line;
    private View type_line;
    private View seats_line;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_type);
        httpTools = new HttpTools(this);
        // May be absent; uploadCarType and the confirm check both fall back to the brand input
        // when it is empty.
        brand_name = getIntent().getStringExtra("brand_name");
        initViews();
        initListeners();
        setEditFocusChange();
    }

    //焦点变化
    private void setEditFocusChange(){

        // Pairs each input with its underline view for EditUtil's focus handling. This must run
        // after initViews, because the underline views are looked up there.
        EditUtil.setEditFocusChange(brand_edt,brand_line);
        EditUtil.setEditFocusChange(type_edt,type_line);
        EditUtil.setEditFocusChange(seats_number,seats_line);
    }

    private void initViews() {
        brand_tv = initTextView(R.id.brand_tv);
        type_tv = initTextView(R.id.type_tv);
        right_text = initTextView(R.id.right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("确定");
        brand_edt = initEditText(R.id.brand_edt);
        type_edt = initEditText(R.id.type_edt);
        seats_number = initEditText(R.id.seats_number);
        car_all_photo = (PhotoLayout) findViewById(R.id.car_all_photo);
        // When a brand is passed in, the label replaces the brand input, and that name is what
        // gets uploaded.
        if(!TextUtils.isEmpty(brand_name)){
            brand_tv.setText(brand_name);
            brand_tv.setVisibility(View.VISIBLE);
            brand_edt.setVisibility(View.GONE);
        }
        brand_line = findViewById(R.id.brand_line);
        type_line = findViewById(R.id.type_line);
        seats_line = findViewById(R.id.seats_line);
    }

    private void initListeners() {
        right_text.setOnClickListener(this);
        car_all_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.car_all_photo:
                // The photo comes back through onActivityResult, which accepts both the camera and
                // gallery request codes.
                PhotoUtils.takePhoto(AddCarTypeActivity.this);
                break;
            case R.id.right_text:
                //确定按钮
                String type_edt_text = type_edt.getText().toString();
                String seats_number_text = seats_number.getText().toString();
                String brand_text = brand_edt.getText().toString();
                // The brand check passes with either the passed-in name or typed text. The seat
                // count is only tested for being non-empty and is sent as typed.
                if (!TextUtils.isEmpty(type_edt_text) && !TextUtils.isEmpty(seats_number_text)
                        &&(!TextUtils.isEmpty(brand_name) || !TextUtils.isEmpty(brand_text)) && car_all_file != null){
                    uploadCarType();
                } else {
                    Utils.showShortToast("请填写完整信息");
                }
                break;
            default:
                break;
        }
    }

    private void uploadCarType() {
        Map<String , Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if(TextUtils.isEmpty(brand_name)){
            params.put("brand",brand_edt.getText().toString());
        }else{
            params.put("brand",brand_name);
        }
        params.put("model",type_edt.getText().toString());
        params.put("seats",seats_number.getText().toString());
        // The saved file, not the bitmap, is sent as the picture.
        params.put("picture", car_all_file);
        httpTools.upload("https://www.carfleet.example/app/cars/customize", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String string) {

                // Parsed without an element type, since only the success flag and error message
                // are read.
                ResponseArray responseObject = JSON.parseObject(string,ResponseArray.class);
                if(responseObject.isSuccess()){
                    HashMap<String ,Object> map = new HashMap<>();
                    // Counts one submission under a fixed event name with an empty property map.
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(),"提交其他车辆品牌型号次数统计",map);
                    // The button leads to CarInfoListActivity, and this screen is not finished.
                    showReviewDialog("车辆审核中");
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


    private void showReviewDialog(String title) {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(AddCarTypeActivity.this,CarInfoListActivity.class));
                    }
                })
                .setMessage("您填写的车辆品牌与型号已提交，我们的工作人员会尽快审核，请在3-5个工作日后再尝试添加。")
                .create();
        // Back and outside taps are both disabled, so the button is the only way to close the
        // dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_TAKE_PHOTO || requestCode == GoActivityHelper.TO_LOOK_PHOTO)) {
            String filePath = null;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (data != null) {
                    filePath = data.getStringExtra("image_path");
                }
            } else {
                Uri uri = data.getData();
                filePath = PicUtill.getRealFilePath(this,uri);
            }
            // Each new photo replaces the previous bitmap and file, so only the latest one is
            // submitted.
            carAllBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
            car_all_file = PhotoUtils.writePhotoFile(carAllBitmap).getFile();
            car_all_photo.setImageBitmap(carAllBitmap);

        }
    }
}
