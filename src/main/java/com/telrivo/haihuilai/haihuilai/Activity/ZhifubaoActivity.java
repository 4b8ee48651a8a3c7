/*
 * Collects an account value and a name, confirms, and posts them with a fixed type to the same
 * accounts preview endpoint as the bank-card screen. On success it opens SignAgreementActivity
 * with the fields and the returned data, and it finishes when that screen returns RESULT_OK for
 * request code 1111. onCreate inflates the layout, builds httpTools, then finds views before
 * wiring the listener and the focus pairing, since both need the views.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseString;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

public class ZhifubaoActivity extends BaseActivity implements View.OnClickListener {

    private EditText zhifubao;
    private EditText name;
    private TextView ensure_add;
    private View zhifubao_line;
    /**
     * Held as a field so the inner button listener can dismiss the dialog it belongs to.
     */
    private Dialog sureMainDialog;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhifubao);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        setEditFocusChange();
    }

    private void setEditFocusChange() {
        // Only the zhifubao input is paired with a line view; name has none.
        EditUtil.setEditFocusChange(zhifubao, zhifubao_line);
    }

    private void initViews() {
        zhifubao = initEditText(R.id.zhifubao);
        name = initEditText(R.id.name);
        ensure_add = initTextView(R.id.ensure_add);
        zhifubao_line = findViewById(R.id.zhifubao_line);
    }

    private void initListeners() {
        ensure_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure_add:
                // Both fields need at least one character; whitespace-only text counts as filled.
                if (!TextUtils.isEmpty(zhifubao.getText()) && !TextUtils.isEmpty(name.getText())) {
                    sureMainDialog = DialogHelper.sureMainDialog(ZhifubaoActivity.this, "提示", "确认创建账户吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismissal happens for every button; only btn_sure triggers
                                    // the upload.
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        uploadInfo();
                                    }
                                }
                            });
                } else {
                    Utils.showShortToast("请填写完整信息");
                }
                break;
        }
    }


    private void uploadInfo() {
        // The user parameter map gets the type plus both inputs; the name input is sent under
        // "cardholder", the same key the bank-card screen uses for its holder field.
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("type", "Alipay");
        userInfoParams.put("zhifubao", zhifubao.getText().toString());
        userInfoParams.put("cardholder", name.getText().toString());
        httpTools.post("https://www.travel-portal.example/app/accounts/preview", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String string) {
                // isSuccess on the parsed ResponseString chooses between navigating on and
                // toasting getErrorMsg.
                ResponseString responseString = JSON.parseObject(string, ResponseString.class);
                if (responseString.isSuccess()) {
                    String data = responseString.getData();
                    Intent intent = new Intent(ZhifubaoActivity.this, SignAgreementActivity.class);
                    intent.putExtra("type", "Alipay");
                    // Extras are read fresh from the EditTexts and carry the same keys as the
                    // request, plus "url" holding the returned data.
                    intent.putExtra("zhifubao", zhifubao.getText().toString());
                    intent.putExtra("cardholder", name.getText().toString());
                    intent.putExtra("url", data);
                    // Must stay equal to the 1111 checked in onActivityResult.
                    startActivityForResult(intent, 1111);
                } else {
                    Utils.showShortToast(responseString.getErrorMsg());
                }
            }

            @Override
            public void onFinish() {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or results leave the screen open.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
