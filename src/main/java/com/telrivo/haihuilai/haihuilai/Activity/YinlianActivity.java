/*
 * Collects four bank-account fields and asks the user to confirm. It then posts them, merged into
 * the current user's parameter map, to an accounts preview endpoint. On success it opens
 * SignAgreementActivity with the same fields plus the returned data, and it closes itself once
 * that screen reports RESULT_OK for request code 1111. onCreate must inflate the layout before
 * initViews, and initViews must run before initListeners and setEditFocusChange, because those two
 * use the views it looks up.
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

public class YinlianActivity extends BaseActivity implements View.OnClickListener {

    private EditText account_name;
    private EditText account_branch;
    private EditText card_name;
    private EditText card_number;
    private TextView ensure_add;
    private View kaihuhang_line;
    private View kaihuzhihang_line;
    private View chikaren_line;
    /**
     * Kept as a field so the dialog's own button listener can dismiss it; it is reassigned each
     * time the confirm button passes validation.
     */
    private Dialog sureMainDialog;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinlian);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        // Runs after initViews because it pairs EditTexts with their line views, which are still
        // null before that call.
        setEditFocusChange();
    }

    private void setEditFocusChange() {
        // Only three inputs are paired with a line view; card_number gets no focus pairing.
        EditUtil.setEditFocusChange(account_name, kaihuhang_line);
        EditUtil.setEditFocusChange(account_branch, kaihuzhihang_line);
        EditUtil.setEditFocusChange(card_name, chikaren_line);
    }

    private void initViews() {
        initToolbar("银行卡");
        account_name = initEditText(R.id.account_name);
        account_branch = initEditText(R.id.account_branch);
        card_name = initEditText(R.id.card_name);
        card_number = initEditText(R.id.card_number);
        ensure_add = initTextView(R.id.ensure_add);

        // Plain View lookups, used only as the focus-change partners in setEditFocusChange.
        kaihuhang_line = findViewById(R.id.kaihuhang_line);
        kaihuzhihang_line = findViewById(R.id.kaihuzhihang_line);
        chikaren_line = findViewById(R.id.chikaren_line);
    }

    private void initListeners() {
        ensure_add.setOnClickListener(this);
    }

    private void uploadInfo() {
        // The request body is the map from UserStateUtil with the fixed type "Bank" and the four
        // account fields added under the keys the extras below reuse.
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("type", "Bank");
        userInfoParams.put("bank_name", account_name.getText().toString());
        userInfoParams.put("branch", account_branch.getText().toString());
        userInfoParams.put("cardholder", card_name.getText().toString());
        userInfoParams.put("account_number", card_number.getText().toString());
        httpTools.post("https://www.travel-portal.example/app/accounts/preview", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String string) {
                // The raw response is parsed into ResponseString; isSuccess decides between
                // opening the agreement screen and showing the server's error message.
                ResponseString responseString = JSON.parseObject(string, ResponseString.class);
                if (responseString.isSuccess()) {
                    // The returned data string is passed on unchanged as the "url" extra.
                    String data = responseString.getData();
                    Intent intent = new Intent(YinlianActivity.this, SignAgreementActivity.class);
                    intent.putExtra("type", "Bank");
                    // Values are read again from the EditTexts rather than from the posted map, so
                    // the extras hold whatever the fields contain when the response arrives.
                    intent.putExtra("bank_name", account_name.getText().toString());
                    intent.putExtra("branch", account_branch.getText().toString());
                    intent.putExtra("cardholder", card_name.getText().toString());
                    intent.putExtra("account_number", card_number.getText().toString());
                    intent.putExtra("url", data);
                    // Request code 1111 must match the check in onActivityResult for this screen
                    // to close after signing.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure_add:
                // Each field needs at least one character; TextUtils.isEmpty only tests for null
                // or zero length, so text made of spaces still passes.
                if (!TextUtils.isEmpty(account_name.getText())
                        && !TextUtils.isEmpty(account_branch.getText())
                        && !TextUtils.isEmpty(card_name.getText())
                        && !TextUtils.isEmpty(card_number.getText())) {
                    sureMainDialog = DialogHelper.sureMainDialog(YinlianActivity.this, "提示", "确认创建账户吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is dismissed on any of its buttons, but only
                                    // btn_sure goes on to uploadInfo, so cancelling sends nothing.
                                    sureMainDialog.dismiss();
                                    if (v.getId() == R.id.btn_sure) {
                                        uploadInfo();
                                    }
                                }
                            });
                } else {
                    // Shown when any one field is blank; no dialog is created in that case.
                    Utils.showShortToast("请填写完整信息");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the agreement screen, leaves this
        // activity open with its fields still filled.
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
