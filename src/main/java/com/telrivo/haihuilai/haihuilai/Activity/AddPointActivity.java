/*
 * Loads the supplier's service commitments into five text fields and two check toggles, lets the
 * user edit them, and posts them back on save. onCreate builds the views, wires the clicks and
 * starts the GET, whose result fills the fields and both flags through setViews. Tapping either
 * row flips its flag and swaps its image. The save text sends all seven values with the user's
 * info parameters and closes the screen on success. Both requests show the loading tips on start
 * and hide them on finish.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.AddPoint;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

/**
 * 服务承诺（加分项）：读取并保存预订时间、取消规则、应急储备与响应时间、增值服务、保险和安全证书
 */
public class AddPointActivity extends BaseActivity implements View.OnClickListener {
    private TextView right_text;
    private EditText booking_time, cancel_rule, emergency_team_stock, emergency_reply_time, increase_service;
    private LinearLayout insurance_layout, safe_certificate_layout;
    private ImageView insurance_img, safe_certificate_img;
    // "1" = yes, "0" = no, as the server sends them
    private boolean insurance;
    /**
     * Uses the same encoding as insurance; both flags stay false until the server reply arrives.
     */
    private boolean safe_certificate;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_point);
        // Created before getData, which uses it at once.
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        initToolbar("服务承诺");
        right_text = initTextView(R.id.right_text);
        // The toolbar's right text is shown here and acts as the save button.
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("保存");
        booking_time = initEditText(R.id.booking_time);
        cancel_rule = initEditText(R.id.cancel_rule);
        emergency_team_stock = initEditText(R.id.emergency_team_stock);
        emergency_reply_time = initEditText(R.id.emergency_reply_time);
        increase_service = initEditText(R.id.increase_service);
        insurance_layout = initLinearLayout(R.id.insurance_layout);
        safe_certificate_layout = initLinearLayout(R.id.safe_certificate_layout);
        insurance_img = initImageView(R.id.insurance_img);
        safe_certificate_img = initImageView(R.id.safe_certificate_img);
    }

    private void initListeners() {
        right_text.setOnClickListener(this);
        insurance_layout.setOnClickListener(this);
        safe_certificate_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                savePoint();
                break;
            case R.id.insurance_layout:
                // Flips the local flag only; nothing is sent until save is tapped.
                insurance = !insurance;
                setCheck(insurance_img, insurance);
                break;
            case R.id.safe_certificate_layout:
                safe_certificate = !safe_certificate;
                setCheck(safe_certificate_img, safe_certificate);
                break;
            default:
                break;
        }
    }

    /**
     * The one place that maps a flag to the check_true or check_false image, used both after
     * loading and on each toggle.
     */
    private void setCheck(ImageView imageView, boolean check) {
        if (check) {
            imageView.setImageResource(R.mipmap.check_true);
        } else {
            imageView.setImageResource(R.mipmap.check_false);
        }
    }

    private void setViews(AddPoint addPoint) {
        booking_time.setText(addPoint.getBooking_time());
        cancel_rule.setText(addPoint.getCancel_rule());
        emergency_team_stock.setText(addPoint.getEmergency_team_stock());
        emergency_reply_time.setText(addPoint.getEmergency_reply_time());
        increase_service.setText(addPoint.getIncrease_service());
        // Only an exact "1" counts as yes; "0", null or any other value gives false, so a missing
        // field shows unchecked.
        insurance = "1".equals(addPoint.getInsurance());
        safe_certificate = "1".equals(addPoint.getSafe_certificate());
        setCheck(insurance_img, insurance);
        setCheck(safe_certificate_img, safe_certificate);
    }

    private void getData() {
        // The base parameters identify the user; this read adds no other query fields.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/supplier_profiles/booking_issues", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The TypeReference keeps the generic type, so fastjson builds the data field as
                // an AddPoint rather than a plain JSON object.
                ResponseObject<AddPoint> responseObject = JSON.parseObject(s, new TypeReference<ResponseObject<AddPoint>>() {});
                if (responseObject.isSuccess()) {
                    setViews(responseObject.getData());
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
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

    private void savePoint() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        // Field text is sent as typed, so an emptied field sends an empty string.
        params.put("booking_time", booking_time.getText().toString());
        params.put("cancel_rule", cancel_rule.getText().toString());
        params.put("emergency_team_stock", emergency_team_stock.getText().toString());
        params.put("emergency_reply_time", emergency_reply_time.getText().toString());
        params.put("increase_service", increase_service.getText().toString());
        // Turns the flags back into the "1"/"0" form that setViews reads, so a save followed by a
        // reload shows the same state.
        params.put("insurance", insurance ? "1" : "0");
        params.put("safe_certificate", safe_certificate ? "1" : "0");
        httpTools.post("https://www.app-server.example/app/supplier_profiles/update_booking_issues", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The save reply is only checked for success and its error message, so it is
                // parsed as the plain response type with no typed data.
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("保存成功");
                    // The screen closes only on success; on failure the toast shows the server's
                    // message and the edits stay for another try.
                    finish();
                } else {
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
}
