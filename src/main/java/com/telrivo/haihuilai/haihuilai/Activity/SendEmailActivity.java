/*
 * Sends a booking's itinerary to an email address that the user enters. The booking_id and tag
 * come from the launching intent, and the address field is prefilled from the address saved in
 * shared preferences. The toolbar's send text checks the address with Utils.isEmail and then calls
 * sendEmail, which posts booking_id, tag and the address. On success the address is saved for next
 * time, and a confirmation dialog closes the activity when its sure button is tapped.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

public class SendEmailActivity extends BaseActivity implements View.OnClickListener {
    private HttpTools httpTools;
    private EditText email_edtc;
    private String email, tag, booking_id;
    private SharePrefenceUtil sharePrefenceUtil;
    private TextView right_text;
    private Dialog sureMainDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        httpTools = new HttpTools(this);
        sharePrefenceUtil = new SharePrefenceUtil(MainApplication.getInstance());
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is missing, and that null is then put into the
        // request parameters.
        tag = intent.getStringExtra("tag");
        booking_id = intent.getStringExtra("booking_id");
        // The saved address is only written after a successful send, so it prefills the field on
        // later openings.
        email = sharePrefenceUtil.read("email");
        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("发送邮箱");

        right_text = initTextView(R.id.right_text);
        right_text.setText("发送");
        right_text.setVisibility(View.VISIBLE);

        email_edtc = initEditText(R.id.email_edt);
        email_edtc.setText(email);
    }

    private void initListeners() {
        right_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                // An address that fails the check shows a toast, and nothing is sent.
                if (Utils.isEmail(email_edtc.getText().toString())) {
                    sendEmail();
                } else {
                    Utils.showShortToast("请输入正确邮箱。");
                }
                break;
        }
    }

    public void sendEmail() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("booking_id", booking_id);
        params.put("tag", tag);
        // Reads the edit field rather than the email field, so any edits the user made are what
        // gets sent.
        params.put("email", email_edtc.getText().toString());
        httpTools.post("https://www.tour-service.example/app/bookings/send_download", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("发送成功");
                    // Saves exactly the address that was sent.
                    sharePrefenceUtil.save("email", email_edtc.getText().toString());

                    sureMainDialog = DialogHelper.onlySureDialog(SendEmailActivity.this, "行程单发送成功", "行程单已发送到您的邮箱，请及时查收。", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes on any button, but the activity only finishes on
                            // btn_sure.
                            sureMainDialog.dismiss();
                            if(v.getId() == R.id.btn_sure){
                                finish();
                            }
                        }
                    });

                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            // Network errors show nothing, and no loading tip is used, so send can be tapped again
            // while a request is pending.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }
}
