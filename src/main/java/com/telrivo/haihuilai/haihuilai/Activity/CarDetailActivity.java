/*
 * Edits or deletes one existing car, which arrives as a serializable CarInfo extra. On creation it
 * builds a list of year labels and fetches the insurance options. Once those options arrive, it
 * fills the form from CarInfo and loads the four stored pictures from the server. Taps open brand
 * and model pickers, year and insurance spinners, a date picker, or a camera-or-gallery dialog; a
 * picked photo is resized, compressed and saved as a local file. Saving validates the form and
 * uploads one request that mixes new files with the existing picture paths, while deleting posts
 * the car id after a confirmation. Insurance fields are locked while the account status is
 * pending_review and the car is registered.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.telrivo.haihuilai.haihuilai.Adapter.InsuranceSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.SpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener so a single onClick dispatches every tappable row and photo, and
 * OnDatePick so the date fragment can hand back the chosen insurance date.
 */
public class CarDetailActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDatePick {
    /**
     * Scaled and compressed bitmaps for the four photo slots; each is what the matching
     * PhotoLayout shows after a local pick, while server pictures are set on the views directly
     * without passing through these fields.
     */
    private Bitmap carAllBitmap;
    private Bitmap carDetailBitmap;
    private Bitmap carLastBitmap;
    private Bitmap insuranceBitmap;
    private PhotoLayout car_all_photo;
    private PhotoLayout car_detail_photo;
    private PhotoLayout car_last_photo;
    private PhotoLayout insurance_photo;
    /**
     * Which slot the next camera or gallery result belongs to: 0 full view, 1 detail, 2 trunk, 3
     * insurance certificate. It is set when the photo dialog opens and read in onActivityResult.
     */
    private int mTakePhotoType;
    private TextView right_text;
    private InsuranceSpinnerAdapter insuranceSpinnerAdapter;
    private SpinnerAdapter carDateSpinnerAdapter;
    private android.widget.Spinner insurance_spinner;
    private android.widget.Spinner car_date_spinner;
    private android.widget.LinearLayout car_type_layout;
    private android.widget.LinearLayout model_layout;
    private android.widget.LinearLayout insurance_layout;
    private android.widget.LinearLayout insurance_date_layout;
    private android.widget.LinearLayout car_date_layout;
    private android.widget.EditText seats_number;
    private android.widget.EditText car_number;
    private android.widget.TextView insurance_date;
    private TextView car_brand_text, car_model_text;
    /**
     * Request codes that let onActivityResult tell the brand and model picker results apart from
     * the photo request codes defined in GoActivityHelper.
     */
    private static final int CHOOSE_CAR_BRAND = 3333;
    private static final int CHOOSE_CAR_MODEL = 4444;
    private HttpTools httpTools;
    /**
     * Selected brand and model ids sent on save. They start from CarInfo in setData, and choosing
     * a new brand empties model_id until a model is picked again.
     */
    private String brand_id;
    private String model_id;
    private String brand_name;
    /**
     * Insurance options from the server, kept in the same order as the spinner adapter, so a
     * spinner position indexes straight into this list.
     */
    private List<InsuranceInfo> insuranceData;
    private Dialog sureMainDialog;
    private TextView insurance_show;
    private TextView delete_car;
    /**
     * Compressed copies written under DCIM for the four slots. Null means the user kept the server
     * picture, and the path from carInfo is sent instead.
     */
    private File car_all_file, car_detail_file, car_last_file, insurance_file;
    private CarInfo carInfo;
    /**
     * Year labels from the current year down to 1970, each ending in the character 年; a year
     * spinner position indexes this list.
     */
    private ArrayList<String> year;
    /**
     * Account check status, assigned only in setData. While it is null, clicks on the insurance
     * row, insurance date and certificate photo do nothing, so those controls stay inert until the
     * insurance list has loaded.
     */
    private String checkStatus;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getResource must run before initViews, because initViews hands the year list to the date
        // spinner adapter. getInsurance starts before the views exist, and its success callback
        // calls setData, which uses views from initViews, so that callback must not be delivered
        // before initViews has finished.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        httpTools = new HttpTools(MainApplication.getInstance());
        carInfo = (CarInfo) getIntent().getSerializableExtra("CarInfo");
        getResource();
        getInsurance();
        initViews();
        initListeners();
        setEditFocusChange();
    }

    /**
     * Links each edit field to its underline view; deleteChoose later resets both underlines on
     * every click.
     */
    private void setEditFocusChange() {
        EditUtil.setEditFocusChange(car_number, car_number_line);
        EditUtil.setEditFocusChange(seats_number, seat_line);
    }


    /**
     * The toolbar's right-hand text acts as the save button. The delete row is made visible
     * because this screen always works on an existing car.
     */
    private void initViews() {
        initToolbar("");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        insurance_spinner = (Spinner) findViewById(R.id.insurance_spinner);
        car_date_spinner = (Spinner) findViewById(R.id.car_date_spinner);
        insuranceSpinnerAdapter = new InsuranceSpinnerAdapter(this);
        carDateSpinnerAdapter = new SpinnerAdapter(this);
        insurance_spinner.setAdapter(insuranceSpinnerAdapter);
        car_date_spinner.setAdapter(carDateSpinnerAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            insurance_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            car_date_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        // The adapter gets the full year list before anything is selected; setData later selects
        // the stored year.
        carDateSpinnerAdapter.setList(year);
        car_type_layout = initLinearLayout(R.id.car_type_layout);
        model_layout = initLinearLayout(R.id.model_layout);
        insurance_layout = initLinearLayout(R.id.insurance_layout);
        insurance_date_layout = initLinearLayout(R.id.insurance_date_layout);
        car_date_layout = initLinearLayout(R.id.car_date_layout);
        car_all_photo = (PhotoLayout) findViewById(R.id.car_all_photo);
        car_detail_photo = (PhotoLayout) findViewById(R.id.car_detail_photo);
        car_last_photo = (PhotoLayout) findViewById(R.id.car_last_photo);
        insurance_photo = (PhotoLayout) findViewById(R.id.insurance_photo);
        seats_number = initEditText(R.id.seats_number);
        car_number = initEditText(R.id.car_number);
        insurance_date = initTextView(R.id.insurance_date);
        insurance_show = initTextView(R.id.insurance_show);
        car_brand_text = initTextView(R.id.car_brand_text);
        car_model_text = initTextView(R.id.car_model_text);
        delete_car = initTextView(R.id.delete_car);
        delete_car.setVisibility(View.VISIBLE);
        // The underline views must exist before setEditFocusChange and deleteChoose touch them,
        // which is why onCreate calls initViews first.
        car_number_line=findViewById(R.id.car_number_line);
        seat_line=findViewById(R.id.seat_line);
    }





    /**
     * Every tappable row, photo and the save text route to the single onClick below.
     */
    private void initListeners() {
        car_all_photo.setOnClickListener(this);
        car_detail_photo.setOnClickListener(this);
        car_last_photo.setOnClickListener(this);
        insurance_photo.setOnClickListener(this);
        right_text.setOnClickListener(this);
        car_type_layout.setOnClickListener(this);
        model_layout.setOnClickListener(this);
        delete_car.setOnClickListener(this);
        insurance_layout.setOnClickListener(this);
        insurance_date_layout.setOnClickListener(this);
        car_date_layout.setOnClickListener(this);
    }
    /**
     * Selection flags: -1 means nothing has been chosen yet and blocks saving. Any other value
     * only marks that a choice was made, because updateChange reads the real index from the
     * spinner. For example, opening the year row sets 0 even if the user then picks the tenth
     * year.
     */
    private int insurancePosition = -1;
    private int carDatePosition = -1;

    @Override
    public void onClick(View v) {
        // Resets both underlines before any click is handled, whatever view was tapped.
        deleteChoose();
        switch (v.getId()) {
            case R.id.car_type_layout:
                Intent intent = new Intent(this, ChooseCarTypeActivity.class);
                startActivityForResult(intent, CHOOSE_CAR_BRAND);
                break;
            case R.id.model_layout:
                // The model picker needs a brand id; without one a toast is shown and no picker
                // opens.
                if (TextUtils.isEmpty(brand_id)) {
                    Utils.showShortToast("请先选择车辆品牌");
                    return;
                }
                Intent intent1 = new Intent(this, ChooseCarModelActivity.class);
                intent1.putExtra("brand_id", brand_id);
                intent1.putExtra("brand_name", brand_name);
                startActivityForResult(intent1, CHOOSE_CAR_MODEL);
                break;
            case R.id.car_date_layout:
                // Opening the row counts as choosing: the flag is set, the spinner is shown and
                // its dropdown is opened programmatically.
                carDatePosition = 0;
                car_date_spinner.setVisibility(View.VISIBLE);
                car_date_spinner.performClick();
                break;
            case R.id.insurance_layout:
                // The insurance row, insurance date and certificate photo share one gate. Each is
                // ignored until checkStatus is loaded, and each shows a read-only notice instead
                // while the account is pending_review and the car is registered.
                if (checkStatus == null) {
                    return;
                }
                if (checkStatus.equals("pending_review") && carInfo.is_reg()) {
                    showDialog();
                    break;
                }
                insurancePosition = 0;
                insurance_spinner.setVisibility(View.VISIBLE);
                insurance_spinner.performClick();
                break;
            case R.id.insurance_date_layout:
                if (checkStatus == null) {
                    return;
                }
                if (checkStatus.equals("pending_review") && carInfo.is_reg()) {
                    showDialog();
                    break;
                }
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.insurance_photo:
                if (checkStatus == null) {
                    return;
                }
                if (checkStatus.equals("pending_review") && carInfo.is_reg()) {
                    showDialog();
                    break;
                }
                showPhotoDialog("上传照片");
                // The dialog returns at once and the picker result only arrives later in
                // onActivityResult, so assigning the slot after show() still happens in time.
                mTakePhotoType = 3;
                break;
            case R.id.car_all_photo:
                // The three car pictures have no review gate and can be replaced in any status.
                showPhotoDialog("上传照片");
                mTakePhotoType = 0;
                break;
            case R.id.car_detail_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.car_last_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 2;
                break;
            case R.id.delete_car:
                // Deletion runs only when the confirm button is the one tapped; any other button
                // in the dialog just dismisses it.
                sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确定删除该车辆？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureMainDialog.dismiss();
                        switch (v.getId()) {
                            case R.id.btn_sure:
                                deleteCar();
                                break;
                        }
                    }
                });
                break;
            case R.id.right_text:
                // first_press blocks a second save while one is in progress. It is reset to true
                // on every early return and on the upload's result or error.
                if (first_press) {
                    first_press = false;
                    // Each of the three car pictures needs either a new local file or an existing
                    // server path. The insurance certificate is not checked here and may keep
                    // whatever it has.
                    boolean carAllDataEmpty = false;
                    boolean carDetailDataEmpty = false;
                    boolean carLastDataEmpty = false;
                    if (car_all_file == null && TextUtils.isEmpty(carInfo.getCar_full_picture())) {
                        carAllDataEmpty = true;
                    }
                    if (car_detail_file == null && TextUtils.isEmpty(carInfo.getCar_detail_picture())) {
                        carDetailDataEmpty = true;
                    }
                    if (car_last_file == null && TextUtils.isEmpty(carInfo.getCar_trunk_picture())) {
                        carLastDataEmpty = true;
                    }
                    if (carAllDataEmpty || carDetailDataEmpty || carLastDataEmpty) {
                        Utils.showShortToast("信息未填完整");
                        first_press = true;
                        return;
                    }
                    // Field-level validation and the upload continue in updateChange, which also
                    // resets first_press on failure.
                    updateChange();
                }
                break;
        }
    }

    /**
     * Camera goes to UseCameraActivity, which returns a path in image_path, and gallery uses
     * ACTION_PICK on external images, which returns a content Uri. Both results land in
     * onActivityResult under their own request codes, and the dialog can be dismissed by tapping
     * outside.
     */
    private void showPhotoDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CarDetailActivity.this, UseCameraActivity.class);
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
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely, so the earlier file and picture for a
        // slot stay in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                String filePath;
                if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                    filePath = data.getStringExtra("image_path");
                    Log.i("123", filePath);
                } else {
                    Uri uri = data.getData();
                    // A gallery Uri is turned into a file path so that both sources can be decoded
                    // the same way.
                    filePath = PicUtill.getRealFilePath(this, uri);
                }
                // The compressed copy saved under DCIM is the file that gets uploaded
                if (mTakePhotoType == 0) {
                    // Every slot repeats the same steps: decode scaled to 1080 by 1920, compress,
                    // and write to a file named from uptimeMillis so that repeated picks do not
                    // overwrite one another. It then keeps that File and shows the bitmap. If
                    // writing fails, the method returns before the File field changes, so the slot
                    // keeps its earlier file or server picture.
                    carAllBitmap = PicUtill.resizeBitmap(filePath, 1080, 1920);
                    carAllBitmap = PicUtill.compressImage(carAllBitmap);
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream outputStream = new FileOutputStream(filePath);
                        carAllBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_all_file = new File(filePath);
                    car_all_photo.setImageBitmap(carAllBitmap);
                } else if (mTakePhotoType == 1) {
                    carDetailBitmap = PicUtill.resizeBitmap(filePath, 1080, 1920);
                    carDetailBitmap = PicUtill.compressImage(carDetailBitmap);
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream outputStream = new FileOutputStream(filePath);
                        carDetailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_detail_file = new File(filePath);
                    car_detail_photo.setImageBitmap(carDetailBitmap);
                } else if (mTakePhotoType == 2) {
                    carLastBitmap = PicUtill.resizeBitmap(filePath, 1080, 1920);
                    carLastBitmap = PicUtill.compressImage(carLastBitmap);
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream outputStream = new FileOutputStream(filePath);
                        carLastBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_last_file = new File(filePath);
                    car_last_photo.setImageBitmap(carLastBitmap);
                } else if (mTakePhotoType == 3) {
                    insuranceBitmap = PicUtill.resizeBitmap(filePath, 1080, 1920);
                    insuranceBitmap = PicUtill.compressImage(insuranceBitmap);
                    try {
                        filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Bitmap[" + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream outputStream = new FileOutputStream(filePath);
                        insuranceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    insurance_file = new File(filePath);
                    insurance_photo.setImageBitmap(insuranceBitmap);
                }
            } else if (requestCode == CHOOSE_CAR_BRAND) {
                // A new brand invalidates the old model: the model text is cleared and model_id is
                // emptied. Because updateChange rejects an empty model text, the user must pick a
                // model again before saving. The label joins the English and Chinese names with a
                // space, so name_en A and name_cn B show as "A B".
                String name_cn = data.getStringExtra("name_cn");
                String name_en = data.getStringExtra("name_en");
                brand_id = data.getStringExtra("brand_id");
                brand_name = name_en + " " + name_cn;
                car_brand_text.setText(brand_name);
                car_brand_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
                car_model_text.setText("");
                car_model_text.setHint("点击添加");
                car_model_text.setHintTextColor(getResources().getColor(R.color.table_text_gray));
                model_id = "";
            } else if (requestCode == CHOOSE_CAR_MODEL) {
                // The model row shows only the Chinese model name, while model_id is what gets
                // sent.
                String name_cn = data.getStringExtra("model_name_cn");
                model_id = data.getStringExtra("model_id");
                car_model_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
                car_model_text.setText(name_cn);
            }
        }
    }

    private void updateChange() {
        // Second stage of validation: both selection flags must be set and every text field must
        // be non-empty. Otherwise first_press is reset so the user can try again.
        if (carDatePosition == -1 || insurancePosition == -1 || TextUtils.isEmpty(seats_number.getText().toString()) || TextUtils.isEmpty(car_number.getText().toString()) ||
                TextUtils.isEmpty(insurance_date.getText().toString()) || TextUtils.isEmpty(car_model_text.getText().toString()) || TextUtils.isEmpty(car_brand_text.getText().toString())) {
            Utils.showShortToast("请填写完整信息");
            first_press = true;
            return;
        }
        // The real indices are read from the spinners here and replace the 0 flags.
        carDatePosition = car_date_spinner.getSelectedItemPosition();
        // The status is read fresh from UserStateUtil here, not from the checkStatus field.
        String status = UserStateUtil.getInstace().getCheckStatus();
        String car_date = year.get(carDatePosition);
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        // When insurance is locked, the stored insurance_id is resent unchanged. Otherwise the
        // spinner position indexes insuranceData, which shares the adapter's order.
        if (status.equals("pending_review") && carInfo.is_reg()) {
            params.put("insurance_id", carInfo.getInsurance_id());
        } else {
            insurancePosition = insurance_spinner.getSelectedItemPosition();
            params.put("insurance_id", insuranceData.get(insurancePosition).getInsurance_id());
        }
        // Each picture parameter is either a File, which is uploaded as a new image, or the
        // existing server path string when the user did not replace that picture.
        if (car_all_file == null) {
            params.put("car_full_picture", carInfo.getCar_full_picture());
        } else {
            params.put("car_full_picture", car_all_file);
        }
        if (car_detail_file == null) {
            params.put("car_detail_picture", carInfo.getCar_detail_picture());
        } else {
            params.put("car_detail_picture", car_detail_file);
        }
        if (car_last_file == null) {
            params.put("car_trunk_picture", carInfo.getCar_trunk_picture());
        } else {
            params.put("car_trunk_picture", car_last_file);
        }
        if (insurance_file == null) {
            params.put("car_safe_certificate", carInfo.getCar_safe_certificate());
        } else {
            params.put("car_safe_certificate", insurance_file);
        }
        params.put("brand_id", brand_id);
        params.put("model_id", model_id);
        // Drops the trailing 年 from the label, so 1999年 becomes 1999.
        String manufactured_year = car_date.substring(0, car_date.length() - 1);
        params.put("manufactured_year", manufactured_year);
        params.put("car_id", carInfo.getCar_id());
        // insurance_date is sent as the TextView's CharSequence. It holds either the stored date
        // from setData or the one delivered by onDatePick.
        params.put("insurance_date", insurance_date.getText());
        params.put("seats", seats_number.getText().toString());
        params.put("matriculation", car_number.getText().toString());
        // upload sends all params, including any File values, to the update endpoint. The loading
        // tips shown in onStart are hidden again in onResult or onError.
        httpTools.upload("https://www.fleetapp.example/app/cars/update_car", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                // Releases the save guard before parsing, so a rejected update still allows
                // another attempt.
                first_press = true;
                hideLoadingTips();
                Log.e("response_data:", string);
                ResponseArray response = JSON.parseObject(string, ResponseArray.class);
                if (response.isSuccess()) {
                    // On success the local compressed copies are removed, because the server now
                    // holds the pictures; the screen then closes.
                    if (car_all_file != null && car_all_file.exists()) {
                        car_all_file.delete();
                    }
                    if (car_detail_file != null && car_detail_file.exists()) {
                        car_detail_file.delete();
                    }
                    if (car_last_file != null && car_last_file.exists()) {
                        car_last_file.delete();
                    }
                    if (insurance_file != null && insurance_file.exists()) {
                        insurance_file.delete();
                    }

                    Utils.showShortToast("修改成功");
                    finish();
                } else {
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport failure releases the guard and hides loading, leaving the form as
                // the user filled it.
                first_press = true;
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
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
     * Fills the form from carInfo once the insurance options are in the adapter, since matching
     * the stored insurance id needs that list. It also sets checkStatus, which unlocks the
     * insurance controls in onClick.
     */
    private void setData() {
        car_brand_text.setText(carInfo.getBrand_name_cn());
        car_brand_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
        car_model_text.setText(carInfo.getModel_name_cn());
        car_model_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
        brand_name = carInfo.getBrand_name_cn();
        brand_id = carInfo.getBrand_id();
        model_id = carInfo.getModel_id();
        checkStatus = UserStateUtil.getInstace().getCheckStatus();
        // Locked case: the spinner is hidden, the stored insurance name is shown as text, and the
        // flag is set so that validation passes.
        if (checkStatus.equals("pending_review") && carInfo.is_reg()) {
            insurancePosition = 0;
            insurance_spinner.setVisibility(View.GONE);
            insurance_show.setText(carInfo.getInsurance());
        } else {
            // Otherwise the spinner stays invisible unless an option's id matches the stored one;
            // a match is selected and shown, and the flag is set. With no match the flag stays -1,
            // and saving is refused until the user picks an insurance.
            List<InsuranceInfo> insuranceInfos = insuranceSpinnerAdapter.getList();
            insurance_spinner.setVisibility(View.INVISIBLE);
            for (int i = 0; i < insuranceInfos.size(); i++) {
                InsuranceInfo bean = insuranceInfos.get(i);
                if (bean.getInsurance_id().equals(carInfo.getInsurance_id())) {
                    insurancePosition = 0;
                    insurance_spinner.setSelection(i);
                    insurance_spinner.setVisibility(View.VISIBLE);
                }
            }
        }
        // Labels carry 年, so the stored year gets the suffix before matching; for 1999 the label
        // searched is 1999年. A year outside the list leaves the spinner invisible and the flag at
        // -1.
        if (year.contains(carInfo.getManufactured_year() + "年")) {
            for (int i = 0; i < year.size(); i++) {
                if (year.get(i).equals(carInfo.getManufactured_year() + "年")) {
                    car_date_spinner.setVisibility(View.VISIBLE);
                    car_date_spinner.setSelection(i);
                    carDatePosition = 0;
                }
            }
        } else {
            car_date_spinner.setVisibility(View.INVISIBLE);
        }
        seats_number.setText(carInfo.getSeats());
        car_number.setText(carInfo.getMatriculation());
        insurance_date.setText(carInfo.getInsurance_date());
        insurance_date.setTextColor(getResources().getColor(R.color.text_dark_gray));
        // Four image requests fetch the stored pictures by appending each relative path to the
        // server host and decoding as RGB_565. Every error hides the loading tips, but on success
        // only the trunk and certificate requests hide them.
        RequestQueue mQueue = Volley.newNoCacheRequestQueue(this);
        ImageRequest fullPictureRequest = new ImageRequest(
                this,
                "https://www.fleetapp.example" + carInfo.getCar_full_picture(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // A null bitmap leaves the view's current image in place.
                        if (response != null) {
                            car_all_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingTips();
                    }
                });
        mQueue.add(fullPictureRequest);
        ImageRequest detailPictureRequest = new ImageRequest(
                this,
                "https://www.fleetapp.example" + carInfo.getCar_detail_picture(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            car_detail_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingTips();
                    }
                });
        mQueue.add(detailPictureRequest);
        ImageRequest trunkPictureRequest = new ImageRequest(
                this,
                "https://www.fleetapp.example" + carInfo.getCar_trunk_picture(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            hideLoadingTips();
                            car_last_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingTips();
                    }
                });
        mQueue.add(trunkPictureRequest);
        ImageRequest certificateRequest = new ImageRequest(
                this,
                "https://www.fleetapp.example" + carInfo.getCar_safe_certificate(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            hideLoadingTips();
                            insurance_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingTips();
                    }
                });
        mQueue.add(certificateRequest);
    }

    public void getResource() {
        // Builds labels counting down from the current year to 1970 inclusive. A current year of
        // 2000 gives 2000 - 1970 + 1 = 31 entries, with 2000年 first and 1970年 last, because
        // nowYear is decremented after each label is added.
        int nowYear = DateHelper.getNowYear();
        int little_year = 1970;
        int total_years = nowYear - little_year + 1;
        year = new ArrayList<>();
        for (int i = 0; i < total_years; i++) {
            year.add(String.valueOf(nowYear--) + "年");
        }
    }

    private void getInsurance() {
        // Loads the options with the user's identity parameters. Success fills the adapter and
        // then calls setData, so the form is populated only after this request succeeds. A failed
        // response hides the loading tips and shows the server's message, and a response that
        // parses to null is ignored.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.fleetapp.example/app/cars/insurances", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray<InsuranceInfo> response = JSON.parseObject(string, new TypeReference<ResponseArray<InsuranceInfo>>() {
                });
                if (response != null && response.isSuccess()) {
                    insuranceData = response.getData();
                    insuranceSpinnerAdapter.setList(insuranceData);
                    setData();
                } else if (response != null) {
                    hideLoadingTips();
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }

    @Override
    public void onDatePick(String date) {
        insurance_date.setText(date);
    }

    private void showDialog() {
        // A notice that can't be dismissed by tapping outside and closes only through its button;
        // it is used whenever insurance data is locked for review.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage("账号审核中，信息无法修改。").create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteCar() {
        // Posts the car id with the user's identity parameters. On success it records a tracking
        // event with an empty property map, shows a toast and closes the screen; otherwise it
        // shows the server's message.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("car_id", carInfo.getCar_id());
        httpTools.post("https://www.fleetapp.example/app/cars/remove", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray response = JSON.parseObject(string, ResponseArray.class);
                if (response.isSuccess()) {
                    HashMap<String, Object> map = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "删除车辆次数统计", map);
                    Utils.showShortToast("删除成功");
                    finish();
                } else {
                    Utils.showShortToast(response.getErrorMsg());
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
     * Save guard shared by onClick and the upload callbacks; true means a save may start.
     */
    private boolean first_press = true;
    /**
     * Underline views beneath the plate and seat fields, assigned in initViews.
     */
    private View car_number_line,seat_line;
    /**
     * Restores both underlines to line_color; onClick calls it before handling any tap.
     */
    public void deleteChoose() {
        car_number_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        seat_line.setBackgroundColor(getResources().getColor(R.color.line_color));
    }
}
