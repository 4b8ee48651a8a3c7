/*
 * Lets the user join a fleet by entering its ID. Tapping join with a non-empty field opens a
 * confirmation dialog, and confirming sends the ID in a GET request. On a successful response the
 * activity returns RESULT_OK to its caller and closes; a refused request shows the server's
 * message.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

public class JoinFleetActivity extends BaseActivity implements View.OnClickListener {
    private EditText fleet_id_edt;
    private TextView join;
    private HttpTools httpTools;
    private Dialog sureMainDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_fleet);
        // HttpTools is built on the application instance, not on this activity.
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("");
        fleet_id_edt = initEditText(R.id.fleet_id_edt);
        join = initTextView(R.id.join);
    }

    private void initListeners() {
        join.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join:
                // The emptiness check uses the untrimmed text while update() trims it, so input of
                // only spaces passes here and is sent as an empty team_id.
                if (!TextUtils.isEmpty(fleet_id_edt.getText().toString())) {
                    sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确认加入车队（车队ID" +
                            fleet_id_edt.getText().toString() +
                            "）", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed for any of its buttons; only btn_sure goes
                            // on to send the request.
                            sureMainDialog.dismiss();
                            if (view.getId() == R.id.btn_sure) {
                                update();
                            }
                        }
                    });
                } else {
                    Utils.showShortToast("车队ID不能为空");
                }
                break;
        }
    }

    private void update() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        // The team_id parameter is added to the map returned by getUserInfoParams.
        params.put("team_id", fleet_id_edt.getText().toString().trim());
        // The parameters go out as a GET request; only onResult acts, and the other callbacks are
        // empty.
        httpTools.get("https://www.app-server.example/app/teams/add", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                // Success returns RESULT_OK with an empty Intent and closes; otherwise the field
                // keeps its text so the user can correct it.
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("加入成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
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
            public void onLoading(long total, long current) {

            }
        });
    }
}
