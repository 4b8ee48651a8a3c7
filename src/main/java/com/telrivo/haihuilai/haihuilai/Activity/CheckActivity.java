/*
 * Shows the result of a supplier's review. The status arrives either as JSON in the "check_result"
 * extra or from a GET to the review status endpoint, and both paths store it in reviewResponse and
 * draw it through setView. setView copies the payload into data, which onClick reads to decide
 * between closing the screen and reopening a registration form. A click before a successful
 * response has been drawn does nothing, because data is still null then.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

public class CheckActivity extends BaseActivity implements View.OnClickListener {

    private ImageView check_img;
    private TextView result;
    private TextView check_msg;
    private HttpTools httpTools;
    /**
     * Built once in onCreate and shared by the extra-parsing path and the network callback, so
     * both produce the same generic ResponseObject<ReviewStatus>.
     */
    private TypeReference<ResponseObject<ReviewStatus>> typeRef;
    private ResponseObject<ReviewStatus> reviewResponse;
    private ReviewStatus data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // The shared header shows the logo and hides the back button and notice bar, so the only
        // control on this screen is the result button.
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setVisibility(View.GONE);
        findViewById(R.id.notice_layout).setVisibility(View.GONE);
        httpTools = new HttpTools(CheckActivity.this);
        Intent intent = getIntent();
        check_img = (ImageView) findViewById(R.id.check_img);
        check_msg = (TextView) findViewById(R.id.check_msg);
        result = (TextView) findViewById(R.id.result);
        String check_result = intent.getStringExtra("check_result");
        typeRef=new TypeReference<ResponseObject<ReviewStatus>>(){};
        // A null or empty extra both lead to the network fetch. Otherwise the passed JSON is
        // shown by setView when it reports success.
        if (TextUtils.isEmpty(check_result)) {
            getData();
        } else {
            reviewResponse = JSON.parseObject(check_result, typeRef);
            setView();
        }
        result.setOnClickListener(this);
    }

    private void getData() {
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Sends the user info params from UserStateUtil as the query. Start, progress, error,
        // cancel and finish are all ignored, so a failed request leaves the layout's default views
        // and data stays null.
        httpTools.get("https://www.supplier-app.example/app/suppliers/review_status", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onResult(String s) {
                // Replaces reviewResponse with the fetched status. Only a success is drawn; a
                // failure shows the server's error message as a toast.
                reviewResponse = JSON.parseObject(s, typeRef);
                if (reviewResponse.isSuccess()) {
                    setView();
                } else {
                    Utils.showShortToast(reviewResponse.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void setView() {
        // The success check is repeated here because the extra path calls setView without checking
        // first. A null or unsuccessful response leaves the views untouched and data null.
        if (reviewResponse != null && reviewResponse.isSuccess()) {
            data = reviewResponse.getData();
            // "pending_review" gets the pass image and an exit button. Every other status is
            // treated as needing resubmission.
            if (data.getReview_status().equals("pending_review")) {
                check_img.setImageResource(R.mipmap.check_pass);
                result.setText("退出应用");
                check_msg.setText("资料已提交，正在审核中，请耐心等待。");
            } else {
                check_img.setImageResource(R.mipmap.check_faild);
                result.setText("重新填写");
                String reason = data.getReason();
                // A null or empty reason falls back to a fixed message; otherwise the server's
                // reason is shown as is.
                if (reason == null || TextUtils.isEmpty(reason)) {
                    check_msg.setText("资料填写不合格，请重新填写");
                }else {
                    check_msg.setText(reason);
                }
                // Runs after the reason is chosen, so for "inactive" this message replaces even a
                // reason sent by the server.
                if (data.getReview_status().equals("inactive")) {
                    check_msg.setText("未激活");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }
        // Any status other than "pending_review" opens a registration form. A null user type or
        // "CompanySupplier" goes to the fleet form and any other type goes to the guide form; both
        // receive the stored user name as "user_email" and the token as "user_token".
        if (!data.getReview_status().equals("pending_review")) {
            Intent intent;
            String  userType=UserStateUtil.getInstace().getUserType();
            if (userType==null||userType.equals("CompanySupplier")){
                intent = new Intent(this, FleetRegistDetailActivity.class);
            }else {
                intent = new Intent(this, GuideRegistDetailActivity.class);
            }
            intent.putExtra("user_email", UserStateUtil.getInstace().getUserName());
            intent.putExtra("user_token",UserStateUtil.getInstace().getUserToken());
            startActivity(intent);
            overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
            // Closes this screen after starting the form, so going back from the form does not
            // return to the old review result.
            finish();
        } else {
           // While the review is pending, the button only closes the screen.
           finish();
        }
    }
}
