/*
 * Shows a form for adding a temporary guide, or, when started with the "deliver_order" or
 * "change_driver" extra, a read-only view of an existing guide used to confirm assigning or
 * reassigning a booking. onCreate reads those two flags, builds the views, attaches listeners and
 * requests the insurance list. That request's callback fills the spinner and, in either assign
 * mode, calls setData to copy the intent extras into the locked form. The add button then either
 * checks the form and uploads it as a multipart request, or asks for confirmation and posts the
 * booking/driver pair. The first_press flag is shared by all of these paths to block repeat
 * submissions.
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
import android.widget.AdapterView;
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
import com.android.volley.ext.tools.BitmapTools;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.InsuranceSpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.FinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.Constants;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles its own clicks, spinner selections and date picks, so every callback below dispatches on
 * view id or updates the form fields directly.
 */
public class AddTemporaryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerFragment.OnDatePick {
    private LinearLayout insurance_layout, insurance_date_layout;
    private Spinner insurance_spinner;
    private PhotoLayout driver_card_photo, insurance_photo;
    private EditText temporary_guide_name, temporary_guide_phone, temporary_guide_weixin;
    private TextView insurance_date, add, insurance_text, country_code,right_text,insurance_tv,deliver_order_tv;
    /**
     * tempFile is the fixed camera output path. The two other files are set only after a picked
     * image has been resized and saved again, and submission checks them.
     */
    private File driver_card_file, insurance_file, tempFile = new File(Constants.APP_PATH, "temp.jpg");
    private InsuranceSpinnerAdapter spinnerAdapter;
    private BitmapTools bitmapTools;
    private HttpTools httpTools;
    /**
     * Stays -1 until the insurance row is tapped at least once, and validation refuses to submit
     * while it is -1. It records that the picker was opened, not which item was chosen.
     */
    private int spinnerSelected = -1;
    /**
     * Set just before the photo dialog opens: 0 routes the returned image to the driver card slot
     * and 1 to the insurance slot.
     */
    private int mPick;
    private InsuranceInfo selectedInsurance;
    private String insurance_date_string,country_code_string,driver_name, driver_weixin, driver_mobile, driver_picture, booking_id, driver_id,safe_certificate;
    /**
     * first_press starts true. Pressing add sets it to false, and each failure, cancel or server
     * reply sets it back, so a submission already in flight cannot be sent twice.
     */
    private boolean deliver_order,change_driver,first_press=true;
    private Bitmap driverBitmap, insuranceBitmap;
    private Intent intent;
    private Dialog sureMainDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_temporary);
        // Built with the application instance rather than this Activity, so the HTTP helper does
        // not depend on this screen's context.
        httpTools = new HttpTools(MainApplication.getInstance());
        intent = getIntent();
        // Both modes default to false, which means a plain add-guide screen.
        deliver_order = intent.getBooleanExtra("deliver_order", false);
        change_driver = intent.getBooleanExtra("change_driver", false);
        initViews();
        initListeners();
        // Must run after initViews, because its callback writes into spinnerAdapter and may call
        // setData, which uses every view field.
        getInsurance();
    }

    private void initViews() {
        initToolbar("");
        deliver_order_tv=initTextView(R.id.deliver_order_tv);
        // The assignment label appears in both assign modes and is hidden when adding a guide.
        if (deliver_order ||change_driver) {
            deliver_order_tv.setVisibility(View.VISIBLE);
        }else {
            deliver_order_tv.setVisibility(View.GONE);
        }
        temporary_guide_name = initEditText(R.id.temporary_guide_name);
        temporary_guide_phone = initEditText(R.id.temporary_guide_phone);
        temporary_guide_weixin = initEditText(R.id.temporary_guide_weixin);
        insurance_layout = initLinearLayout(R.id.insurance_layout);
        driver_card_photo = (PhotoLayout) findViewById(R.id.driver_card_photo);
        insurance_photo = (PhotoLayout) findViewById(R.id.insurance_photo);
        insurance_date_layout = initLinearLayout(R.id.insurance_date_layout);
        insurance_spinner = (Spinner) findViewById(R.id.insurance_spinner);
        insurance_text = initTextView(R.id.insurance_text);
        add = initTextView(R.id.add);
        insurance_date = initTextView(R.id.insurance_date);
        country_code = initTextView(R.id.country_code);
        insurance_tv=initTextView(R.id.insurance_tv);
        spinnerAdapter = new InsuranceSpinnerAdapter(this);
        insurance_spinner.setAdapter(spinnerAdapter);
        // setPopupBackgroundResource is only available from API 16 (Jelly Bean), so older devices
        // keep the default popup background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            insurance_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
    }

    private void initListeners() {
        // In deliver_order mode the photo, insurance, date and country inputs get no listeners at
        // all. In change_driver mode they are attached here and cleared again later in setData.
        if (!deliver_order) {
            driver_card_photo.setOnClickListener(this);
            insurance_photo.setOnClickListener(this);
            insurance_spinner.setOnItemSelectedListener(this);
            insurance_layout.setOnClickListener(this);
            insurance_date_layout.setOnClickListener(this);
            country_code.setOnClickListener(this);
        }
        // The add button is always wired, because it submits in every mode.
        add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_code:
                GoActivityHelper.goToCountryActivity(this);
                break;
            case R.id.insurance_layout:
                // Marks that the user has opened the picker. The actual choice arrives through
                // onItemSelected.
                spinnerSelected = 0;
                insurance_spinner.performClick();
                // In add mode the spinner is left INVISIBLE after the insurance list loads, so it
                // is revealed only once the row is tapped.
                insurance_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.insurance_date_layout:
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.add:
                // The flag is cleared before any checks. Every branch below that ends without a
                // request must set it back, or the button stops responding.
                if (first_press) {
                    first_press=false;
                    if (!deliver_order && !change_driver) {
                        String name = temporary_guide_name.getText().toString();
                        String phone = temporary_guide_phone.getText().toString();
                        String weixin = temporary_guide_weixin.getText().toString();
                        String date = insurance_date.getText().toString();
                        String code=country_code.getText().toString();
                        // All of these are required: the text fields, a country code that is no
                        // longer the placeholder label, a driver photo (either a newly picked file
                        // or an existing remote path), a spinner item, the opened picker, an
                        // insurance photo file and a date.
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(weixin) && !code.equals("国家码")&&
                                (driver_card_file != null||!TextUtils.isEmpty(driver_picture)) && selectedInsurance != null && spinnerSelected != -1 && insurance_file != null && !TextUtils.isEmpty(date)) {
                            uploadData();
                        } else {
                            Utils.showShortToast("请填写完整信息");
                            first_press=true;
                        }
                    }else {
                        // Both dialogs work the same way: dismiss first, then confirm calls
                        // deliverOrder and cancel re-enables the add button. Only the title and
                        // message differ, and the message names the guide from the intent extras.
                        if (change_driver){
                            sureMainDialog = DialogHelper.sureMainDialog(this, "改派导游", "本订单只有1次改派机会，是否确定将\n订单改派给" + driver_name + "(" + driver_mobile + ")", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        deliverOrder();
                                    } else if (v.getId() == R.id.btn_cancel) {
                                        first_press=true;
                                    }
                                }
                            });
                        }else {
                            sureMainDialog = DialogHelper.sureMainDialog(this, "订单指派信息", "确认将订单指派给" + driver_name + "(" + driver_mobile + ")", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        deliverOrder();
                                    } else if (v.getId() == R.id.btn_cancel) {
                                        first_press=true;
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.driver_card_photo:
                // Set before showing the dialog, because onActivityResult reads mPick to decide
                // which photo slot the result fills.
                mPick = 0;
                showPhotoDialog("上传照片");
                break;
            case R.id.insurance_photo:
                mPick = 1;
                showPhotoDialog("上传照片");
                break;
        }
    }

    /**
     * Offers camera or gallery. Each choice starts an activity for result with its own request
     * code, and onActivityResult branches on that code.
     */
    private void showPhotoDialog(String title) {
        /** 弹出对话框 */
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setPositiveButton("拍照", new
                DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // EXTRA_OUTPUT makes the camera write to tempFile. That is why the TO_TAKE_PHOTO
                // branch reads the file instead of the returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = Uri.fromFile(tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, GoActivityHelper.TO_TAKE_PHOTO);
            }
        }).setNegativeButton("相册",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent albumIntent = new Intent(Intent.ACTION_PICK);
                        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(albumIntent, GoActivityHelper.TO_LOOK_PHOTO);
                    }
                }
        ).create();
        // Tapping outside or pressing back just closes the dialog without starting anything, and
        // mPick keeps its new value.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so an earlier photo or country code stays in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                String filePath;
                if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                    //拍照
                    filePath = tempFile.getAbsolutePath();
                } else {
                    // 点击相册
                    Uri uri = data.getData();
                    // The gallery returns a content Uri, which PicUtill turns into a file path
                    // that resizeBitmap can open.
                    filePath = PicUtill.getRealFilePath(this, uri);
                }
                if (mPick == 0) {
                    //压缩质量
                    driverBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                    try {
                        // The name includes uptimeMillis, so each pick writes a new file in DCIM
                        // instead of overwriting the last one.
                        filePath = Environment.getExternalStorageDirectory()
                                .toString() + "/DCIM/Bitmap["
                                + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(filePath);
                        driverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the write fails, the method returns before the file field and preview
                        // are updated, so the slot keeps its previous image.
                        return;
                    }
                    driver_card_file = new File(filePath);
                    driver_card_photo.setImageBitmap(driverBitmap);
                } else if (mPick == 1) {
                    // Same steps as the driver card branch, but the results go to the insurance
                    // bitmap, file and preview.
                    insuranceBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                    try {
                        filePath = Environment.getExternalStorageDirectory()
                                .toString() + "/DCIM/Bitmap["
                                + SystemClock.uptimeMillis() + "].png";
                        FileOutputStream out = new FileOutputStream(filePath);
                        insuranceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                        Log.e("save_pic", "已保存");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    insurance_file = new File(filePath);
                    insurance_photo.setImageBitmap(insuranceBitmap);
                }
            }else if (requestCode == GoActivityHelper.RESPONSE_CODE_COUNTRY){
                 // The country picker returns the chosen code under "country_val". The darker text
                 // colour marks the field as filled in, unlike the placeholder grey.
                 String country_val=data.getStringExtra("country_val");
                country_code.setText(country_val);
                country_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
    }

    /**
     * Called only after validation in onClick. The callbacks below manage the loading tips and
     * reset first_press.
     */
    private void uploadData() {
        // Writes the kept bitmaps to new files through PhotoUtils, replacing the files saved in
        // onActivityResult with the ones actually sent.
        driver_card_file = PhotoUtils.writePhotoFile(driverBitmap).getFile();
        insurance_file = PhotoUtils.writePhotoFile(insuranceBitmap).getFile();
        // Starts from the shared user parameters and adds the form fields to them.
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        String name = temporary_guide_name.getText().toString();
        String phone = temporary_guide_phone.getText().toString();
        String weixin = temporary_guide_weixin.getText().toString();
        params.put("full_name", name);
        params.put("weixin", weixin);
        params.put("mobile", phone);
        // picture is sent as a File when a photo was picked, and otherwise as the existing remote
        // path string.
        if (driver_card_file==null){
            params.put("picture",driver_picture);
        }else {
            params.put("picture", driver_card_file);
        }
        // selectedInsurance cannot be null here, because validation checked it before uploadData
        // was called.
        params.put("insurance_id", selectedInsurance.getInsurance_id());
        params.put("insurance_date", insurance_date.getText().toString());
        params.put("safe_certificate", insurance_file);
        params.put("country_code", country_code.getText().toString());
        // A multipart upload, since the params map holds File values.
        httpTools.upload("https://www.backend.example/app/drivers", params, new HttpCallback() {
            @Override
            public void onError(Exception ex) {
                // A network error re-enables the add button and keeps all entered data so the user
                // can retry.
                first_press=true;
                Utils.showShortToast("请检查网络");
            }
            @Override
            public void onStart() {
                setLoadingTips();
            }
            @Override
            public void onLoading(long total, long current) {
            }
            @Override
            public void onFinish() {
                hideLoadingTips();
            }
            @Override
            public void onResult(String result) {
                // Reset on every server reply, success or not. On failure the user sees the
                // server's error message and can submit again.
                first_press=true;
                ResponseArray responseArray = JSON.parseObject(result, new TypeReference<ResponseArray>() {
                });
                if (responseArray.isSuccess()) {
                    // After success the photo files written for the upload are deleted before the
                    // screen closes.
                    if (driver_card_file.exists()){
                        driver_card_file.delete();
                    }
                    if (insurance_file.exists()){
                        insurance_file.delete();
                    }
                    Utils.showShortToast("添加成功");
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Runs only from the insurance callback in assign modes, once the adapter holds the list,
     * because the insurance_id lookup below searches that list.
     */
    private void setData() {
        driver_name=intent.getStringExtra("driver_name");
        driver_weixin=intent.getStringExtra("driver_weixin");
        driver_mobile=intent.getStringExtra("driver_mobile");
        driver_picture=intent.getStringExtra("driver_picture");
        booking_id=intent.getStringExtra("booking_id");
        driver_id=intent.getStringExtra("driver_id");
        temporary_guide_weixin.setText(driver_weixin);
        temporary_guide_phone.setText(driver_mobile);
        insurance_date.setText(insurance_date_string);
        // Empty extras get a hint: "not filled" wording when viewing an order assignment, and "tap
        // to add" wording otherwise.
        if (TextUtils.isEmpty(driver_name)){
            if (deliver_order){
                temporary_guide_name.setHint("未填写");
            }else {
                temporary_guide_name.setHint("点击添加");
            }
        }
        if (TextUtils.isEmpty(driver_weixin)){
            if (deliver_order){
                temporary_guide_weixin.setHint("未填写");
            }else {
                temporary_guide_weixin.setHint("点击添加");
            }
        }
        if (TextUtils.isEmpty(driver_mobile)){
            if (deliver_order){
                temporary_guide_phone.setHint("未填写");
            }else {
                temporary_guide_phone.setHint("点击添加");
            }
        }
        if (TextUtils.isEmpty(driver_name)){
            if (deliver_order){
                temporary_guide_name.setHint("未填写");
            }else {
                temporary_guide_name.setHint("点击添加");
            }
        }
        // Grey text marks a missing code. A present code is shown in the darker filled-in colour.
        country_code_string=intent.getStringExtra("country_code");
        if (!TextUtils.isEmpty(country_code_string)){
            country_code.setText(country_code_string);
            country_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }else {
            country_code.setTextColor(getResources().getColor(R.color.table_text_gray));
        }
        insurance_date_string=intent.getStringExtra("insurance_date");
        temporary_guide_name.setText(driver_name);
        temporary_guide_weixin.setText(driver_weixin);
        temporary_guide_phone.setText(driver_mobile);
        // With no date the label shows the mode-specific placeholder text in grey. Otherwise it
        // shows the date from the intent.
        if (TextUtils.isEmpty(insurance_date_string)){
            if (deliver_order){
                insurance_date.setText("未填写");
            }else {
                insurance_date.setText("点击添加");
            }
            insurance_date.setTextColor(getResources().getColor(R.color.table_text_gray));
        }else {
            insurance_date.setText(insurance_date_string);
        }
        List<InsuranceInfo> insuranceInfoList=spinnerAdapter.getList();
        // No insurance_id means the placeholder label is shown. Otherwise the list is searched for
        // the entry with the same id.
        if (TextUtils.isEmpty(intent.getStringExtra("insurance_id"))){
            if (deliver_order){
                insurance_tv.setText("未填写");
            }else {
                insurance_tv.setText("点击添加");
            }
            insurance_tv.setTextColor(getResources().getColor(R.color.table_text_gray));
        }else {
            for (int i = 0; i < insuranceInfoList.size(); i++) {
                InsuranceInfo insuranceInfo=insuranceInfoList.get(i);
                if (insuranceInfo.getInsurance_id().equals(intent.getStringExtra("insurance_id"))) {
                    // deliver_order shows the insurance name as plain text and hides the spinner.
                    // change_driver selects the matching spinner row instead, which fires
                    // onItemSelected and sets selectedInsurance.
                    if (deliver_order) {
                        insurance_tv.setText(spinnerAdapter.getMyItem(i).getInsurance());
                        insurance_spinner.setVisibility(View.GONE);
                    } else {
                        insurance_spinner.setSelection(i);
                        insurance_spinner.setVisibility(View.VISIBLE);
                        insurance_tv.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Removing the key listeners makes the text fields read-only while keeping their text
        // visible. Clearing the click listeners stops the photos, insurance and date from being
        // changed.
        temporary_guide_name.setKeyListener(null);
        temporary_guide_weixin.setKeyListener(null);
        temporary_guide_phone.setKeyListener(null);
        driver_card_photo.setOnClickListener(null);
        insurance_layout .setOnClickListener(null);
        insurance_photo.setOnClickListener(null);
        insurance_date_layout.setOnClickListener(null);
        bitmapTools = new BitmapTools(this);
        // The button label follows the mode: reassign for change_driver, assign otherwise.
        if (change_driver){
            add.setText("确认改派");
        }else {
            add.setText("确认派单");
        }
        // Builds a no-cache Volley queue and requests two images. The stored relative paths are
        // appended to the server host, and results are decoded as RGB_565 with no size limit (0,
        // 0).
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        ImageRequest pictureRequest = new ImageRequest(this,
                "https://www.backend.example" + driver_picture,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        // A null bitmap is skipped, and onErrorResponse does nothing, so a failed
                        // load leaves the photo slot as it was.
                        if (response != null) {
                            driver_card_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(pictureRequest);
        // The insurance certificate image is loaded into insurance_photo the same way as the
        // driver picture.
        safe_certificate=intent.getStringExtra("safe_certificate");
        ImageRequest certificateRequest = new ImageRequest(this,
                "https://www.backend.example" + safe_certificate,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            insurance_photo.setImageBitmap(response);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        requestQueue.add(certificateRequest);
    }

    /**
     * Sends only booking_id and driver_id, both read from the intent in setData, so it relies on
     * setData having run first.
     */
    private void deliverOrder() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        params.put("driver_id", driver_id);
        httpTools.post("https://www.backend.example/app/bookings/choose", params, new HttpCallback() {
            @Override
            public void onError(Exception ex) {
                first_press=true;
                Utils.showShortToast("请检查网络");
            }
            @Override
            public void onStart() {
                setLoadingTips();
            }
            @Override
            public void onLoading(long total, long current) {
            }
            @Override
            public void onFinish() {
                hideLoadingTips();
            }
            @Override
            public void onResult(String result) {
                // Reset on every reply so a rejected assignment can be tried again after the error
                // message.
                first_press=true;
                ResponseArray responseArray = JSON.parseObject(result, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // Only a reassignment records an analytics event, and its property map is
                    // empty.
                    if (change_driver){
                        HashMap<String,Object> map=new HashMap<>();
                        ZhugeSDK.getInstance().track(MainApplication.getInstance(),"改派导游次数",map);
                    }
                    // Posts FinishEvent(true) on the default EventBus so any subscribers are
                    // notified, then closes this screen.
                    EventBus.getDefault().post(new FinishEvent(true));
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also fires for the spinner's initial selection once the adapter has items, which is why
        // validation needs spinnerSelected as a separate check that the user opened the picker.
        selectedInsurance = spinnerAdapter.getMyItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Loads the insurance options for the spinner. Errors, a null parse result and the lifecycle
     * callbacks are all ignored silently, so the screen just stays without options.
     */
    private void getInsurance() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.backend.example/app/cars/insurances", params, new HttpCallback() {
            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String result) {
                Log.e("response_data", result);
                ResponseArray<InsuranceInfo> responseArray = JSON.parseObject(result, new
                        TypeReference<ResponseArray<InsuranceInfo>>() {
                        });
                if (responseArray != null) {
                    if (responseArray.isSuccess()) {
                        // The list must be set before setData, because setData finds the
                        // preselected insurance by scanning this adapter's list.
                        spinnerAdapter.setList(responseArray.getData());
                        if (deliver_order||change_driver){
                            setData();
                        }else {
                            // In add mode the spinner stays hidden until the insurance row is
                            // tapped.
                            insurance_spinner.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Utils.showShortToast(responseArray.getErrorMsg());
                    }
                }
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    public void onDatePick(String date) {
        insurance_date.setText(date);
    }
}
