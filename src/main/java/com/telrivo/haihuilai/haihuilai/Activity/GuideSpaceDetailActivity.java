/*
 * Shows a guide's personal profile and, when allowed, lets the guide edit and resubmit it.
 * onCreate reads three intent extras that choose a mode: a read-only review of another guide
 * (check_guide_info plus guide_id), edit mode (edt_info), or a locked view where most taps only
 * open a notice dialog. After building the option lists and wiring views, it fetches the area list
 * and the profile; setData fills every field and loads both licence images through a no-cache
 * Volley queue. New photos pass through onActivityResult to getTmpDraw, whose returned URLs are
 * later sent with the text fields by uploadDetail. A successful save of an account that is not yet
 * reviewed can lead, through showCheckDialog, to uploadCheckStatus, which switches the page into
 * locked mode and reloads it.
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
import com.telrivo.haihuilai.haihuilai.EntityClass.Area;
import com.telrivo.haihuilai.haihuilai.EntityClass.PhotoHelper;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.EntityClass.TmpPicture;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideSpaceDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        DatePickerFragment.OnDatePick {
    /**
     * Shared HTTP helper for every request on this page; it is created in onCreate before
     * getPlaceData and getData run, because both use it at once.
     */
    private HttpTools mHttpTools;
    /**
     * Label views. The plain-text date, nation and origin labels are what the non-edit modes show
     * in place of the spinners.
     */
    private TextView name, phone_number, birthday, location_id, start_work_date_text, car_card_date_text, nation_text, nation_place_text, right_text;
    private EditText weixin_edt, email_edt;
    private RelativeLayout sex_pull, work_start_pull, card_pull, nation_pull, nation_place_pull;
    private LinearLayout location_id_layout, birthday_layout;
    private PhotoLayout driver_photo, drivercard_with_user_photo;
    private LinearLayout sex_layout, work_start_layout, card_layout, nation_place_layout, nation_layout;
    /**
     * Year labels built by getResource, newest first. The work-start and licence spinners share
     * this list, so a spinner index equals "current year minus chosen year".
     */
    private ArrayList<String> years;
    private Spinner sex_spinner, work_start_spinner, card_spinner, nation_place_spinner, nation_spinner;
    private List<String> sex, nation_place, nation;
    private SpinnerAdapter sexSpinnerAdapter, workStartSpinnerAdapter, cardSpinnerAdapter, nationPlaceSpinnerAdapter, nationSpinnerAdapter;
    /**
     * city_id is the location id sent on save. It is seeded from the profile and replaced by a
     * place pick or an event. date holds a birthday picked in this session only.
     */
    private String city_id, date;
    /**
     * edt_info turns on editing. check_guide_info marks the read-only review of another guide and
     * overrides edt_info wherever both are tested.
     */
    private boolean edt_info, check_guide_info;
    /**
     * Temporary JPEG-like files written from the compressed bitmaps; getTmpDraw deletes each one
     * once the server has accepted the upload.
     */
    private File driver_card_file, driver_with_user_file;
    private Bitmap driverBitmap, driverWithUserBitmap;
    /**
     * Server-relative paths returned by the picture upload. They stay null until a new photo
     * succeeds, and uploadDetail sends them only when they are set.
     */
    private String driverUrl, driverWithUserUrl;
    /**
     * Areas from getPlaceData; this class only stores them here.
     */
    private List<Area> data;
    /**
     * Request code matched in onActivityResult for a place picked through a result-returning
     * activity.
     */
    private static final int PLACE_ID = 2222;
    private String guide_id;
    private LinearLayout check_message_layout, info_lack_layout;
    private TextView check_msg;
    /**
     * No-cache Volley queue used only for the image requests; it is stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: getResource must build the lists before initViews hands them to the
        // adapters, and initViews must set the flags' visibility before initListener decides which
        // listeners to attach.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_space_detail);
        Intent intent = getIntent();
        edt_info = intent.getBooleanExtra("edt_info", false);
        check_guide_info = intent.getBooleanExtra("check_guide_info", false);
        guide_id = intent.getStringExtra("guide_id");
        getResource();
        initViews();
        initListener();
        // The HTTP helper and image queue must exist before getPlaceData and getData fire their
        // asynchronous requests.
        mHttpTools = new HttpTools(this);
        queue = Volley.newNoCacheRequestQueue(this);
        getPlaceData();
        // Seeds userInfo from the local database, so uploadDetail has an object to save even
        // before getData answers.
        userInfo = DBUtil.getInstace().searchingUserInfo(UserStateUtil.getInstace().getUserName());
        getData();
        // Registration comes after the requests start. Their answers arrive later through
        // callbacks, while ServiceCityLocation events go to onEventMainThread.
        EventBus.getDefault().register(this);
        Map<String, Object> map = new HashMap<>();
        // Counts a page visit in the ZhugeSDK analytics tracker with an empty property map.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "个人信息页面访问次数统计", map);
    }

    /**
     * Binds every view, attaches a fresh SpinnerAdapter to each of the five spinners, and sets
     * which header controls are visible for the current mode. uploadCheckStatus calls it again,
     * which rebuilds the adapters and resets the spinner selections.
     */
    private void initViews() {
        initToolbar("个人信息");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        sex_pull = initRelativeLayout(R.id.sex_pull);
        work_start_pull = initRelativeLayout(R.id.work_start_pull);
        card_pull = initRelativeLayout(R.id.card_pull);
        nation_place_pull = initRelativeLayout(R.id.nation_place_pull);
        nation_pull = initRelativeLayout(R.id.nation_pull);
        location_id_layout = initLinearLayout(R.id.location_id_layout);
        birthday_layout = initLinearLayout(R.id.birthday_layout);
        birthday = initTextView(R.id.birthday);
        name = initTextView(R.id.name);
        phone_number = initTextView(R.id.phone_number);
        weixin_edt = initEditText(R.id.weixin_edt);
        email_edt = initEditText(R.id.email_edt);
        location_id = initTextView(R.id.location_id);
        driver_photo = (PhotoLayout) findViewById(R.id.driver_card_photo);
        drivercard_with_user_photo = (PhotoLayout) findViewById(R.id.drivercard_with_user_photo);
        sex_spinner = (Spinner) findViewById(R.id.sex_spinner);
        work_start_spinner = (Spinner) findViewById(R.id.work_start_spinner);
        card_spinner = (Spinner) findViewById(R.id.card_spinner);
        nation_place_spinner = (Spinner) findViewById(R.id.nation_place_spinner);
        nation_spinner = (Spinner) findViewById(R.id.nation_spinner);
        sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
        work_start_layout = (LinearLayout) findViewById(R.id.work_start_layout);
        card_layout = (LinearLayout) findViewById(R.id.card_layout);
        nation_place_layout = (LinearLayout) findViewById(R.id.nation_place_layout);
        nation_layout = (LinearLayout) findViewById(R.id.nation_layout);
        sexSpinnerAdapter = new SpinnerAdapter(this);
        workStartSpinnerAdapter = new SpinnerAdapter(this);
        cardSpinnerAdapter = new SpinnerAdapter(this);
        nationPlaceSpinnerAdapter = new SpinnerAdapter(this);
        nationSpinnerAdapter = new SpinnerAdapter(this);
        sex_spinner.setAdapter(sexSpinnerAdapter);
        work_start_spinner.setAdapter(workStartSpinnerAdapter);
        card_spinner.setAdapter(cardSpinnerAdapter);
        nation_place_spinner.setAdapter(nationPlaceSpinnerAdapter);
        nation_spinner.setAdapter(nationSpinnerAdapter);
        // The popup background setter exists only from API level 16, so older devices keep the
        // default dropdown look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sex_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            work_start_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            card_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            nation_place_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            nation_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        // The work-start and card spinners get the same years list, so the same index means the
        // same year in both.
        sexSpinnerAdapter.setList(sex);
        workStartSpinnerAdapter.setList(years);
        cardSpinnerAdapter.setList(years);
        nationPlaceSpinnerAdapter.setList(nation_place);
        nationSpinnerAdapter.setList(nation);
        start_work_date_text = initTextView(R.id.start_work_date_text);
        car_card_date_text = initTextView(R.id.car_card_date_text);
        nation_text = initTextView(R.id.nation_text);
        nation_place_text = initTextView(R.id.nation_place_text);
        check_msg = initTextView(R.id.check_msg);
        check_message_layout = initLinearLayout(R.id.check_message_layout);
        info_lack_layout = initLinearLayout(R.id.info_lack_layout);
        weixin_line = findViewById(R.id.weixin_line);
        // Locked mode shows the check message block. Edit mode shows the save button instead.
        // Review mode then hides both, whatever edt_info says.
        if (!edt_info) {
            check_message_layout.setVisibility(View.VISIBLE);
        } else {
            right_text.setVisibility(View.VISIBLE);
            check_message_layout.setVisibility(View.GONE);
        }
        if (check_guide_info) {
            check_message_layout.setVisibility(View.GONE);
            right_text.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches input behaviour per mode. Review mode only disables typing. The other modes make
     * the rows clickable, and in locked mode the text fields also become tappable, so a tap raises
     * the notice dialog instead of editing.
     */
    public void initListener() {
        if (check_guide_info) {
            // A null key listener stops keyboard input while the text can still be shown and
            // selected.
            weixin_edt.setKeyListener(null);
            email_edt.setKeyListener(null);
        } else {
            location_id_layout.setOnClickListener(this);
            driver_photo.setOnClickListener(this);
            drivercard_with_user_photo.setOnClickListener(this);
            sex_layout.setOnClickListener(this);
            card_layout.setOnClickListener(this);
            nation_place_layout.setOnClickListener(this);
            work_start_layout.setOnClickListener(this);
            nation_layout.setOnClickListener(this);
            birthday_layout.setOnClickListener(this);
            right_text.setOnClickListener(this);
            // Email is checked whenever it loses focus, in both edit and locked modes.
            email_edt.setOnFocusChangeListener(this);
            if (!edt_info) {
                weixin_edt.setOnClickListener(this);
                email_edt.setOnClickListener(this);
                // The fields stay clickable but refuse keyboard input, so tapping them reaches
                // onClick and the notice dialog.
                weixin_edt.setKeyListener(null);
                email_edt.setKeyListener(null);
                weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
            } else {
                // Edit mode lets EditUtil tie the WeChat field's focus to its underline view.
                EditUtil.setEditFocusChange(weixin_edt, weixin_line);
            }
        }
    }

    private View weixin_line;

    /**
     * Builds the year labels and loads the sex, origin and nation string arrays from resources.
     * Arrays.asList gives fixed-size lists backed by those arrays.
     */
    public void getResource() {
        // Years from the current year down to 1970
        int length = DateHelper.getNowYear() - 1970 + 1;
        // When getNowYear returns N, length is N-1969, and index k holds year N-k followed by the
        // year suffix; setData relies on this index rule.
        int year = DateHelper.getNowYear();
        this.years = new ArrayList<>();
        // The year counts down in the loop header while i counts up in the body, so the loop runs
        // exactly length times.
        for (int i = 0; i < length; year--) {
            this.years.add(year + "年");
            i++;
        }
        String[] sexArr = getResources().getStringArray(R.array.sex);
        sex = Arrays.asList(sexArr);
        String[] nationPlaceArr = getResources().getStringArray(R.array.origin_place);
        nation_place = Arrays.asList(nationPlaceArr);
        String[] nationArr = getResources().getStringArray(R.array.nation);
        nation = Arrays.asList(nationArr);
    }

    /**
     * Routes taps by view id. In edit mode it opens the matching picker; in locked mode it shows
     * the notice dialog. The save button always goes to uploadDetail.
     */
    @Override
    public void onClick(View v) {
        // Any tap resets the WeChat underline to the idle line colour.
        weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        switch (v.getId()) {
            case R.id.driver_card_photo:
                if (edt_info) {
                    // In edit mode the licence photo can be replaced only while the check status
                    // is not "reviewed"; the other photo has no such check.
                    if (!UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                        PhotoUtils.takePhoto(this);
                    } else {
                        Utils.showShortToast("此信息无法修改");
                    }
                } else {
                    showDialog();
                }
                // The slot is recorded after the camera starts, which is enough because
                // onActivityResult reads it only when the result comes back later.
                mTakePhotoType = 0;
                break;
            case R.id.drivercard_with_user_photo:
                if (edt_info) {
                    PhotoUtils.takePhoto(this);
                } else {
                    showDialog();
                }
                mTakePhotoType = 1;
                break;
            case R.id.weixin_edt:
                showDialog();
                break;
            case R.id.email_edt:
                showDialog();
                break;
            case R.id.work_start_layout:
                if (edt_info) {
                    // Opening the dropdown and making the spinner visible marks the field as
                    // chosen. uploadDetail treats an INVISIBLE spinner as a field never filled in.
                    work_start_spinner.performClick();
                    work_start_spinner.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
                break;
            case R.id.card_layout:
                if (edt_info) {
                    card_spinner.performClick();
                    card_spinner.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
                break;
            case R.id.nation_layout:
                if (edt_info) {
                    nation_spinner.performClick();
                    nation_spinner.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
                break;
            case R.id.nation_place_layout:
                if (edt_info) {
                    nation_place_spinner.performClick();
                    nation_place_spinner.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
                break;
            case R.id.location_id_layout:
                if (edt_info) {
                    // Started without a result request, so the chosen place comes back as a
                    // ServiceCityLocation event rather than through the PLACE_ID branch of
                    // onActivityResult.
                    Intent intent = new Intent(this, ServiceLandActivity.class);
                    intent.putExtra("type", "choose_live");
                    startActivity(intent);
                } else {
                    showDialog();
                }
                break;
            case R.id.sex_layout:
                if (edt_info) {
                    sex_spinner.performClick();
                    sex_spinner.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
                break;
            case R.id.birthday_layout:
                if (edt_info) {
                    // The picked date comes back through onDatePick, since this activity
                    // implements DatePickerFragment.OnDatePick.
                    DatePickerFragment datePicker = new DatePickerFragment();
                    datePicker.show(getSupportFragmentManager(), "datePicker");
                } else {
                    showDialog();
                }
                break;
            case R.id.right_text:
                uploadDetail();
                break;
        }
    }

    /**
     * Checks the form, collects every field into the base parameter map and posts it. On success
     * it caches the profile and either confirms the save or, for accounts not yet reviewed, asks
     * whether to resubmit for review.
     */
    public void uploadDetail() {
        // Each of the four spinners is INVISIBLE until the profile supplies a value or the user
        // opens it, so any still-hidden spinner stops the save with an incomplete-information
        // toast.
        if (work_start_spinner.getVisibility() == View.INVISIBLE) {
            Utils.showShortToast("请填写完整信息");
            return;
        }
        if (card_spinner.getVisibility() == View.INVISIBLE) {
            Utils.showShortToast("请填写完整信息");
            return;
        }
        if (nation_place_spinner.getVisibility() == View.INVISIBLE) {
            Utils.showShortToast("请填写完整信息");
            return;
        }
        if (nation_spinner.getVisibility() == View.INVISIBLE) {
            Utils.showShortToast("请填写完整信息");
            return;
        }
        // WeChat is required, while email only has to pass the format check below.
        String weixin = weixin_edt.getText().toString().trim();
        if (TextUtils.isEmpty(weixin)) {
            Utils.showShortToast("微信不能为空");
            return;
        }
        // Starts from the shared base parameter map from UserStateUtil and adds the profile fields
        // to it.
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        String work_start_time = work_start_spinner.getSelectedItem().toString();
        String car_card_date = card_spinner.getSelectedItem().toString();
        String nation_place = nation_place_spinner.getSelectedItem().toString();
        String nation = nation_spinner.getSelectedItem().toString();
        // Strip the trailing "年" from the selected year
        String work_start_year = work_start_time.substring(0, work_start_time.length() - 1);
        String car_card_year = car_card_date.substring(0, car_card_date.length() - 1);
        params.put("started_working_date", work_start_year);
        params.put("license_date", car_card_year);
        params.put("nation_place", nation_place);
        params.put("fullname", name.getText().toString().trim());
        params.put("weixin", weixin_edt.getText().toString().trim());
        params.put("email", email_edt.getText().toString().trim());
        String email = email_edt.getText().toString().trim();
        // The email check runs after the map is filled but before any request, so a bad address
        // sends nothing.
        if (!Utils.isEmail(email)) {
            Utils.showShortToast("请输入正确的邮箱格式");
            return;
        }
        params.put("nation", nation);
        params.put("location_id", city_id);
        // Gender is 1 when the selected item equals the male label and 2 for anything else, the
        // same mapping setData and getData read back.
        params.put("gender", "男".equals(sex_spinner.getSelectedItem()) ? 1 : 2);
        // Birthdate is sent only when picked in this session; otherwise the key is left out.
        if (date != null) {
            params.put("birthdate", date);
        }
        // Photo paths are added only after getTmpDraw has stored a new upload and recorded its
        // returned path.
        if (driverUrl != null) {
            params.put("license", driverUrl);
        }
        if (driverWithUserUrl != null) {
            params.put("driving_license", driverWithUserUrl);
        }
        mHttpTools.upload("https://www.guide-service.example/app/suppliers/update_supplier", params, new HttpCallback() {
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Closes the loading indicator whether the save succeeded or failed.
                hideLoadingTips();
            }

            @Override
            public void onResult(String string) {
                // The answer is read as a ResponseArray only for its success flag and error
                // message.
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    if (UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                        Utils.showShortToast("上传成功");
                    }
                    // Caches the userInfo object this activity holds, from the database or the
                    // last getData, under the current user name.
                    DBUtil.getInstace().insertOrUpdateUserInfo(userInfo, UserStateUtil.getInstace().getUserName());
                    Map<String, Object> map = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "个人信息修改次数", map);
                    // Accounts not yet reviewed get the resubmit dialog after every successful
                    // save; reviewed accounts only see the success toast above.
                    if (!UserStateUtil.getInstace().getCheckStatus().equals("reviewed")) {
                        showCheckDialog();
                    }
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
        });
    }

    private int mTakePhotoType = 0;

    /**
     * Handles two result kinds. A PLACE_ID result sets the location id and label. A camera or
     * gallery result is resized, compressed, written to a file and uploaded to the slot chosen by
     * mTakePhotoType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == PLACE_ID) {
            city_id = data.getStringExtra("city_id");
            String city_name = data.getStringExtra("city_name");
            location_id.setText(city_name);
            // The dark text colour replaces the grey placeholder colour once a real place is
            // shown.
            location_id.setTextColor(getResources().getColor(R.color.text_dark_gray));
        } else if (resultCode == RESULT_OK && (requestCode == GoActivityHelper.TO_TAKE_PHOTO || requestCode == GoActivityHelper.TO_LOOK_PHOTO)) {
            String filePath = null;
            // A camera result carries its file path as the "image_path" extra. A gallery result
            // carries a content Uri that PicUtill resolves to a path.
            if (requestCode == GoActivityHelper.TO_TAKE_PHOTO) {
                if (data != null) {
                    filePath = data.getStringExtra("image_path");
                    Log.i("123", filePath);
                }
            } else {
                Uri uri = data.getData();
                filePath = PicUtill.getRealFilePath(this, uri);    // 获取图片的路径
            }
            // Slot 0 is the licence photo and slot 1 is the photo of the licence held by its
            // owner; the slot is set in onClick.
            if (mTakePhotoType == 0) {
                driverBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));    //缩放到指定宽度与高度后压缩
                // The compressed bitmap is written to a file, because getTmpDraw sends a File, not
                // a bitmap.
                PhotoHelper photoHelper = PhotoUtils.writePhotoFile(driverBitmap);    //将bitmap 文件写入到指定路径
                driver_card_file = photoHelper.getFile();
                getTmpDraw(driver_card_file, 0);
            } else if (mTakePhotoType == 1) {
                driverWithUserBitmap = PicUtill.compressImage(PicUtill.resizeBitmap(filePath, 1080, 1920));
                // Slot 1 shows the local bitmap right away, and the server copy replaces it once
                // getTmpDraw loads it.
                drivercard_with_user_photo.setImageBitmap(driverWithUserBitmap);
                PhotoHelper photoHelper = PhotoUtils.writePhotoFile(driverWithUserBitmap);
                driver_with_user_file = photoHelper.getFile();
                getTmpDraw(driver_with_user_file, 1);
            }
        }
    }

    /**
     * Fetches the area list with the base parameters and keeps it in data on success; failures
     * only show a toast.
     */
    public void getPlaceData() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.guide-service.example/app/locations", params, new HttpCallback() {
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                // An anonymous TypeReference subclass keeps the generic ResponseArray<Area> type
                // so fastjson can build Area elements.
                TypeReference<ResponseArray<Area>> type = new TypeReference<ResponseArray<Area>>() {
                };
                Log.e("111111", string);
                ResponseArray responseArray = JSON.parseObject(string, type);
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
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
        });
    }

    private UserInfo userInfo;


    /**
     * Loads the profile, either the user's own or, in review mode, the guide given by guide_id,
     * and passes it to setData. Only the user's own profile is cached and used to identify the
     * analytics user.
     */
    private void getData() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if (check_guide_info) {
            // This extra parameter makes the request return the reviewed guide's profile instead
            // of the caller's own.
            params.put("driver_supplier_id", guide_id);
        }
        mHttpTools.get("https://www.guide-service.example/app/accounts/user_info", params, new HttpCallback() {
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseObject<UserInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<UserInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    Log.e("response_data:", string);
                    // setData receives the parsed object directly, so it does not depend on the
                    // field assignment that follows.
                    setData(responseObject.getData());
                    userInfo = responseObject.getData();
                    // A reviewed guide's profile is kept out of the local cache, which holds the
                    // signed-in user's own record.
                    if (!check_guide_info) {
                        DBUtil.getInstace().insertOrUpdateUserInfo(responseObject.getData(), UserStateUtil.getInstace().getUserName());
                    }
                    String userid = UserStateUtil.getInstace().getUserName();
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", userInfo.getName());
                    map.put("type", "车导");
                    String sex;
                    // Gender 1 maps to the male label; every other value, 0 included, maps to
                    // female.
                    if (userInfo.getGender() == 1) {
                        sex = "男";
                    } else {
                        sex = "女";
                    }
                    map.put("gender", sex);
                    if (!check_guide_info) ZhugeSDK.getInstance().identify(getApplication(), userid, map);
                } else Utils.showShortToast(responseObject.getErrorMsg());
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Copies a profile into the views. Each field gets either a spinner selection (edit mode) or a
     * text label with a grey placeholder (other modes). It also sets city_id, identifies the
     * analytics user, and queues both licence image downloads.
     */
    private void setData(UserInfo userInfo) {
        name.setText(userInfo.getName());
        phone_number.setText(userInfo.getMobile());
        // Empty fields show a "not filled" hint in review mode and a "tap to add" hint otherwise.
        if (TextUtils.isEmpty(userInfo.getWeixin())) {
            if (check_guide_info) {
                weixin_edt.setHint("未填写");
            } else {
                weixin_edt.setHint("点击添加");
            }
        }
        weixin_edt.setText(userInfo.getWeixin());
        if (TextUtils.isEmpty(userInfo.getEmail())) {
            if (check_guide_info) {
                email_edt.setHint("未填写");
            } else {
                email_edt.setHint("点击添加");
            }
        }
        email_edt.setText(userInfo.getEmail());
        // Seeding city_id here means a save without a new place pick resends the profile's current
        // location.
        city_id = userInfo.getLocation_id();
        // The missing-information notice appears only in review mode, and only when isIntegrity
        // returns true.
        if (userInfo.isIntegrity() && check_guide_info) {
            info_lack_layout.setVisibility(View.VISIBLE);
        }
        String sex;
        // The gender label is worked out again on every pass and compared with each entry; a
        // matching entry becomes the spinner selection, and with no match the default stays.
        for (int i = 0; i < this.sex.size(); i++) {
            if (userInfo.getGender() == 1) {
                sex = "男";
            } else {
                sex = "女";
            }
            if (this.sex.get(i).equals(sex)) {
                sex_spinner.setSelection(i);
            }
        }
        birthday.setText(userInfo.getBirthdate());
        String userid = UserStateUtil.getInstace().getUserName();
        Map<String, Object> map = new HashMap<>();
        map.put("name", userInfo.getName());
        map.put("type", "车导");
        String gender;
        if (userInfo.getGender() == 1) {
            gender = "男";
        } else {
            gender = "女";
        }
        map.put("gender", gender);
        // Unlike getData, this call runs in every mode, so it also runs when another guide's
        // profile is shown.
        ZhugeSDK.getInstance().identify(getApplication(), userid, map);
        if (edt_info) {
            if (!TextUtils.isEmpty(userInfo.getStarted_working_date())) {
                String year = userInfo.getStarted_working_date();
                // The year list starts at the current year, so the offset is the index
                int subYear = DateHelper.getNowYear() - Integer.valueOf(year);
                work_start_spinner.setVisibility(View.VISIBLE);
                work_start_spinner.setSelection(subYear);
            } else {
                work_start_spinner.setVisibility(View.INVISIBLE);
            }
        } else {
            // The non-edit modes never show the spinner and put the stored year or a placeholder
            // into the text label instead.
            work_start_spinner.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(userInfo.getStarted_working_date())) {
                start_work_date_text.setTextColor(getResources().getColor(R.color.table_text_gray));
                if (check_guide_info) {
                    start_work_date_text.setText("未填写");
                } else {
                    start_work_date_text.setText("点击添加");
                }
            } else {
                start_work_date_text.setText(userInfo.getStarted_working_date());
                start_work_date_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
        if (edt_info) {
            if (!TextUtils.isEmpty(userInfo.getLicense_date())) {
                String year = userInfo.getLicense_date();
                // Same index rule as the work-start year: the current year minus the stored
                // licence year.
                int subYear = DateHelper.getNowYear() - Integer.valueOf(year);
                card_spinner.setVisibility(View.VISIBLE);
                card_spinner.setSelection(subYear);
            } else {
                card_spinner.setVisibility(View.INVISIBLE);
            }
        } else {
            card_spinner.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(userInfo.getLicense_date())) {
                car_card_date_text.setTextColor(getResources().getColor(R.color.table_text_gray));
                if (check_guide_info) {
                    car_card_date_text.setText("未填写");
                } else {
                    car_card_date_text.setText("点击添加");
                }
            } else {
                car_card_date_text.setText(userInfo.getLicense_date());
                car_card_date_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
        if (edt_info) {
            if (!TextUtils.isEmpty(userInfo.getNation())) {
                // Selects the entry whose text equals the stored nation; if none matches, the
                // spinner keeps its default first item.
                for (int i = 0; i < nation.size(); i++) {
                    if (nation.get(i).equals(userInfo.getNation())) {
                        Log.e("nation_spinner", "" + i);
                        nation_spinner.setSelection(i);
                    }
                }
            } else {
                nation_spinner.setVisibility(View.INVISIBLE);
            }
        } else {
            nation_spinner.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(userInfo.getNation())) {
                nation_text.setTextColor(getResources().getColor(R.color.table_text_gray));
                if (check_guide_info) {
                    nation_text.setText("未填写");
                } else {
                    nation_text.setText("点击添加");
                }
            } else {
                nation_text.setText(userInfo.getNation());
                nation_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
        if (edt_info) {
            if (!TextUtils.isEmpty(userInfo.getNation_place())) {
                // Same lookup for the origin list: an exact string match picks the index, and no
                // match leaves the default.
                for (int i = 0; i < nation_place.size(); i++) {
                    if (nation_place.get(i).equals(userInfo.getNation_place())) {
                        Log.e("nation_place_spinner", "" + i);
                        nation_place_spinner.setSelection(i);
                    }
                }
            } else {
                nation_place_spinner.setVisibility(View.INVISIBLE);
            }
        } else {
            nation_place_spinner.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(userInfo.getNation_place())) {
                nation_place_text.setTextColor(getResources().getColor(R.color.table_text_gray));
                if (check_guide_info) {
                    nation_place_text.setText("未填写");
                } else {
                    nation_place_text.setText("点击添加");
                }
            } else {
                nation_place_text.setText(userInfo.getNation_place());
                nation_place_text.setTextColor(getResources().getColor(R.color.text_dark_gray));
            }
        }
        // An empty location name shows a placeholder in grey; otherwise the name is shown in dark
        // text.
        if (TextUtils.isEmpty(userInfo.getLocation_name())) {
            if (check_guide_info) {
                location_id.setText("未填写");
            } else {
                location_id.setText("点击添加");
            }
            location_id.setTextColor(getResources().getColor(R.color.table_text_gray));
        } else {
            location_id.setText(userInfo.getLocation_name());
            location_id.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }
        // The profile holds a server-relative path that is appended to the service host. Width and
        // height 0 ask Volley for the full-size image, and RGB_565 uses two bytes per pixel. Load
        // errors are ignored, leaving the photo view unchanged.
        ImageRequest imageRequest = new ImageRequest(this, "https://www.guide-service.example" + userInfo.getLicense(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    driver_photo.setImageBitmap(response);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(imageRequest);
        // Loads the second photo the same way into the other photo view.
        ImageRequest imageRequest1 = new ImageRequest(this, "https://www.guide-service.example" + userInfo.getDriving_license(), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (response != null) {
                    drivercard_with_user_photo.setImageBitmap(response);
                }
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(imageRequest1);
    }

    /**
     * Shows a format warning whenever the email field loses focus with an invalid address. It only
     * warns; uploadDetail repeats the check before saving.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String email = email_edt.getText().toString().trim();
            if (!Utils.isEmail(email)) {
                Utils.showShortToast("请输入正确的邮箱格式");
            }
        }
    }

    /**
     * Callback from DatePickerFragment. The date string is displayed and kept for the birthdate
     * parameter in uploadDetail.
     */
    @Override
    public void onDatePick(String date) {
        birthday.setText(date);
        this.date = date;
    }

    /**
     * Modal notice that the account is under review and its information cannot be changed.
     * Touching outside and pressing back are both disabled, so only the button closes it.
     */
    private void showDialog() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("账号审核中，信息无法修改。")
                .create();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Modal question shown after a successful save of an account that is not yet reviewed.
     * Confirming calls uploadCheckStatus, which puts the account back into pending review; the
     * other button just closes the dialog so editing can go on.
     */
    private void showCheckDialog() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle("是否确认提交")
                .setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadCheckStatus();
                    }
                })
                .setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setMessage("确认提交后，账号状态将重新变为待审核状态，请确认是否已将审核不通过的原因修改完成")
                .create();
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        ad.show();
    }

    /**
     * Asks the server to lock the account into pending review. On success it switches the page to
     * locked mode by clearing edt_info and rerunning initViews and initListener. It also posts an
     * UploadCheck event and reloads the profile so the views show non-edit labels; a failure does
     * nothing.
     */
    private void uploadCheckStatus() {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.post("https://www.guide-service.example/app/accounts/lock_pending_review",
                params, new HttpCallback() {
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
                            Utils.showShortToast("提交成功");
                            // Clearing edt_info must come before initViews and initListener,
                            // because both read it to choose visibility and listeners.
                            edt_info = false;
                            initViews();
                            initListener();
                            // Tells other EventBus subscribers that the account was resubmitted
                            // for review.
                            EventBus.getDefault().post(new UploadCheck(true));
                            right_text.setVisibility(View.GONE);
                            getData();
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
     * Uploads one photo file under the "license" key (type 0) or "driving_license" (any other
     * type). It then stores the returned path for uploadDetail, deletes the local temp file, and
     * loads the server copy into the matching photo view.
     */
    private void getTmpDraw(final File file, final int type) {
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        if (type == 0) {
            params.put("license", file);
        } else {
            params.put("driving_license", file);
        }
        mHttpTools.upload("https://www.guide-service.example/app/supplier_profiles/pictures", params, new HttpCallback() {
            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onStart() {
                // onStart shows the loading indicator, and onFinish leaves it up. It is closed by
                // the later image load, an image error, a server error, or a network error.
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseObject<TmpPicture> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<TmpPicture>>() {
                });
                if (responseObject.isSuccess()) {
                    TmpPicture tmpPicture = responseObject.getData();
                    switch (type) {
                        case 0:
                            // The temp file is removed only after the server accepted the upload,
                            // so a failed upload leaves it on disk.
                            if (driver_card_file.exists()) {
                                driver_card_file.delete();
                            }
                            driverUrl = tmpPicture.getUrl();
                            ImageRequest imageRequest = new ImageRequest(GuideSpaceDetailActivity.this, "https://www.guide-service.example" + driverUrl, new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    // The indicator closes together with showing the server image;
                                    // the error listener closes it when the image cannot load.
                                    if (response != null) {
                                        hideLoadingTips();
                                        driver_photo.setImageBitmap(response);
                                    }
                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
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
                            ImageRequest imageRequest2 = new ImageRequest(GuideSpaceDetailActivity.this, "https://www.guide-service.example" + driverWithUserUrl, new Response.Listener<Bitmap>() {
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
                            queue.add(imageRequest2);
                            break;
                    }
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
        });
    }

    @Subscribe
    public void onEventMainThread(ServiceCityLocation serviceCityLocation) {
        location_id.setText(serviceCityLocation.getLocation_name());
        city_id = serviceCityLocation.getLocation_id();
    }


    /**
     * Unregisters from EventBus, pairing the register in onCreate, and stops the image queue's
     * dispatchers so no further image requests run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        queue.stop();
    }
}
