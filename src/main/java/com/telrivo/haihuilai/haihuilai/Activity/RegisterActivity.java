/*
 * Collects a country code, mobile number, SMS captcha and password for a new supplier account and
 * posts them to the server. Tapping the code button sends the country code and mobile to the
 * captcha endpoint; on success the button is disabled and a Handler-driven runnable counts down
 * from 30 seconds before enabling it again. The next-step button is styled as active only while
 * all three text fields are non-empty, and a click runs regist(), which adds the stored
 * people_type, saves the returned user state, calls login and opens a fleet or guide detail screen
 * chosen by user_type. The country arrives through onActivityResult, and a RegistFish event closes
 * the screen.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseString;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {
    private Toolbar toolbar;
    private TextView title;
    private android.widget.TextView law;
    private android.widget.TextView send_identifying_code;
    private android.widget.TextView next_step;
    private TextView country;
    /**
     * Last country string returned by the country picker; the same text is shown in the country
     * view and sent as country_code.
     */
    private String country_val;
    private HttpTools httpTools;
    private EditText phone_edit;
    private EditText code_edit;
    private EditText password_edit;
    /**
     * Supplies the people_type value sent as the account type and stores the serialized user state
     * after a successful sign-up.
     */
    private SharePrefenceUtil sharePrefenceUtil;
    /**
     * These three flags are recomputed together on every text change in any of the three fields.
     */
    private boolean phoneEmpty;
    private boolean codeEmpty;
    private boolean passwordEmpty;
    private View phone_line;
    private View code_line;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        httpTools = new HttpTools(MainApplication.getInstance());
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        // initViews must run before initListener and setEditFocus, because both use the views it
        // assigns.
        initViews();
        initListener();
        EventBus.getDefault().register(this);
        setEditFocus();
    }

    /**
     * Pairs each field with its underline view; the password field has no line view here.
     */
    private void setEditFocus() {
        EditUtil.setEditFocusChange(phone_edit, phone_line);
        EditUtil.setEditFocusChange(code_edit, code_line);
    }

    private void initListener() {
        send_identifying_code.setOnClickListener(this);
        phone_edit.addTextChangedListener(this);
        code_edit.addTextChangedListener(this);
        password_edit.addTextChangedListener(this);
        country.setOnClickListener(this);
        next_step.setOnClickListener(this);
        law.setOnClickListener(this);
        phone_edit.setOnFocusChangeListener(this);
    }

    private void initViews() {
        toolbar = initToolbar(R.id.toolbar);
        title = initTextView(R.id.center_title);
        title.setText("注册账号（2/4）");
        law = initTextView(R.id.law);
        // setFlags replaces the paint's existing flags, so anti-aliasing has to be switched on
        // again on the next line.
        law.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        law.getPaint().setAntiAlias(true);

        send_identifying_code = initTextView(R.id.send_identifying_code);
        next_step = initTextView(R.id.next_step);
        country = initTextView(R.id.country_fragment);
        phone_edit = initEditText(R.id.phone_edit);
        code_edit = initEditText(R.id.code_edit);
        password_edit = initEditText(R.id.password_edit);
        phone_line = findViewById(R.id.phone_line);
        code_line = findViewById(R.id.code_line);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.country_fragment:
                GoActivityHelper.goToCountryActivity(this);
                break;
            case R.id.send_identifying_code:
                // Country is checked before phone, so only the first missing value is reported and
                // no request is sent.
                if (TextUtils.isEmpty(country.getText()))
                    Utils.showShortToast("国家码不能为空");
                else if (TextUtils.isEmpty(phone_edit.getText()))
                    Utils.showShortToast("手机号不能为空");
                else
                    getIdentifyingCode();
                break;
            case R.id.next_step:
                // If any field is empty nothing happens; the eight-character password rule is
                // checked later, inside regist().
                if (!TextUtils.isEmpty(phone_edit.getText().toString()) && !TextUtils.isEmpty(code_edit.getText().toString()) && !TextUtils.isEmpty(password_edit.getText().toString()))
                    regist();
                break;
            case R.id.law:
                Intent intent = new Intent(this, WebActivity.class);
                // A path, not a full address, is passed under the url extra for WebActivity to
                // load.
                intent.putExtra("url", "/app/accounts/secret");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads country and mobile text at the moment of the call and posts them; the response decides
     * whether the countdown starts.
     */
    public void getIdentifyingCode() {
        Map<String, String> map = new HashMap<>();
        map.put("country_code", country.getText().toString());
        map.put("mobile", phone_edit.getText().toString());
        httpTools.post("https://www.supplier-app.example/app/suppliers/captcha", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                ResponseString data = JSON.parseObject(string, ResponseString.class);
                if (data.isSuccess()) {
                    // Disabling clicks blocks a second captcha request until the runnable enables
                    // the button again at the end of the countdown.
                    send_identifying_code.setClickable(false);
                    // View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so older
                    // devices get a plain background color instead.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        send_identifying_code.setBackground(getResources().getDrawable(R.drawable.gray_corner));
                    }else{
                        send_identifying_code.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
                    }

                    send_identifying_code.setTextColor(getResources().getColor(R.color.text_gray));
                    // The starting label matches second = 30; the first tick one second later
                    // shows 29s.
                    send_identifying_code.setText("30s");
                    handler.postDelayed(runnable, 1000);
                    Utils.showShortToast(data.getMsg());
                } else
                    Utils.showShortToast(data.getErrorMsg());
            }

            @Override
            public void onError(Exception e) {
                Log.e("RegisterActivity", e.toString());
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
     * Countdown state shared by the captcha callback and the runnable; it is reset to 30 when the
     * count ends so the next request starts from the full value.
     */
    private int second = 30;
    /**
     * Created while the activity is constructed on the main thread, so the posted runnable runs on
     * the UI thread and may update views.
     */
    private final Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before display: ticks show 29s, 28s and so on down to 0s, which is
            // immediately replaced by the resend label, about 30 seconds in total.
            second--;
            send_identifying_code.setText(second + "s");
            // Reschedules itself only while time remains; at zero the button is restyled, enabled
            // and the counter reset.
            if (second > 0)
                handler.postDelayed(this, 1000);
            else {
                send_identifying_code.setText("重新发送");
                send_identifying_code.setTextColor(getResources().getColor(R.color.white));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    send_identifying_code.setBackground(getResources().getDrawable(R.drawable.text_blue_corner));
                }else{
                    send_identifying_code.setBackgroundColor(getResources().getColor(R.color.light_blue));
                }
                send_identifying_code.setClickable(true);
                second = 30;
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher is attached to all three fields, so every field is re-read on each
        // change rather than only the one that changed.
        passwordEmpty = TextUtils.isEmpty(password_edit.getText().toString());
        codeEmpty = TextUtils.isEmpty(code_edit.getText().toString());
        phoneEmpty = TextUtils.isEmpty(phone_edit.getText().toString());
        if (!passwordEmpty && !codeEmpty && !phoneEmpty) {
            next_step.setOnClickListener(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){//利用SDK版本判断 来调取不同函数
                next_step.setBackground(getResources().getDrawable(R.drawable.press_button));
            }else{
                next_step.setBackgroundColor(getResources().getColor(R.color.light_blue));
            }
        } else {
           // Only the background changes here; the emptiness check in onClick is what keeps
           // regist() from running with a blank field.
           next_step.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void regist() {
        String people_type = sharePrefenceUtil.read("people_type");
        Map<String, String> params = new HashMap<>();
        params.put("country_code", country.getText().toString());
        params.put("mobile", phone_edit.getText().toString());
        params.put("captcha", code_edit.getText().toString());
        // Passwords shorter than 8 characters stop the request with a toast, e.g. 7 characters are
        // rejected and 8 are accepted; the captcha entries already put in params are then
        // discarded.
        if(password_edit.getText().length() < 8){
            Utils.showShortToast("输入至少8位数的密码");
        }else{
            params.put("password", password_edit.getText().toString());
            // The account type comes from preferences rather than from any field on this screen.
            params.put("type", people_type);
            httpTools.post("https://www.supplier-app.example/app/suppliers", params, new HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(String string) {
                    ResponseObject data = JSON.parseObject(string, ResponseObject.class);
                    if (data.isSuccess()) {
                        // The data object is turned back into JSON text and parsed again as
                        // UserStates.
                        String userJson = data.getData().toString();

                        UserStates userStates = JSON.parseObject(userJson, UserStates.class);
                        // The user state is stored as JSON under user_states before login() is
                        // called and before the next screen opens.
                        sharePrefenceUtil.save("user_states", JSON.toJSONString(userStates));
                        UserStateUtil.getInstace().login();

                        Intent intent;
                        // Only the exact value CompanySupplier leads to the fleet detail screen;
                        // any other user type goes to the guide detail screen.
                        if (userStates.getUser_type().equals("CompanySupplier")) {
                            //车队注册
                            intent = new Intent(RegisterActivity.this, FleetRegistDetailActivity.class);
                        } else {
                            //导游注册
                            intent = new Intent(RegisterActivity.this, GuideRegistDetailActivity.class);
                        }
                        // Email and token travel as extras; this activity is not finished here and
                        // stays until a RegistFish event closes it.
                        intent.putExtra("user_email", userStates.getUser_email());
                        intent.putExtra("user_token", userStates.getUser_token());
                        startActivity(intent);

                    } else
                        Utils.showShortToast(data.getErrorMsg());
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

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the country view
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the request code against GoActivityHelper's country constant, used for
                // the picker opened from the country view.
                case GoActivityHelper.RESPONSE_CODE_COUNTRY:
                    country_val = data.getStringExtra("country_val");
                    // The text color switches to dark gray once a real country value replaces the
                    // placeholder.
                    country.setTextColor(getResources().getColor(R.color.text_dark_gray));
                    country.setText(country_val);
                    break;
            }
        }
    }


    /**
     * Only a RegistFish whose isFinish() is true closes this screen; a false flag is ignored.
     */
    @Subscribe
    public void onEventMainThread(RegistFish registFish) {
        if (registFish.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }


}
