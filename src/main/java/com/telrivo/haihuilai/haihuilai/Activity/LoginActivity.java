/*
 * Logs a supplier in with a phone number, password and country code, then checks the account's
 * review status to decide which screen comes next. The login button validates both fields and
 * calls login. On success, login stores the returned user state in shared preferences and then
 * calls getData. getData reads that stored state back for its email and token, so the save must
 * happen first. Depending on the review status, the user lands on MainActivity or CheckActivity.
 * The activity also registers on EventBus so that a RegistFish event can close it, and it
 * unregisters in onDestroy.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserStates;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.GoActivityHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private HttpTools httpTools;
    /**
     * Declared as TextView but bound to EditText views in initViews; only getText and setText are
     * used on them.
     */
    private TextView password_edt;
    private ImageView password_delete;
    private TextView phone_edt;
    private ImageView phone_delete;
    private TextView goto_register;  //注册
    private TextView country_area;  //国家地区
    private SharePrefenceUtil sharePrefenceUtil;
    /**
     * Raw text of the review_status response, kept so it can be passed whole to CheckActivity.
     */
    private String check_result;
    private TextView login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_login);
        Window window=getWindow();
        // Translucent status and navigation bars let the layout draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // Must be paired with the unregister in onDestroy; otherwise EventBus keeps a
                // reference to this activity after it is destroyed.
                EventBus.getDefault().register(this);
        httpTools = new HttpTools(this);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        initViews();
        initListener();
    }

    private void initViews() {
        phone_edt = (EditText) findViewById(R.id.phone_edt);
        password_edt = (EditText) findViewById(R.id.password_edt);
        password_delete = (ImageView) findViewById(R.id.password_delete);
        phone_delete = (ImageView) findViewById(R.id.phone_delete);
        goto_register = (TextView) findViewById(R.id.goto_register);
        country_area = (TextView) findViewById(R.id.country_val);
        login = (TextView) findViewById(R.id.login);
    }

    private void initListener() {
        password_delete.setOnClickListener(this);
        phone_delete.setOnClickListener(this);
        goto_register.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_delete://清空手机号
                phone_edt.setText("");
                break;
            case R.id.password_delete://清空密码
                password_edt.setText("");
                break;
            case R.id.login:
                String phone = phone_edt.getText().toString();
                String passWord = password_edt.getText().toString();
                // The phone is checked before the password, so when both are empty only the phone
                // message shows; no request is sent until both are non-empty.
                if(TextUtils.isEmpty(phone)) {
                    Utils.showShortToast("手机号不能为空");
                    return;
                } else if(TextUtils.isEmpty(passWord)) {
                    Utils.showShortToast("密码不能为空");
                    return;
                }
                login();
                break;
            case R.id.goto_register://注册
                Intent intent = new Intent(LoginActivity.this, RegisteAgreementActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen country value replaces the displayed text that login later sends as
        // country_code.
        if (requestCode == GoActivityHelper.RESPONSE_CODE_COUNTRY) {//选择国家区域
            if (resultCode == RESULT_OK) {
                String mCountry_val = data.getStringExtra("country_val");
                country_area.setText(mCountry_val);
            }
        }
    }


    public void login() {
        Map<String, String> params = new HashMap<>();
        // country_code is whatever text country_area currently shows.
        params.put("country_code", country_area.getText().toString());
        params.put("mobile", phone_edt.getText().toString());
        params.put("password", password_edt.getText().toString());
        httpTools.post("https://www.supplier-portal.example/app/suppliers/token", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseObject data = JSON.parseObject(result, ResponseObject.class);
                if (data.isSuccess()) {
                    // The data payload is turned back into a string and reparsed as UserStates,
                    // then stored as JSON under "user_states", which getData reads.
                    String userJson = data.getData().toString();
                    UserStates userStates = JSON.parseObject(userJson, UserStates.class);
                    sharePrefenceUtil.save("user_states", JSON.toJSONString(userStates));
                    // These calls run after the save above and before the review-status request
                    // that getData starts.
                    UserStateUtil.getInstace().login();
                    UserStateUtil.getInstace().updateUserInfo();
                    getData();
                } else {
                    Utils.showShortToast(data.getErrorMsg());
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

    public void getData() {
        Map<String, String> params = new HashMap<>();// 验证账户信息接口
        String userString = sharePrefenceUtil.read("user_states");
        // With no stored user state, no request is made and the screen stays as it is.
        if (userString != null && !userString.equals("") && userString.length() != 0) {
            UserStates user = JSON.parseObject(userString, UserStates.class);
            params.put("user_email", user.getUser_email());
            params.put("user_token", user.getUser_token());
            httpTools.get("https://www.supplier-portal.example/app/suppliers/review_status", params, new HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onResult(String result) {
                    check_result = result;
                    ResponseObject<ReviewStatus> data = JSON.parseObject(result, new TypeReference<ResponseObject<ReviewStatus>>() {
                    });
                    if (data.isSuccess()) {
                        ReviewStatus reviewStatus = data.getData();
                        // The status is saved under "check_status" before navigating, whichever
                        // screen opens.
                        sharePrefenceUtil.save("check_status",reviewStatus.getReview_status());
                        // Any status other than "inactive", including an empty one, opens the main
                        // screen; only "inactive" leads to CheckActivity, which receives the full
                        // response text.
                        if (!reviewStatus.getReview_status().equals("inactive")) {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, CheckActivity.class);
                            intent.putExtra("check_result", check_result);
                            startActivity(intent);
                            // The slide animation is applied only on the CheckActivity path.
                            overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                            finish();
                        }
                    } else {
                        Utils.showShortToast(data.getErrorMsg());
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
    }

    /**
     * Handles posted RegistFish events: a true isFinish closes the login screen, and false leaves
     * it open. The annotation sets no thread mode, so it runs on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(RegistFish finish){
        if(finish.isFinish()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
