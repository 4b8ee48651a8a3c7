/*
 * Shows the signed-in user's profile, fetched from the server on creation. When the "edt_info"
 * intent extra is true, the user can edit the contact fields, the starting year and two photos;
 * otherwise the fields are read-only and each tap shows a dialog saying the account is under
 * review. getData loads the profile, and setData fills the views and requests both photos through
 * the activity's own Volley queue. A new photo comes back in onActivityResult, where it is
 * resized, compressed, written to a file and uploaded by getTmpDraw, which keeps the returned URL.
 * The save button runs uploadDetail, which sends every field together with any new photo URLs. For
 * an account whose status is not "reviewed", a successful save leads to a confirmation dialog, and
 * confirming it runs uploadCheckStatus, which switches the screen to read-only and reloads it.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.telrivo.haihuilai.haihuilai.Adapter.SpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.PhotoHelper;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.TmpPicture;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.PhotoUtils;
import com.telrivo.haihuilai.haihuilai.Utils.PicUtill;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.PhotoLayout;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives every click itself through onClick and picks the action by view id, so adding a
 * clickable view means adding both a listener in initListener and a case in onClick.
 */
public class FleetSpaceDetailActivity extends BaseActivity implements View.OnClickListener {
    private EditText weixin_edt, email_edt, fleet_name, urgent_phone_name, urgent_phone_number;
    private TextView name, phone_number;
    private PhotoLayout driver_photo, drivercard_with_user_photo;
    private HttpTools mHttpTools;
    /**
     * Selects which photo slot the next camera or gallery result fills: 0 is driver_photo,
     * uploaded as "license", and 1 is drivercard_with_user_photo, uploaded as "driving_license".
     * onClick sets it and onActivityResult reads it.
     */
    private int mTakePhotoType = 0;
    /**
     * Read once from the intent in onCreate; uploadCheckStatus sets it to false after the account
     * is resubmitted for review.
     */
    private boolean edt_info;//判断是否可编辑相关信息
    private TextView right_text, check_msg, year_show;
    /**
     * Stays null until getData succeeds; until then onClick ignores the save button.
     */
    private UserInfo userInfo;
    /**
     * Temporary files that hold the compressed photos. Each is deleted once the server has
     * accepted its upload.
     */
    private File driver_card_file, driver_with_user_file;
    private Bitmap driverBitmap, driverWithUserBitmap;
    /**
     * Server paths returned for newly uploaded pictures. They stay null until a photo is uploaded
     * in this session, and uploadDetail sends only the non-null ones.
     */
    private String driverUrl, driverWithUserUrl;
    private LinearLayout year_layout;
    private Spinner year_spinner;
    private RelativeLayout year_pull;
    private TextView urgent_phone_area_code;
    /**
     * Year labels built by getResource, newest first. An item's index equals the current year
     * minus its year, and setData relies on this.
     */
    private List<String> years;
    private SpinnerAdapter yearSpinnerAdapter;
    private View weixin_line, urgent_phone_name_line, urgent_phone_number_line;
    /**
     * A no-cache request queue used only for image requests. It is stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of these calls matters: getResource must fill years before initViews hands the
        // list to the spinner adapter, and edt_info must be read before initViews and
        // initListener, since both branch on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_space_detail);
        mHttpTools = new HttpTools(MainApplication.getInstance());
        queue = Volley.newNoCacheRequestQueue(this);
        edt_info = getIntent().getBooleanExtra("edt_info", false);
        getResource();
        initViews();
        initListener();
        // Runs asynchronously, so the views stay empty until the profile response arrives.
        getData();

        //诸葛io统计个人信息页面的访问次数
        HashMap<String, Object> eventProperties = new HashMap<String, Object>();
        // Records one visit of this page with the analytics SDK, with no extra properties.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "个人信息页面访问次数统计", eventProperties);
    }

    /**
     * uploadCheckStatus calls this a second time. Each call looks up the views again and installs
     * a new spinner adapter, which resets the year selection until getData refills it.
     */
    private void initViews() {
        initToolbar("个人信息");
        year_pull = initRelativeLayout(R.id.year_pull);
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        year_show = initTextView(R.id.year_show);
        urgent_phone_area_code = initTextView(R.id.urgent_phone_area_code);
        urgent_phone_area_code.setClickable(false);
        name = initTextView(R.id.name);
        phone_number = initTextView(R.id.phone_number);
        weixin_edt = initEditText(R.id.weixin_edt);
        email_edt = initEditText(R.id.email_edt);
        fleet_name = initEditText(R.id.fleet_name);
        urgent_phone_name = initEditText(R.id.urgent_phone_name);
        urgent_phone_number = initEditText(R.id.urgent_phone_number);
        year_layout = initLinearLayout(R.id.year_layout);
        driver_photo = (PhotoLayout) findViewById(R.id.driver_photo);
        drivercard_with_user_photo = (PhotoLayout) findViewById(R.id.drivercard_with_user_photo);
        year_spinner = (Spinner) findViewById(R.id.year_spinner);
        yearSpinnerAdapter = new SpinnerAdapter(this);
        year_spinner.setAdapter(yearSpinnerAdapter);
        // setPopupBackgroundResource exists only from API 16, so older devices keep the default
        // popup background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            year_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        yearSpinnerAdapter.setList(years);
        check_msg = initTextView(R.id.check_msg);
        // In read-only mode the review notice is shown, but the save button's visibility is left
        // alone. That is why uploadCheckStatus hides it explicitly.
        if (edt_info == false) {
            check_msg.setVisibility(View.VISIBLE);
        } else {
            right_text.setVisibility(View.VISIBLE);
            check_msg.setVisibility(View.GONE);
        }
        weixin_line = findViewById(R.id.weixin_line);
        urgent_phone_name_line = findViewById(R.id.urgent_phone_name_line);
        urgent_phone_number_line = findViewById(R.id.urgent_phone_number_line);
    }

    public void initListener() {
        year_layout.setOnClickListener(this);
        urgent_phone_area_code.setOnClickListener(this);
        right_text.setOnClickListener(this);
        driver_photo.setOnClickListener(this);
        drivercard_with_user_photo.setOnClickListener(this);

        // Setting a null key listener stops typing but keeps the fields clickable, so taps still
        // reach onClick and show the review dialog.
        if (edt_info == false) {
            weixin_edt.setKeyListener(null);
            email_edt.setKeyListener(null);
            urgent_phone_name.setKeyListener(null);
            urgent_phone_number.setKeyListener(null);

            weixin_edt.setOnClickListener(this);
            email_edt.setOnClickListener(this);
            urgent_phone_name.setOnClickListener(this);
            urgent_phone_number.setOnClickListener(this);
        } else {
            // In editable mode the WeChat underline starts highlighted. Each editable field is
            // paired with its underline view through EditUtil.
            weixin_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
            EditUtil.setEditFocusChange(weixin_edt, weixin_line);
            EditUtil.setEditFocusChange(urgent_phone_name, urgent_phone_name_line);
            EditUtil.setEditFocusChange(urgent_phone_number, urgent_phone_number_line);

        }
    }

    /**
     * Builds year labels from the current year down to 1970, inclusive. For example, if the
     * current year is 30 years after 1970, total_years is 31, index 0 holds the current year and
     * index 30 holds "1970年".
     */
    public void getResource() {
        int nowYear = DateHelper.getNowYear();
        int little_year = 1970;//最小值
        int total_years = nowYear - little_year + 1;
        years = new ArrayList<>();
        for (int i = 0; i < total_years; i++) {
            // The post-decrement adds the current value first and then counts down, so each pass
            // adds the next older year.
            years.add(nowYear-- + "年");
        }
    }

    @Override
    public void onClick(View view) {
        // The cases for the four text fields fire only in read-only mode, because initListener
        // registers those listeners only then.
        switch (view.getId()) {
            case R.id.urgent_phone_area_code:
                if (edt_info == false) {
                    showDialog();
                } else {
                    // Highlights the emergency number underline, then opens the country picker.
                    // The chosen code returns in onActivityResult under RESPONSE_CODE_COUNTRY.
                    urgent_phone_number_line.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    GoActivityHelper.goToCountryActivity(this);
                }
                break;
            case R.id.weixin_edt:
                showDialog();
                break;
            case R.id.email_edt:
                showDialog();
                break;
            case R.id.urgent_phone_name:
                showDialog();
                break;
            case R.id.urgent_phone_number:
                showDialog();
                break;
            case R.id.year_layout:
                if (edt_info == false) {
                    showDialog();
                } else {
                    // Makes the spinner visible in case setData hid it, then opens its dropdown at
                    // once with performClick.
                    year_spinner.setVisibility(View.VISIBLE);
                    year_spinner.performClick();
                }
                break;
            case R.id.driver_photo:
                if (edt_info == false) {
                    showDialog();
                } else {
                    // The license photo is locked once the check status equals "reviewed"; the
                    // handheld photo has no such check.
                    if (!UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                        PhotoUtils.takePhoto(this);
                    } else {
                        Utils.showShortToast("此信息无法修改");
                    }
                }
                // The slot is set even when only a dialog or toast was shown. The camera result
                // arrives later, so this value is in place by then.
                mTakePhotoType = 0;
                break;
            case R.id.drivercard_with_user_photo:
                if (edt_info == false) {
                    showDialog();
                } else {
                    PhotoUtils.takePhoto(this);
                }
                mTakePhotoType = 1;
                break;
            case R.id.right_text:
                // A null userInfo means the profile has not loaded yet, so the save tap does
                // nothing.
                if (userInfo == null) {
                    return;
                }
                uploadDetail();
                break;
        }
    }

    /**
     * Checks first that WeChat is not empty, then checks the email format. On either failure it
     * shows a toast and sends nothing.
     */
    public void uploadDetail() {
        String weixin = weixin_edt.getText().toString().trim();
        if (TextUtils.isEmpty(weixin)) {
            Utils.showShortToast("微信不能为空");
        } else {
            // Starts from the account's base request parameters and adds the profile fields on top
            // of them.
            Map params = UserStateUtil.getInstace().getUserInfoParams();
            params.put("fullname", name.getText().toString());
            params.put("weixin", weixin_edt.getText().toString());
            String email = email_edt.getText().toString().trim();
            if (!Utils.isEmail(email)) {
                Utils.showShortToast("请输入正确的邮箱格式");
            } else {
                params.put("email", email);
                String year = year_spinner.getSelectedItem().toString();
                // Drops the trailing "年" from the label, so "N年" becomes "N".
                String started_year = year.substring(0, year.length() - 1);
                params.put("started_working_date", started_year);
                // team_name is taken from the loaded profile, not from the fleet_name field.
                String team_name = userInfo.getTeam_name();
                params.put("team_name", team_name);
                params.put("urgency_name", urgent_phone_name.getText().toString());
                params.put("urgency_code", urgent_phone_area_code.getText().toString());
                params.put("urgency_phone", urgent_phone_number.getText().toString());
                // Photo paths are added only if a new picture was uploaded through getTmpDraw, so
                // unchanged photos are not sent.
                if (driverUrl != null) {
                    params.put("license", driverUrl);
                }
                if (driverWithUserUrl != null) {
                    params.put("driving_license", driverWithUserUrl);
                }
                //保存到服务器
                mHttpTools.upload("https://www.appserver.example/app/suppliers/update_supplier", params, new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onResult(String response_data) {
                        ResponseArray responseArray = JSON.parseObject(response_data, ResponseArray.class);
                        // On success, the analytics event is counted in every case. A "reviewed"
                        // account also gets a success toast, and any other status gets the
                        // resubmission dialog.
                        if (responseArray.isSuccess()) {
                            if (UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                                Utils.showShortToast("上传成功");
                            }
                            //诸葛io统计个人信息修改的统计次数
                            HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "个人信息修改次数", eventProperties);
                            if (!UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                                showCheckDialog();
                            }
                        } else {
                            Utils.showShortToast(responseArray.getErrorMsg());
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onLoading(long total, long current) {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Failed transport shows only a generic toast; the parameters are not kept
                        // for a retry.
                        Utils.showShortToast("error");
                    }
                });
            }
        }
    }

    /**
     * Fetches the profile. On success it fills the views, caches the result in userInfo, saves it
     * to the local database under the user name and identifies the user to the analytics SDK.
     */
    private void getData() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        //发起请求
        mHttpTools.get("https://www.appserver.example/app/accounts/user_info", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String response_data) {
                ResponseObject<UserInfo> responseObject = JSON.parseObject(response_data, new TypeReference<ResponseObject<UserInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    Log.e("response_data:", response_data);
                    // setData reads its parameter rather than the field, so it can run before
                    // userInfo is assigned.
                    setData(responseObject.getData());
                    userInfo = responseObject.getData();
                    DBUtil.getInstace().insertOrUpdateUserInfo(responseObject.getData(), UserStateUtil.getInstace().getUserName());

                    //诸葛IO根据userId来识别用户
                    String userid = UserStateUtil.getInstace().getUserName();
                    HashMap<String, Object> eventProperties = new HashMap<String, Object>();
                    eventProperties.put("name", userInfo.getName());
                    eventProperties.put("type", "队长");
                    // A gender value of 1 maps to the male label, and any other value maps to the
                    // female label.
                    String gender = userInfo.getGender() == 1 ? "男" : "女";
                    eventProperties.put("gender", gender);
                    ZhugeSDK.getInstance().identify(getApplication(),
                            userid,
                            eventProperties
                    );
                } else {
                    // When the server reports failure, its message is shown and userInfo stays
                    // null, so the save button stays inert.
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The country picker returns its value under "country_val". The dark-gray text color marks
        // the area code as chosen.
        if (resultCode == RESULT_OK && requestCode == GoActivityHelper.RESPONSE_CODE_COUNTRY) {//国家区号
            String country_val = data.getStringExtra("country_val");
            urgent_phone_area_code.setText(country_val);
            urgent_phone_area_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
        } else if (resultCode == RESULT_OK &&
                (requestCode == GoActivityHelper.TO_TAKE_PHOTO
                        || requestCode == GoActivityHelper.TO_LOOK_PHOTO)) {
            // The camera returns the file path under "image_path". A gallery pick returns a URI,
            // which PicUtill turns into a file path.
            String picturePath = null;
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (data != null) {
                    picturePath = data.getStringExtra("image_path");
                }
            } else if (requestCode == GoActivityHelper.TO_LOOK_PHOTO) {
                Uri uri = data.getData();
                picturePath = PicUtill.getRealFilePath(this, uri); //获取路径
            }


            // The bitmap is fitted within 1080×1920, compressed, written to a file and then
            // uploaded by getTmpDraw with the same type number, so the server response fills the
            // matching slot.
            if (mTakePhotoType == 0) {
                driverBitmap = PicUtill.resizeBitmap(picturePath, 1080, 1920);
                driverBitmap = PicUtill.compressImage(driverBitmap);
                PhotoHelper photoHelper = PhotoUtils.writePhotoFile(driverBitmap);
                driver_card_file = photoHelper.getFile();
                getTmpDraw(driver_card_file, 0);
            } else if (mTakePhotoType == 1) {
                driverWithUserBitmap = PicUtill.resizeBitmap(picturePath, 1080, 1920);
                driverWithUserBitmap = PicUtill.compressImage(driverWithUserBitmap);
                PhotoHelper photoHelper = PhotoUtils.writePhotoFile(driverWithUserBitmap);
                driver_with_user_file = photoHelper.getFile();
                getTmpDraw(driver_with_user_file, 1);
            }
        }
    }

    /**
     * Empty WeChat, email and emergency values from the server leave the fields as they are rather
     * than blanking them.
     */
    private void setData(UserInfo userInfo) {
        name.setText(userInfo.getName());
        phone_number.setText(userInfo.getMobile());
        if (!TextUtils.isEmpty(userInfo.getWeixin())) {
            weixin_edt.setText(userInfo.getWeixin());
        }
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            email_edt.setText(userInfo.getEmail());
        }

        // In editable mode, the spinner index is the current year minus the stored year, which
        // matches the newest-first order from getResource. A year five years back selects index 5.
        if (edt_info == true) {//能编辑
            if (!TextUtils.isEmpty(userInfo.getStarted_working_date())) {
                int nowYear = DateHelper.getNowYear();
                String date = userInfo.getStarted_working_date();
                int spinner_position = nowYear - Integer.valueOf(date);
                year_spinner.setVisibility(View.VISIBLE);
                year_spinner.setSelection(spinner_position);
                year_show.setVisibility(View.GONE);
            } else {
                year_spinner.setVisibility(View.INVISIBLE);
            }
        } else {
            // In read-only mode the stored year is shown as plain text and the spinner is hidden.
            year_show.setText(userInfo.getStarted_working_date());
            year_show.setTextColor(getResources().getColor(R.color.text_dark_gray));
            year_spinner.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(userInfo.getUrgency_name())) {
            urgent_phone_name.setText(userInfo.getUrgency_name());
        }
        if (!TextUtils.isEmpty(userInfo.getUrgency_code())) {
            urgent_phone_area_code.setText(userInfo.getUrgency_code());
            urgent_phone_area_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }
        if (!TextUtils.isEmpty(userInfo.getUrgency_phone())) {
            urgent_phone_number.setText(userInfo.getUrgency_phone());
        }

        //诸葛IO根据userId来识别用户
        String userid = UserStateUtil.getInstace().getUserName();
        HashMap<String, Object> eventProperties = new HashMap<String, Object>();
        eventProperties.put("name", userInfo.getName());
        eventProperties.put("type", "队长");
        String gender = userInfo.getGender() == 1 ? "男" : "女";
        eventProperties.put("gender", gender);
        ZhugeSDK.getInstance().identify(getApplication(),
                userid,
                eventProperties
        );

        // Photo addresses are the server host joined with the relative path from the profile. The
        // license photo is decoded as ARGB_8888 and the handheld one as RGB_565.
        ImageRequest imageRequest = new ImageRequest(this, "https://www.appserver.example" + userInfo.getLicense(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null) {
                    driver_photo.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Both image requests go through the activity's own queue, which onDestroy stops.
        queue.add(imageRequest);

        ImageRequest imageRequest1 = new ImageRequest(this, "https://www.appserver.example" + userInfo.getDriving_license(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if (bitmap != null) {
                            drivercard_with_user_photo.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("image_error", volleyError.toString());
            }
        });
        queue.add(imageRequest1);
    }


    /**
     * Blocks both the back key and outside touches, so the only way to close the notice is its
     * button.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setMessage("账号审核中，信息无法修改。")
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * "Confirm submit" runs uploadCheckStatus; "continue editing" only closes the dialog and
     * leaves the screen editable. Back and outside touches are disabled.
     */
    private void showCheckDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("是否确认提交")
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        uploadCheckStatus();
                    }
                })
                .setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setMessage("确认提交后，账号状态将重新变为待审核状态，请确认是否已将审核不通过的原因修改完成")
                .create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 将审核状态更改为待审核状态
     */
    private void uploadCheckStatus() {
        // Uses only the base account parameters, with no profile fields.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.post("https://www.appserver.example/app/accounts/lock_pending_review", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response_data) {
                ResponseArray responseArray = JSON.parseObject(response_data, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("提交成功");
                    // Posts UploadCheck(true) on the default EventBus so other subscribers learn
                    // the account is pending review again.
                    EventBus.getDefault().post(new UploadCheck(true));
                    // Switches the screen to read-only, rebinds the views and listeners for that
                    // mode, hides the save button and reloads the profile so the read-only layout
                    // is filled again.
                    edt_info = false;
                    initViews();
                    initListener();
                    right_text.setVisibility(View.GONE);
                    getData();
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Uploads a single picture under "license" when type is 0, otherwise under "driving_license".
     * It shows the loading tip when the upload starts.
     */
    private void getTmpDraw(File file, final int type) {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        if (type == 0) {
            params.put("license", file);
        } else {
            params.put("driving_license", file);
        }
        mHttpTools.upload("https://www.appserver.example/app/supplier_profiles/pictures", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response_data) {
                // On success, the returned path replaces the matching URL field and the image is
                // fetched back from the server to show in its slot.
                Log.e("response_data", response_data);
                ResponseObject<TmpPicture> responseObject = JSON.parseObject(response_data, new TypeReference<ResponseObject<TmpPicture>>() {
                });
                if (responseObject.isSuccess()) {
                    TmpPicture tmpPicture = responseObject.getData();
                    switch (type) {
                        case 0:
                            // The local temporary file is deleted once the server holds the
                            // picture.
                            if (driver_card_file.exists()) {
                                driver_card_file.delete();
                            }
                            driverUrl = tmpPicture.getUrl();
                            ImageRequest imageRequest = new ImageRequest(FleetSpaceDetailActivity.this, "https://www.appserver.example" + driverUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        // The loading tip is hidden when the fetched image arrives
                                        // or the image request fails.
                                        hideLoadingTips();
                                        driver_photo.setImageBitmap(bitmap);
                                    }
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    hideLoadingTips();
                                }
                            });
                            queue.add(imageRequest);
                            break;
                        case 1:
                            if (driver_with_user_file.exists()) {
                                driver_with_user_file.delete();
                            }
                            driverWithUserUrl = tmpPicture.getUrl();
                            ImageRequest imageRequest1 = new ImageRequest(FleetSpaceDetailActivity.this, "https://www.appserver.example" + driverWithUserUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (bitmap != null) {
                                        hideLoadingTips();
                                        drivercard_with_user_photo.setImageBitmap(bitmap);
                                    }
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    hideLoadingTips();
                                }
                            });
                            queue.add(imageRequest1);
                            break;
                    }
                } else {
                    // A server-reported failure hides the loading tip and shows the server's
                    // message; the URL field keeps its earlier value.
                    hideLoadingTips();
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onError(Exception e) {
                // A transport failure hides the loading tip and shows a generic toast, and the
                // temporary file is kept.
                hideLoadingTips();
                Utils.showShortToast("error");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the image queue along with the activity.
        queue.stop();
    }
}
