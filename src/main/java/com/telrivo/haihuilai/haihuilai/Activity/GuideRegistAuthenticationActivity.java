/*
 * Runs the last identity-check step of a registration flow: it loads the insurance options, then
 * the user's saved identification pictures, lets the user replace three photos (license, license
 * with user, insurance certificate), uploads each new photo at once, then submits the form and
 * asks the server to lock the account for review. Startup runs getInsurance, then getPic, then
 * setData; a photo goes showPhotoDialog, onActivityResult, then getTmpDraw; submission goes
 * onClick on next_step, uploadInfo, then setCheck. mTakePhotoType is set when a photo slot is
 * tapped and read when the picture comes back. EventBus registration in onCreate pairs with
 * unregistration in onDestroy, and a RegistFish event closes the screen.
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
import android.widget.AdapterView;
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
import com.telrivo.haihuilai.haihuilai.EntityClass.IdentificationPic;
import com.telrivo.haihuilai.haihuilai.EntityClass.InsuranceInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.TmpPicture;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click, spinner-selection and date-pick listener, so every callback below reads
 * and writes the same fields.
 */
public class GuideRegistAuthenticationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerFragment.OnDatePick {
    /**
     * Each slot shows the saved server image from setData until a new upload replaces it in
     * getTmpDraw.
     */
    private PhotoLayout driver_card_photo, drivercard_with_user_photo, insurance_photo;
    /**
     * Insurance option last reported by the spinner through onItemSelected; stays null until the
     * spinner first reports a selection, and submission is refused while it is null.
     */
    private InsuranceInfo myItem;
    private InsuranceSpinnerAdapter spinnerAdapter;
    private LinearLayout insurance_layout, insurance_date_layout;
    private Spinner insurance_spinner;
    private Bitmap insuranceBitmap;
    /**
     * Saved identification data from getPic; next_step does nothing while this is null, and its
     * paths are the fallback for any photo not re-uploaded this session.
     */
    private IdentificationPic picData;
    /**
     * Local JPEG copies written under DCIM before upload; getTmpDraw deletes each one once the
     * server accepts it.
     */
    private File driver_with_user_file, driver_card_file, insurance_file;
    private TextView next_step, insurance_text, insurance_date;
    private Bitmap driverBitmap, driverWithUserBitmap;
    /**
     * Server paths returned by the picture upload; null means no new photo was uploaded in this
     * session, so validation and uploadInfo use the matching picData path instead.
     */
    private String insuranceUrl, driverUrl, driverWithUserUrl;
    /**
     * spinnerSelected stays -1 until the insurance picker is opened or setData finds the saved
     * insurance id, and -1 blocks submission. mTakePhotoType holds the slot (0, 1 or 3) that the
     * next returned picture belongs to.
     */
    private int spinnerSelected = -1, mTakePhotoType = 0;
    private HttpTools mHttpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_regist_authentication);
        // Views must be bound before initListeners attaches handlers to them.
        initViews();
        initListeners();
        // mHttpTools must exist before getInsurance, which starts the startup request chain.
        mHttpTools = new HttpTools(this);
        // getInsurance calls getPic only after the adapter list is filled, so setData can match
        // the saved insurance id against real options.
        getInsurance();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        initToolbar("身份认证（4/4）");
        driver_card_photo = (PhotoLayout) findViewById(R.id.driver_card_photo);
        drivercard_with_user_photo = (PhotoLayout) findViewById(R.id.drivercard_with_user_photo);
        insurance_photo = (PhotoLayout) findViewById(R.id.insurance_photo);
        next_step = initTextView(R.id.next_step);
        insurance_text = initTextView(R.id.insurance_text);
        insurance_layout = initLinearLayout(R.id.insurance_layout);
        insurance_date_layout = initLinearLayout(R.id.insurance_date_layout);
        insurance_spinner = (Spinner) findViewById(R.id.insurance_spinner);
        insurance_date = initTextView(R.id.insurance_date);
        spinnerAdapter = new InsuranceSpinnerAdapter(this);
        spinnerAdapter = new InsuranceSpinnerAdapter(this);
        insurance_spinner.setAdapter(spinnerAdapter);
        // setPopupBackgroundResource on Spinner exists only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            insurance_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
    }

    private void initListeners() {
        driver_card_photo.setOnClickListener(this);
        drivercard_with_user_photo.setOnClickListener(this);
        insurance_photo.setOnClickListener(this);
        next_step.setOnClickListener(this);
        insurance_spinner.setOnItemSelectedListener(this);
        insurance_layout.setOnClickListener(this);
        insurance_date_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Photo slots open the source dialog, next_step validates and submits, and the two
        // insurance rows open the spinner or the date picker.
        switch (v.getId()) {
            case R.id.driver_card_photo:
                showPhotoDialog("上传照片");
                // Setting the slot after show() still works, because the dialog does not block and
                // the picture only arrives later in onActivityResult.
                mTakePhotoType = 0;
                break;
            case R.id.drivercard_with_user_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 1;
                break;
            case R.id.insurance_photo:
                showPhotoDialog("上传照片");
                mTakePhotoType = 3;
                break;
            case R.id.next_step:
                // Until getPic has succeeded there is no fallback data, so the button is ignored
                // without a message.
                if (picData == null) {
                    return;
                }
                // Each required photo counts as present if either a new upload URL exists or the
                // saved picData path is non-empty; for example driverUrl null with
                // picData.getLicense() empty shows the incomplete toast.
                if (spinnerSelected == -1 || (driverWithUserUrl == null && TextUtils.isEmpty(picData.getDriving_license()))
                        || (driverUrl == null && TextUtils.isEmpty(picData.getLicense()))
                        || myItem == null) {
                    Utils.showShortToast("信息未填完整");
                } else {
                    // The "无" option needs no date or certificate; any other option needs a
                    // non-empty date and a certificate, either uploaded now or already saved.
                    if (myItem.getInsurance().equals("无")) {
                    } else {
                        if (TextUtils.isEmpty(insurance_date.getText()) ||
                                (insuranceUrl == null && TextUtils.isEmpty(picData.getCar_safe_certificate()))) {
                            Utils.showShortToast("信息未填完整");
                            // Leaving the switch here skips uploadInfo.
                            break;
                        }
                    }
                    uploadInfo();
                }
                break;
            case R.id.insurance_layout:
                // Opening the picker alone marks the insurance choice as made; myItem itself is
                // filled by onItemSelected.
                spinnerSelected = 0;
                insurance_spinner.performClick();
                insurance_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.insurance_date_layout:
                // The chosen date comes back through onDatePick.
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
        }
    }

    /**
     * Closes the screen when a RegistFish with finish set is posted, which includes the one
     * setCheck posts after the review lock succeeds.
     */
    @Subscribe
    public void onEventMainThread(RegistFish event) {
        if (event.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both buttons start an activity for result, the camera screen with TO_TAKE_PHOTO and the
     * system gallery with TO_LOOK_PHOTO, and both results come back to onActivityResult.
     */
    private void showPhotoDialog(String title) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(GuideRegistAuthenticationActivity.this, UseCameraActivity.class);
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
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and unrelated request codes are ignored, so the slot and its photo stay
        // unchanged.
        if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_LOOK_PHOTO || requestCode == GoActivityHelper.TO_TAKE_PHOTO)) {
            String path = null;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (data != null) {
                    // The camera screen returns a file path in the "image_path" extra, while the
                    // gallery returns a content Uri that PicUtill.getRealFilePath turns into a
                    // path.
                    path = data.getStringExtra("image_path");
                    Log.i("123", path);
                }
            } else if (data != null) {
                Uri uri = data.getData();
                path = PicUtill.getRealFilePath(GuideRegistAuthenticationActivity.this, uri);
            }
            // Without a usable path nothing is uploaded, and the previous photo for the slot still
            // counts.
            if (path == null || path.equals(""))
                return;
            // Each slot repeats the same steps: scale the image with bounds 1080 by 1920, compress
            // it with PicUtill, write it as JPEG quality 100 to a new DCIM file, then upload that
            // file for the slot.
            if (mTakePhotoType == 0) {
                Bitmap bitmap = PicUtill.resizeBitmap(path, 1080, 1920);
                bitmap = PicUtill.compressImage(bitmap);
                driverBitmap = bitmap;
                String recordPicturePath = path;
                // save bitmap to the directory
                try {
                    // The file name carries SystemClock.uptimeMillis, so successive saves get
                    // distinct names.
                    recordPicturePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(recordPicturePath);
                    driverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the copy cannot be written, the method returns before upload, and
                    // driver_card_file and driverUrl keep their earlier values.
                    return;
                }
                driver_card_file = new File(recordPicturePath);
                // Type 0 makes getTmpDraw send the file as "license" and store the result in
                // driverUrl.
                getTmpDraw(driver_card_file, 0);
            } else if (mTakePhotoType == 1) {
                Bitmap bitmap = PicUtill.resizeBitmap(path, 1080, 1920);
                bitmap = PicUtill.compressImage(bitmap);
                driverWithUserBitmap = bitmap;
                String recordPicturePath = path;
                // save bitmap to the directory
                try {
                    recordPicturePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(recordPicturePath);
                    driverWithUserBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                driver_with_user_file = new File(recordPicturePath);
                // Type 1 uploads as "driving_license" and fills driverWithUserUrl.
                getTmpDraw(driver_with_user_file, 1);
            } else if (mTakePhotoType == 3) {
                Bitmap bitmap = PicUtill.resizeBitmap(path, 1080, 1920);
                bitmap = PicUtill.compressImage(bitmap);
                insuranceBitmap = bitmap;
                String recordPicturePath = path;
                // save bitmap to the directory
                try {
                    recordPicturePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + "Bitmap[" + SystemClock.uptimeMillis() + "].png";
                    FileOutputStream out = new FileOutputStream(recordPicturePath);
                    insuranceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Log.e("save_pic", "已保存");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                insurance_file = new File(recordPicturePath);
                // Type 3 uploads as "car_safe_certificate" and fills insuranceUrl.
                getTmpDraw(insurance_file, 3);
            }
        }
    }

    /**
     * Builds the submit parameters on top of the user-info map; for each photo field a new upload
     * URL wins over the saved picData path. Only next_step calls this, after validation, so myItem
     * and picData are non-null here.
     */
    private void uploadInfo() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if (driverWithUserUrl == null)
            params.put("driving_license", picData.getDriving_license());
        else
            params.put("driving_license", driverWithUserUrl);

        if (driverUrl == null)
            params.put("license", picData.getLicense());
        else
            params.put("license", driverUrl);
        
        // The date is always put first and is overwritten with an empty value below when the "无"
        // option is chosen.
        params.put("car_insurance_date", insurance_date.getText());
        params.put("car_insurance_id", myItem.getInsurance_id());
        // For "无" the certificate and date are sent empty; otherwise the certificate path and the
        // saved car_id from picData are sent.
        if (myItem.getInsurance().equals("无")) {
            params.put("safe_certificate", "");
            params.put("car_insurance_date", "");
        } else {
            if (insuranceUrl == null)
                params.put("car_safe_certificate", picData.getCar_safe_certificate());
            else
                params.put("car_safe_certificate", insuranceUrl);
            params.put("car_id", picData.getCar_id());
        }
        // onStart shows the loading tip, and onResult or onError hides it; on success setCheck
        // runs without showing the tip again.
        mHttpTools.post("https://www.backend.example/app/supplier_profiles/update_identification_auth", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                hideLoadingTips();
                // The reply is only checked for success and its error message, so a raw
                // ResponseArray is enough.
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    setCheck();
                } else
                    Utils.showShortToast(responseArray.getErrorMsg());
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Fetches the saved identification data. On success the loading tip stays up, and the image
     * callbacks in setData hide it; a server failure or network error hides it here.
     */
    private void getPic() {
        Map<String, Object> map = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.backend.example/app/supplier_profiles/identification_auth", map, new HttpCallback() {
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
                ResponseObject<IdentificationPic> responseObject = JSON.parseObject(string,
                        new TypeReference<ResponseObject<IdentificationPic>>() {
                        });
                if (responseObject.isSuccess()) {
                    // Stored in the field before setData so next_step validation and uploadInfo
                    // can fall back to it.
                    picData = responseObject.getData();
                    setData(picData);
                } else {
                    hideLoadingTips();
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Shows the saved date, selects the saved insurance option in the spinner, and starts three
     * image loads on a new no-cache Volley queue, each one built from the relative path in
     * picData.
     */
    private void setData(IdentificationPic picData) {
        String insurance_date_string = picData.getCar_insurance_date();
        insurance_date.setText(insurance_date_string);
        List<InsuranceInfo> list = spinnerAdapter.getList();
        // The spinner stays invisible unless some option's id matches the saved one; a match also
        // sets spinnerSelected so submission is allowed.
        insurance_spinner.setVisibility(View.INVISIBLE);
        // The loop does not stop at the first match, so if several ids match, the last one is
        // selected.
        for (int i = 0; i < list.size(); i++) {
            InsuranceInfo myItem = list.get(i);
            if (myItem.getInsurance_id().equals(picData.getCar_insurance_id())) {
                spinnerSelected = 0;
                // Selecting the position makes the spinner report through onItemSelected, which is
                // where myItem is set.
                insurance_spinner.setSelection(i);
                insurance_spinner.setVisibility(View.VISIBLE);
            }
        }
        // Every success and error callback below hides the loading tip, so the first image to
        // finish removes it.
        RequestQueue requestQueue = Volley.newNoCacheRequestQueue(this);
        ImageRequest imageRequest = new ImageRequest(this, "https://www.backend.example" + picData.getLicense(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                hideLoadingTips();
                // A null bitmap leaves the slot's current picture in place.
                if (response != null)
                    driver_card_photo.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(imageRequest);
        ImageRequest drivingLImageRequest = new ImageRequest(this, "https://www.backend.example" + picData.getDriving_license(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                hideLoadingTips();
                if (response != null)
                    drivercard_with_user_photo.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(drivingLImageRequest);
        ImageRequest carSafImageRequest = new ImageRequest(this, "https://www.backend.example" + picData.getCar_safe_certificate(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                hideLoadingTips();
                if (response != null)
                    insurance_photo.setImageBitmap(response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingTips();
            }
        });
        requestQueue.add(carSafImageRequest);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Choosing "无" hides the date row, its label and the certificate photo slot and drops
        // insurance_file; insuranceUrl is kept, but uploadInfo does not send it for that option.
        myItem = spinnerAdapter.getMyItem(position);
        if (myItem.getInsurance().equals("无")) {
            insurance_file = null;
            insurance_date_layout.setVisibility(View.GONE);
            insurance_text.setVisibility(View.GONE);
            insurance_photo.setVisibility(View.GONE);
        } else {
            insurance_date_layout.setVisibility(View.VISIBLE);
            insurance_text.setVisibility(View.VISIBLE);
            insurance_photo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDatePick(String date) {
        insurance_date.setText(date);
    }

    /**
     * Loads the insurance options with has_no set to "1" on top of the user-info map.
     */
    private void getInsurance() {
        Map<String, Object> map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("has_no", "1");
        mHttpTools.get("https://www.backend.example/app/cars/insurances", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray<InsuranceInfo> responseArray = JSON.parseObject(string,
                        new TypeReference<ResponseArray<InsuranceInfo>>() {
                        });
                // Only a successful list fills the adapter and goes on to getPic; on a server
                // error or a network error getPic never runs, picData stays null, and next_step is
                // ignored.
                if (responseArray != null && responseArray.isSuccess()) {
                    List<InsuranceInfo> list = responseArray.getData();
                    spinnerAdapter.setList(list);
                    getPic();
                } else if (responseArray != null) {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Asks the server to lock the account for review, the last request of the submit chain.
     */
    private void setCheck() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.post("https://www.backend.example/app/accounts/lock_pending_review", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // The post reaches every RegistFish subscriber, including this activity,
                    // before MainActivity is opened and this screen finishes.
                    EventBus.getDefault().post(new RegistFish(true));
                    Intent intent = new Intent(GuideRegistAuthenticationActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Uploads one local file under the field name that matches the slot type; for any other type
     * no file is added. On success it records the returned server path for that slot and loads it
     * back into the slot's view.
     */
    private void getTmpDraw(File file, int type) {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if (type == 0) {
            params.put("license", file);
        } else if (type == 1) {
            params.put("driving_license", file);
        } else if (type == 3) {
            params.put("car_safe_certificate", file);
        }
        mHttpTools.upload("https://www.backend.example/app/supplier_profiles/pictures", params, new HttpCallback() {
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
                ResponseObject<TmpPicture> responseObject = JSON.parseObject(string,
                        new TypeReference<ResponseObject<TmpPicture>>() {
                        });
                if (responseObject.isSuccess()) {
                    final TmpPicture data = responseObject.getData();
                    final RequestQueue requestQueue = Volley.newNoCacheRequestQueue(GuideRegistAuthenticationActivity.this);
                    // The type parameter picks the local file to delete, the URL field to set and
                    // the view to refresh.
                    switch (type) {
                        case 0:
                            // The local copy is no longer needed once the server holds the
                            // picture; the returned URL now stands for this photo.
                            if (driver_card_file.exists())
                                driver_card_file.delete();
                            // From here driverUrl takes precedence over picData.getLicense() in
                            // validation and in uploadInfo.
                            driverUrl = data.getUrl();
                            ImageRequest imageRequest = new ImageRequest(GuideRegistAuthenticationActivity.this, "https://www.backend.example" + driverUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    // For slots 0 and 1 the loading tip is hidden only when a
                                    // bitmap arrives or the request fails, while slot 3 hides it
                                    // on any response.
                                    if (response != null) {
                                        hideLoadingTips();
                                        driver_card_photo.setImageBitmap(response);
                                    }
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(imageRequest);
                            break;
                        case 1:
                            if (driver_with_user_file.exists())
                                driver_with_user_file.delete();
                            // Takes precedence over picData.getDriving_license() from now on.
                            driverWithUserUrl = data.getUrl();
                            ImageRequest drivingLImageRequest = new ImageRequest(GuideRegistAuthenticationActivity.this, "https://www.backend.example" + driverWithUserUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    if (response != null) {
                                        hideLoadingTips();
                                        drivercard_with_user_photo.setImageBitmap(response);
                                    }
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(drivingLImageRequest);
                            break;
                        case 3:
                            if (insurance_file.exists())
                                insurance_file.delete();
                            // Takes precedence over picData.getCar_safe_certificate(), but only
                            // while a non-"无" option is selected.
                            insuranceUrl = data.getUrl();
                            ImageRequest carSafImageRequest = new ImageRequest(GuideRegistAuthenticationActivity.this, "https://www.backend.example" + insuranceUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    hideLoadingTips();
                                    if (response != null)
                                        insurance_photo.setImageBitmap(response);
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    hideLoadingTips();
                                }
                            });
                            requestQueue.add(carSafImageRequest);
                            break;
                    }
                } else {
                    // On a rejected upload the local file stays and the slot's URL is unchanged,
                    // so the earlier photo, if any, still counts.
                    hideLoadingTips();
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }
}
