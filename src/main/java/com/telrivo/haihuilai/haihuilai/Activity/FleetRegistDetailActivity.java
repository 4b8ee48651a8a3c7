/*
 * Collects a fleet registrant's personal and emergency-contact details for step 3 of 4 and submits
 * them to the server. onCreate reads the email and token from the intent, builds the year list,
 * binds the views, and then fetches the current user info, which setData uses to prefill the
 * fields. The work-start year comes from a spinner whose visibility serves as the flag that a year
 * has been chosen. The country code comes from a separate picker activity. onClick validates the
 * input before uploadDetail posts it, and success opens the authentication step. A RegistFish
 * event received over EventBus closes this screen, and the back key is swallowed.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.SpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车队注册  验证邮箱及填写资料
 */

public class FleetRegistDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Its text is both the shown label and the submitted value; while it still reads the
     * placeholder 国家码, validation treats the code as not chosen.
     */
    private TextView urgent_phone_area_code;
    private LinearLayout work_start_layout;
    private Spinner year_spinner;
    private SpinnerAdapter yearSpinnerAdapter;
    /**
     * Built in getResource in descending order, so index i holds the year nowYear - i; setData
     * relies on this to turn a stored year into a spinner position.
     */
    private List<String> year;
    private EditText name_edt, weixin_edt, email_edt, fleet_name, urgent_phone_name, urgent_phone_number;
    private TextView upload_check;
    private HttpTools mHttpTools;
    /**
     * Taken from the launching intent and sent unchanged with the upload; the prefill request in
     * getData uses UserStateUtil's parameters instead.
     */
    private String user_email, user_token;
    private RelativeLayout year_pull;
    /**
     * Lets onItemSelected ignore its first callback, so the spinner's initial automatic selection
     * does not reveal the spinner as if the user had picked a year.
     */
    private boolean firstIn = true;
    private View name_line, weixin_line, work_start_line, fleet_line, urgent_phone_name_line;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_regist_detail);
        Intent intent = getIntent();
        user_email = intent.getStringExtra("user_email");
        user_token = intent.getStringExtra("user_token");
        // Must run before initViews, because initViews hands the year list to the adapter and the
        // list would otherwise still be null.
        getResource();
        initViews();
        initListener();
        // The HTTP helper has to exist before getData, which uses it on the next line.
        mHttpTools = new HttpTools(this);
        getData();
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setEditFocusChange();
    }

    /**
     * Links four fields to their underline views; the email and phone-number fields get no
     * underline highlighting.
     */
    private void setEditFocusChange() {
        EditUtil.setEditFocusChange(name_edt, name_line);
        EditUtil.setEditFocusChange(weixin_edt, weixin_line);
        EditUtil.setEditFocusChange(fleet_name, fleet_line);
        EditUtil.setEditFocusChange(urgent_phone_name, urgent_phone_name_line);
    }

    private void initViews() {
        initToolbar("个人信息（3/4）");
        year_pull = initRelativeLayout(R.id.year_pull);
        initTextView(R.id.back).setVisibility(View.GONE);
        upload_check = initTextView(R.id.upload_check);
        urgent_phone_area_code = initTextView(R.id.urgent_phone_area_code);
        name_edt = initEditText(R.id.name_edt);
        weixin_edt = initEditText(R.id.weixin_edt);
        weixin_edt = initEditText(R.id.weixin_edt);
        email_edt = initEditText(R.id.email_edt);
        fleet_name = initEditText(R.id.fleet_name);
        urgent_phone_name = initEditText(R.id.urgent_phone_name);
        urgent_phone_number = initEditText(R.id.urgent_phone_number);
        work_start_layout = initLinearLayout(R.id.work_start_layout);
        year_spinner = (Spinner) findViewById(R.id.year_spinner);
        yearSpinnerAdapter = new SpinnerAdapter(this);
        year_spinner.setAdapter(yearSpinnerAdapter);
        // setPopupBackgroundResource exists only from API 16, so older devices keep the default
        // popup background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            year_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }
        yearSpinnerAdapter.setList(year);

        name_line = findViewById(R.id.name_line);
        weixin_line = findViewById(R.id.weixin_line);
        work_start_line = findViewById(R.id.work_start_line);
        fleet_line = findViewById(R.id.fleet_line);
        urgent_phone_name_line = findViewById(R.id.urgent_phone_name_line);
    }

    public void initListener() {
        upload_check.setOnClickListener(this);
        urgent_phone_area_code.setOnClickListener(this);
        work_start_layout.setOnClickListener(this);
        year_spinner.setOnItemSelectedListener(this);
        year_spinner.setOnTouchListener(this);
    }

    /**
     * Fills the year list from the current year down to 1970 inclusive, each entry suffixed with
     * 年; the count is nowYear - 1970 + 1, so a current year 5 years after 1970 gives 6 entries.
     */
    public void getResource() {
        int nowYear = DateHelper.getNowYear();
        int last_year = 1970;
        int total_years = nowYear - last_year + 1;
        year = new ArrayList<>();
        for (int i = 0; i < total_years; i++) {
            year.add(String.valueOf(nowYear - i) + "年");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row opens the spinner dropdown programmatically and resets every
            // underline to the neutral line colour, since no text field keeps the highlight while
            // the dropdown is in use.
            case R.id.work_start_layout:
                year_spinner.requestFocus();
                year_spinner.performClick();
                year_spinner.setVisibility(View.VISIBLE);
                name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
                weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
                work_start_line.setBackgroundColor(getResources().getColor(R.color.line_color));
                fleet_line.setBackgroundColor(getResources().getColor(R.color.line_color));
                urgent_phone_name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
                break;
            case R.id.urgent_phone_area_code:
                GoActivityHelper.goToCountryActivity(this);
                break;
            case R.id.upload_check:
                String name = name_edt.getText().toString();
                String weixin = weixin_edt.getText().toString();
                String email = email_edt.getText().toString();
                String fleet = fleet_name.getText().toString();
                String urgent_name = urgent_phone_name.getText().toString();
                String urgent_code = urgent_phone_area_code.getText().toString();
                String urgent_number = urgent_phone_number.getText().toString();

                // Only the format check uses the trimmed email; the emptiness check below uses the
                // raw text, so input made only of spaces passes that check and then fails isEmail.
                String trimmedEmail = email_edt.getText().toString().trim();
                // INVISIBLE means no year has been chosen yet, either because setData found no
                // stored date or because the user never made a selection, so submission stops
                // before the spinner's item is read.
                if (year_spinner.getVisibility() == View.INVISIBLE) {
                    Utils.showShortToast("信息未填完整");
                    break;
                }
                String work_year = year_spinner.getSelectedItem().toString();
                // Every text field must be non-empty and the area code must differ from its
                // placeholder; the email format is checked only after all of these pass.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(weixin) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(fleet) && !TextUtils.isEmpty(urgent_name) && !urgent_code.equals("国家码") && !TextUtils.isEmpty(urgent_number) && !TextUtils.isEmpty(work_year)) {
                    if (!Utils.isEmail(trimmedEmail)) {
                        Utils.showShortToast("请输入正确的邮箱格式");
                        return;
                    }
                    uploadDetail();
                } else {
                    Utils.showShortToast("信息未填完整");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this step; the screen leaves only through
        // finish() from the RegistFish event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void uploadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("user_email", user_email);
        params.put("user_token", user_token);
        params.put("fullname", name_edt.getText().toString());
        params.put("weixin", weixin_edt.getText().toString());
        params.put("email", email_edt.getText().toString().trim());
        String year = year_spinner.getSelectedItem().toString();
        // Drops the trailing 年 added in getResource, so the server receives only the year digits.
        String work_year = year.substring(0, year.length() - 1);
        params.put("started_working_date", work_year);
        params.put("team_name", fleet_name.getText().toString());
        params.put("urgency_name", urgent_phone_name.getText().toString());
        params.put("urgency_code", urgent_phone_area_code.getText().toString());
        params.put("urgency_phone", urgent_phone_number.getText().toString());
        params.put("lock_pending_review", "0");
        mHttpTools.post("https://www.app.example/app/suppliers/info", params, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Hides the loading indicator after the upload finishes, whether the request
                // succeeded or failed.
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                // Only the success flag and the error message of the response are used, so it is
                // parsed as ResponseArray whatever its data holds.
                ResponseArray response_check = JSON.parseObject(s, ResponseArray.class);
                if (response_check.isSuccess()) {
                    // On success the next step opens on top of this one, and this activity remains
                    // in the back stack until a finish event arrives.
                    Intent intent = new Intent(FleetRegistDetailActivity.this, FleetRegistAuthenticationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                } else {
                    Utils.showShortToast(response_check.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onLoading(long l, long l1) {}

            @Override
            public void onCancelled() {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled country picker leaves the current code
        // and its colour unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GoActivityHelper.RESPONSE_CODE_COUNTRY:
                    String country = data.getStringExtra("country_val");
                    // The picked value replaces the placeholder, and the darker colour marks it as
                    // a real entry.
                    urgent_phone_area_code.setText(country);
                    urgent_phone_area_code.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // After the first callback is skipped, any later selection makes the spinner visible,
        // which onClick treats as a chosen year.
        if (firstIn) {
            firstIn = false;
        } else {
            year_spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    private void getData() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.app.example/app/accounts/user_info", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading indicator shown here is hidden in onResult or in onError, since
                // onFinish does nothing for this request.
                setLoadingTips();
            }

            @Override
            public void onFinish() {}

            @Override
            public void onResult(String s) {
                hideLoadingTips();
                ResponseObject<UserInfo> response_data = JSON.parseObject(s, new TypeReference<ResponseObject<UserInfo>>() {
                });
                if (response_data.isSuccess()) {
                    // A successful response goes to setData; a failed one only shows the server's
                    // error message and leaves the fields empty.
                    Log.e("response_data:", s);
                    setData(response_data.getData());
                } else {
                    Utils.showShortToast(response_data.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onLoading(long l, long l1) {}

            @Override
            public void onCancelled() {}
        });
    }

    /**
     * Name and team name are always overwritten, even when empty. The other fields are set only
     * when they have a value, so their placeholders stay visible, and for the area code this keeps
     * the placeholder text that validation checks for.
     */
    private void setData(UserInfo userInfo) {
        name_edt.setText(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getWeixin())) {
            weixin_edt.setText(userInfo.getWeixin());
        }
        if (!TextUtils.isEmpty(userInfo.getEmail())) {
            email_edt.setText(userInfo.getEmail());
        }
        if (!TextUtils.isEmpty(userInfo.getStarted_working_date())) {
            String year = userInfo.getStarted_working_date();
            // Turns the stored year into a list index by distance from the current year: a start
            // three years ago gives index 3. The stored value must be a plain number for
            // Integer.valueOf to parse it.
            int years = DateHelper.getNowYear() - Integer.valueOf(year);
            year_spinner.setVisibility(View.VISIBLE);
            year_spinner.setSelection(years);
        } else {
            // Hiding the spinner marks the year as not chosen, so onClick rejects submission until
            // a selection in onItemSelected makes it visible again.
            year_spinner.setVisibility(View.INVISIBLE);
        }
        fleet_name.setText(userInfo.getTeam_name());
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
    }

    @Subscribe
    public void onEventMainThread(RegistFish fish) {
        // Another part of the registration flow can close this screen by posting a RegistFish
        // whose isFinish is true.
        if (fish.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Touching the spinner clears the highlight on every underline, in the same way as the
     * work-start row click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        work_start_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        fleet_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        urgent_phone_name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        // Returning false lets the spinner still handle the touch and open its dropdown.
        return false;
    }
}
