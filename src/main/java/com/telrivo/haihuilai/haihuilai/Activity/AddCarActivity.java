/*
 * Collects a new vehicle's details and uploads them to the server in one request. The details are
 * brand, model, build year, insurance type and date, seat count, plate number and four photos.
 * onCreate builds the year list, starts the insurance-type fetch and wires the views. onClick then
 * sends each row to its picker: a child activity, a hidden spinner, a date fragment or the photo
 * dialog. onActivityResult and onDatePick store what comes back in fields. Tapping the save text
 * runs updateChange, which validates those fields and uploads them. mTakePhotoType carries the
 * chosen photo slot from onClick to onActivityResult, and first_press stops a second upload while
 * one is running.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CarBrandSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.CarModelSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.InsuranceSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.SpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：新增车辆
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDatePick {
    /**
     * Request code for ChooseCarTypeActivity; onActivityResult matches it to read brand_id and the
     * brand names.
     */
    private final static int CHOOSE_CAR_BRAND = 3333;
    /**
     * Request code for ChooseCarModelActivity; onActivityResult matches it to read model_id and
     * the model name.
     */
    private final static int CHOOSE_CAR_MODEL = 4444;
    private TextView right_text;
    private Spinner insurance_spinner, car_date_spinner;
    private LinearLayout car_type_layout, model_layout, insurance_layout, insurance_date_layout, car_date_layout;
    private SpinnerAdapter carDateSpinnerAdapter;
    private CarBrandSpinnerAdapter spinnerAdapter;
    private CarModelSpinnerAdapter modelAdapter;
    private InsuranceSpinnerAdapter insuranceSpinnerAdapter;
    /**
     * Each photo slot has three parallel fields: its PhotoLayout preview here, a Bitmap and the
     * saved File. mTakePhotoType chooses which set is filled.
     */
    private PhotoLayout car_all_photo, car_detail_photo, car_last_photo, insurance_photo;
    /**
     * Build-year labels, newest first, each ending in the year suffix; the index matches
     * car_date_spinner's positions.
     */
    private ArrayList<String> year;
    private boolean first_press;
    /**
     * Non-null only after a picked image was copied and saved; the save check and the upload both
     * read these.
     */
    private File car_all_file, car_detail_file, car_last_file, insurance_file;
    private HttpTools httpTools;
    private TextView car_brand_text, car_model_text, insurance_date;
    private EditText seats_number, car_number;
    /**
     * Filled from the insurance response and set as the spinner's list, so an index in
     * insurance_spinner is an index here; null until that response arrives.
     */
    private List<InsuranceInfo> insuranceData;
    /**
     * brand_id gates the model picker; brand_name is passed to it; model_id is cleared to an empty
     * string whenever a new brand is chosen.
     */
    private String brand_id, model_id, brand_name;
    private Bitmap carAllBitmap, carDetailBitmap, carLastBitmap, insuranceBitmap;
    /**
     * 0 = full car, 1 = detail, 2 = trunk (last), 3 = insurance certificate; set in onClick just
     * after the dialog is shown and read when the image result comes back.
     */
    private int mTakePhotoType;
    private View car_number_line, seat_line;
    // 用来存储型号被选中的position
    private int carDatePosition = -1, insurancePosition = -1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getResource must run before initViews, which hands the year list to the date adapter.
        // The insurance callback touches insuranceSpinnerAdapter and insurance_spinner, which
        // exist only after initViews, so it depends on the response being delivered after onCreate
        // returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        first_press = true;
        // 实例框架
        httpTools = new HttpTools(MainApplication.getInstance());
        // 获取汽车购买年份
        getResource();
        // 获取保险信息
        getInsurance();
        // 初始化视图
        initViews();
        // 初始化监听器
        initListeners();
        // 获取保险信息
        getInsurance();
        // 设置输入框的焦点改变时间
        setEditFocusChange();
    }

    /**
     * 设置输入框的焦点改变时间
     */
    private void setEditFocusChange() {
        // EditUtil ties each edit box's focus to its underline view; deleteChoose resets both
        // underlines on every click.
        EditUtil.setEditFocusChange(car_number, car_number_line);
        EditUtil.setEditFocusChange(seats_number, seat_line);
    }

    /**
     * 注册视图
     */
    private void initViews() {
        // The right-hand toolbar text serves as the save button that triggers validation and
        // upload.
        initToolbar("添加车辆");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);

        insurance_spinner = (Spinner) findViewById(R.id.insurance_spinner);
        car_date_spinner = (Spinner) findViewById(R.id.car_date_spinner);

        insuranceSpinnerAdapter = new InsuranceSpinnerAdapter(this);
        carDateSpinnerAdapter = new SpinnerAdapter(this);
        spinnerAdapter = new CarBrandSpinnerAdapter(this);
        modelAdapter = new CarModelSpinnerAdapter(this);
        insurance_spinner.setAdapter(insuranceSpinnerAdapter);
        car_date_spinner.setAdapter(carDateSpinnerAdapter);

        // setPopupBackgroundResource exists only from API 16, so older devices keep the default
        // popup background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            insurance_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            car_date_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }

        // Relies on getResource having already built year; otherwise the adapter receives null.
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

        car_brand_text = initTextView(R.id.car_brand_text);
        car_model_text = initTextView(R.id.car_model_text);

        seats_number = initEditText(R.id.seats_number);
        car_number = initEditText(R.id.car_number);
        insurance_date = initTextView(R.id.insurance_date);

        car_number_line = findViewById(R.id.car_number_line);
        seat_line = findViewById(R.id.seat_line);
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        right_text.setOnClickListener(this);
        car_type_layout.setOnClickListener(this);
        model_layout.setOnClickListener(this);
        insurance_layout.setOnClickListener(this);
        insurance_date_layout.setOnClickListener(this);
        car_date_layout.setOnClickListener(this);
        car_all_photo.setOnClickListener(this);
        car_detail_photo.setOnClickListener(this);
        car_last_photo.setOnClickListener(this);
        insurance_photo.setOnClickListener(this);
    }

    /**
     * 实现父接口
     */
    @Override
    public void onClick(View v) {
        // Every click first returns both edit underlines to the normal line colour.
        deleteChoose();
        switch (v.getId()) {
            case R.id.car_type_layout:
                Intent intent = new Intent(this, ChooseCarTypeActivity.class);
                startActivityForResult(intent, AddCarActivity.CHOOSE_CAR_BRAND);
                break;
            case R.id.model_layout:
                // A model list needs a brand id, so the model picker is refused until a brand has
                // been returned.
                if (TextUtils.isEmpty(brand_id)) {
                    Utils.showShortToast("请先选择车辆品牌");
                } else {
                    Intent intent1 = new Intent(this, ChooseCarModelActivity.class);
                    intent1.putExtra("brand_id", brand_id);
                    intent1.putExtra("brand_name", brand_name);
                    startActivityForResult(intent1, AddCarActivity.CHOOSE_CAR_MODEL);
                }
                break;
            case R.id.car_date_layout:
                // The spinner is only a popup source; making it visible and calling performClick
                // opens its dropdown from the row tap. The position set here is replaced in
                // updateChange by the spinner's real selection.
                carDatePosition = 0;//位置置为0
                car_date_spinner.setVisibility(View.VISIBLE);//将点击出现的控件设置为可见
                car_date_spinner.performClick();//模拟点击事件
                break;
            case R.id.insurance_layout:
                // Same pattern as the year row; getInsurance left this spinner INVISIBLE once its
                // list was loaded.
                insurancePosition = 0;
                insurance_spinner.setVisibility(View.VISIBLE);
                insurance_spinner.performClick();
                break;
            case R.id.insurance_date_layout:
                // The activity implements DatePickerFragment.OnDatePick, and onDatePick writes the
                // picked text into insurance_date.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.insurance_photo:
                showPhotoDialog("上传照片");
                // The dialog does not block, so the slot index is in place long before any image
                // result arrives.
                mTakePhotoType = 3;
                break;
            case R.id.car_all_photo:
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
            case R.id.right_text:
                // Acts as a single-submit latch. It is cleared here and set again only on a
                // validation failure or when the upload returns a result or fails, so repeated taps
                // do not start a second upload.
                if (first_press) {
                    // 设置标记位
                    first_press = false;
                    // A photo slot counts as filled once its File field is non-null.
                    // onActivityResult assigns these only after a RESULT_OK pick whose copy was saved.
                    if (car_all_file == null || car_detail_file == null || car_last_file == null || insurance_file == null) {
                        // The latch is reopened so the user can fill the missing photos and tap
                        // again.
                        Utils.showShortToast("信息未填完整");
                        first_press = true;
                        return;
                    }
                    updateChange();
                }


                break;
        }
    }
    /**
     * 选择照片的弹出框
     */
    private void showPhotoDialog(String title) {
        // Both buttons start a child activity for a result. The camera screen returns a file path,
        // and the gallery pick returns a content Uri; onActivityResult handles both.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(AddCarActivity.this, UseCameraActivity.class);
                        startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
                    }
                }).setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                }).create();

        // Dismissing the dialog starts nothing, so the slot keeps its previous image and File.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, so cancelled pickers leave every stored value as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                String picPath;

                if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                    // UseCameraActivity hands back the path of its image in the "image_path"
                    // extra.
                    picPath = data.getStringExtra("image_path");
                    Log.i("123", picPath);
                } else {
                    Uri uri = data.getData();
                    // A gallery pick gives a content Uri, which PicUtill turns into a file path so
                    // both sources share the resize step.
                    picPath = PicUtill.getRealFilePath(this, uri);
                }

                // Each slot follows the same steps. PicUtill resizes the image using the 1080 and
                // 1920 bounds and compresses it, and the result is written to a new file under the
                // external DCIM folder. Only then are the File and preview set. If the write
                // throws, the method returns early and the slot keeps its earlier File, or stays
                // null.
                if (mTakePhotoType == 0) {
                    carAllBitmap = PicUtill.resizeBitmap(picPath, 1080, 1920);
                    carAllBitmap = PicUtill.compressImage(carAllBitmap);

                    try {
                        // The name includes SystemClock.uptimeMillis(), so separate saves get
                        // different names.
                        picPath = Environment.getExternalStorageDirectory().toString()
                                + "/DCIM/" + // inside the sdcard
                                "Bitmap"
                                + "[" + SystemClock.uptimeMillis() + "]" + ".png";
                        FileOutputStream out = new FileOutputStream(picPath);
                        // This written file, not the picked original, is what is uploaded; quality
                        // 100 applies to the already compressed bitmap.
                        carAllBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_all_file = new File(picPath);
                    car_all_photo.setImageBitmap(carAllBitmap);
                } else if (mTakePhotoType == 1) {
                    // Detail slot, sent as car_detail_picture.
                    carDetailBitmap = PicUtill.resizeBitmap(picPath, 1080, 1920);
                    carDetailBitmap = PicUtill.compressImage(carDetailBitmap);

                    try {
                        picPath = Environment.getExternalStorageDirectory().toString()
                                + "/DCIM/" + // inside the sdcard
                                "Bitmap"
                                + "[" + SystemClock.uptimeMillis() + "]" + ".png";
                        FileOutputStream out = new FileOutputStream(picPath);
                        carDetailBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_detail_file = new File(picPath);
                    car_detail_photo.setImageBitmap(carDetailBitmap);
                } else if (mTakePhotoType == 2) {
                    // Slot 2 is sent as car_trunk_picture.
                    carLastBitmap = PicUtill.resizeBitmap(picPath, 1080, 1920);
                    carLastBitmap = PicUtill.compressImage(carLastBitmap);

                    try {
                        picPath = Environment.getExternalStorageDirectory().toString()
                                + "/DCIM/" + // inside the sdcard
                                "Bitmap"
                                + "[" + SystemClock.uptimeMillis() + "]" + ".png";
                        FileOutputStream out = new FileOutputStream(picPath);
                        carLastBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    car_last_file = new File(picPath);
                    car_last_photo.setImageBitmap(carLastBitmap);
                } else if (mTakePhotoType == 3) {
                    // Insurance slot, sent as car_safe_certificate.
                    insuranceBitmap = PicUtill.resizeBitmap(picPath, 1080, 1920);
                    insuranceBitmap = PicUtill.compressImage(insuranceBitmap);

                    try {
                        picPath = Environment.getExternalStorageDirectory().toString()
                                + "/DCIM/" + // inside the sdcard
                                "Bitmap"
                                + "[" + SystemClock.uptimeMillis() + "]" + ".png";
                        FileOutputStream out = new FileOutputStream(picPath);
                        insuranceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    insurance_file = new File(picPath);
                    insurance_photo.setImageBitmap(insuranceBitmap);
                }
            } else if (requestCode == CHOOSE_CAR_BRAND) {
                // The displayed brand is the English name, a space and the Chinese name; that same
                // string is passed to the model picker.
                String name_cn = data.getStringExtra("name_cn");
                String name_en = data.getStringExtra("name_en");
                brand_id = data.getStringExtra("brand_id");
                brand_name = name_en + " " + name_cn;
                car_brand_text.setText(brand_name);
                car_brand_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
                // A new brand clears the model text and model_id, so a model from the old brand
                // cannot be submitted; the empty model text then fails validation until a model is
                // picked.
                car_model_text.setText("");
                car_model_text.setHint("点击添加");
                car_model_text.setHintTextColor(getResources().getColor(R.color.table_text_gray));
                model_id = "";
            } else if (requestCode == CHOOSE_CAR_MODEL) {
                String name_cn = data.getStringExtra("model_name_cn");
                // model_id is what gets uploaded; the Chinese model name is only shown.
                model_id = data.getStringExtra("model_id");
                car_model_text.setText(name_cn);
                car_model_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
    }


    /**
     * 上传新增车辆的信息
     */
    private void updateChange() {
        // Reads the spinners' actual selections. Spinner reports -1 when nothing can be selected,
        // for example when the insurance list is still empty, and the check below rejects that.
        insurancePosition = insurance_spinner.getSelectedItemPosition();
        carDatePosition = car_date_spinner.getSelectedItemPosition();


        //获取参数的集合
        Map<String, Object> usersInfoState;
        // Starts from the shared user parameter map and adds the car fields to it.
        usersInfoState = UserStateUtil.getInstace().getUserInfoParams();

        if (carDatePosition == -1 || insurancePosition == -1 || TextUtils.isEmpty(seats_number.getText().toString())
                || TextUtils.isEmpty(car_number.getText().toString()) || TextUtils.isEmpty(insurance_date.getText().toString())
                || TextUtils.isEmpty(car_model_text.getText().toString()) || TextUtils.isEmpty(car_brand_text.getText().toString())) {
            Utils.showShortToast("请填写完整信息");
            // The latch is reopened because no request was sent.
            first_press = true;
            return;
        }

        // Safe to index only because insuranceData and the adapter list are the same list, set
        // together in getInsurance.
        InsuranceInfo insuranceInfo = insuranceData.get(insurancePosition);
        String chosenYear = year.get(carDatePosition);

        usersInfoState.put("brand_id", brand_id);
        usersInfoState.put("model_id", model_id);
        usersInfoState.put("insurance_id", insuranceInfo.getInsurance_id());
        // Drops the last character, the year suffix, so "1971年" becomes "1971".
        String manufactured_year = chosenYear.substring(0, chosenYear.length() - 1);
        usersInfoState.put("manufactured_year", manufactured_year);
        // File values in the map are what upload sends as the four pictures.
        usersInfoState.put("car_full_picture", car_all_file);
        usersInfoState.put("car_detail_picture", car_detail_file);
        usersInfoState.put("car_trunk_picture", car_last_file);
        usersInfoState.put("car_safe_certificate", insurance_file);
        usersInfoState.put("insurance_date", insurance_date.getText());
        usersInfoState.put("seats", seats_number.getText().toString());
        usersInfoState.put("matriculation", car_number.getText().toString());

        // onStart shows the loading tip. onResult or onError hides it and reopens the latch.
        httpTools.upload("https://www.app.example/app/cars",
                usersInfoState,
                new HttpCallback() {
                    @Override
                    public void onStart() {
                        setLoadingTips();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onResult(String string) {
                        // Any server reply, success or not, allows another save attempt.
                        first_press = true;
                        hideLoadingTips();
                        ResponseArray responseObject = JSON.parseObject(string, ResponseArray.class);
                        // On success the local copies of the full, detail and trunk photos are
                        // deleted before the screen closes.
                        if (responseObject.isSuccess()) {

                            if (car_all_file != null && car_all_file.exists()) {
                                car_all_file.delete();
                            }
                            if (car_detail_file != null && car_detail_file.exists()) {
                                car_detail_file.delete();
                            }
                            if (car_last_file != null && car_last_file.exists()) {
                                car_last_file.delete();
                            }

                            Utils.showShortToast("添加成功");

                            finish();
                        } else {
                            // The server's message is shown, and the form stays filled so the user
                            // can correct it and save again.
                            Utils.showShortToast(responseObject.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Transport failures only show a generic network message; the form and
                        // photos stay as they were.
                        first_press = true;
                        hideLoadingTips();
                        Utils.showShortToast("请检查网络");
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onLoading(long count, long current) {

                    }
                }

        );
    }

    /**
     * 选择日期后刷新时间显示
     */
    @Override
    public void onDatePick(String date) {
        // Switches from hint colour to the normal text colour once a date is set.
        insurance_date.setText(date);
        insurance_date.setTextColor(getResources().getColor(R.color.text_dark_gray));
    }

    /**
     * 获取可以选择的时间
     */
    public void getResource() {
        // One entry per year from the current year down to 1970. If nowYear were 1972, total_years
        // = 1972 - 1970 + 1 = 3, giving "1972年", "1971年", "1970年".
        int nowYear = DateHelper.getNowYear();
        int little_year = 1970;
        int total_years = nowYear - little_year + 1;
        year = new ArrayList<>();
        for (int i = 0; i < total_years; i++, nowYear--)
            year.add(String.valueOf(nowYear) + "年");
    }

    /**
     * 保险种类
     */
    private void getInsurance() {
        // Fetches the insurance types with the user's base parameters; the result fills both
        // insuranceData and the spinner adapter.
        Map<String, Object> usersInfo = UserStateUtil.getInstace().getUserInfoParams();

        httpTools.get("https://www.app.example/app/cars/insurances", usersInfo, new HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray<InsuranceInfo> responseArray = JSON.parseObject(string, new TypeReference<ResponseArray<InsuranceInfo>>() {
                });

                // A failed response only shows its error message, and errors are not reported, so
                // insuranceData stays null and the spinner stays empty.
                if (responseArray != null && responseArray.isSuccess()) {
                    insuranceData = responseArray.getData();
                    insuranceSpinnerAdapter.setList(insuranceData);
                    // INVISIBLE hides the spinner but keeps its layout space; onClick shows it
                    // again before opening the dropdown.
                    insurance_spinner.setVisibility(View.INVISIBLE);
                } else if (responseArray != null) {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }


            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(Exception ex) {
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
     * Returns both edit underlines to the normal line colour; onClick calls it before handling
     * every tap.
     */
    public void deleteChoose() {
        car_number_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        seat_line.setBackgroundColor(getResources().getColor(R.color.line_color));
    }
}
