/*
 * Shows the user's settlement accounts and offers screens for adding one. When the launching
 * intent's has_bank extra is true, the add rows and divider are hidden and the bank_info endpoint
 * is queried to fill the account list; otherwise only the add rows are shown. Both add screens are
 * started for a result under one request code, and a successful result switches the screen into
 * list mode and reloads it. The activity also listens on the default EventBus for AddBank events
 * and closes itself when one reports success; it registers in onCreate and unregisters in
 * onDestroy.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.AccountInfoAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.AccountInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.AddBank;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BindSettlementAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Entry rows for the two add-account screens. They are hidden whenever an account exists or
     * has just been added.
     */
    private RelativeLayout zhifubao_layout, yinlian_layout;
    private NoScrollListView account_list;
    private AccountInfoAdapter accountInfoAdapter;
    private LinearLayout invoice_layout;
    /**
     * Divider that is shown and hidden together with the two entry rows.
     */
    private View line;
    /**
     * Read from the has_bank intent extra, and false when the extra is absent. initViews uses it
     * to choose between list mode and add mode.
     */
    private boolean has_bank;
    private HttpTools mHttpTools;
    /**
     * One request code shared by both add screens, so onActivityResult handles either result the
     * same way.
     */
    private static final int ADD_ACCOUNT = 1111;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_settlement_account);
        mHttpTools = new HttpTools(MainApplication.getInstance());
        // Must be read before initViews, which branches on it.
        has_bank = getIntent().getBooleanExtra("has_bank", false);
        initViews();
        initListeners();
        // Undone in onDestroy, so this activity does not stay registered on the default bus after
        // it is destroyed.
        EventBus.getDefault().register(this);
    }


    private void initViews() {
        initToolbar("结算账户");
        account_list = (NoScrollListView) findViewById(R.id.account_list);
        accountInfoAdapter = new AccountInfoAdapter(this);
        account_list.setAdapter(accountInfoAdapter);
        zhifubao_layout = initRelativeLayout(R.id.zhifubao_layout);
        yinlian_layout = initRelativeLayout(R.id.yinlian_layout);

        invoice_layout = initLinearLayout(R.id.invoice_layout);
        line = findViewById(R.id.line);
        // In list mode the add rows are hidden and the accounts are fetched. In add mode nothing
        // is fetched, so the list stays empty.
        if (has_bank) {
            zhifubao_layout.setVisibility(View.GONE);
            yinlian_layout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            getAccountList();
        } else {
            zhifubao_layout.setVisibility(View.VISIBLE);
            yinlian_layout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        zhifubao_layout.setOnClickListener(this);
        yinlian_layout.setOnClickListener(this);
        invoice_layout.setOnClickListener(this);
    }

    private void getAccountList() {
        // The request carries the user's parameters from UserStateUtil, and the reply is parsed as
        // a ResponseArray of AccountInfo.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.api.example/app/accounts/bank_info", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response) {
                Log.e("response_data:", response);
                ResponseArray<AccountInfo> responseArray = JSON.parseObject(response, new
                        TypeReference<ResponseArray<AccountInfo>>() {
                        });
                // On success the adapter's list is replaced with the returned accounts. On failure
                // the server's error message is toasted and the list is left as it was.
                if (responseArray.isSuccess()) {
                    List<AccountInfo> data = responseArray.getData();
                    accountInfoAdapter.setList(data);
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
            public void onLoading(long l, long l1) {

            }
        });
    }

    /**
     * Closes this screen when an AddBank event reports a successful add. Events reporting
     * otherwise are ignored.
     */
    @Subscribe
    public void onEventMainThread(AddBank addBank) {
        if (addBank.isAdd_true()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The invoice row opens a plain screen. The two add rows expect a result, so the list can be
     * reloaded on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_layout:
                Intent intent = new Intent(this, InvoiceListActivity.class);
                startActivity(intent);
                break;
            case R.id.zhifubao_layout:
                intent = new Intent(this, ZhifubaoActivity.class);
                startActivityForResult(intent, ADD_ACCOUNT);
                break;
            case R.id.yinlian_layout:
                intent = new Intent(this, YinlianActivity.class);
                startActivityForResult(intent, ADD_ACCOUNT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ACCOUNT:
                // A result other than RESULT_OK leaves add mode as it is. RESULT_OK moves the
                // screen to list mode and reloads the accounts from the server.
                if (resultCode == RESULT_OK) {
                    yinlian_layout.setVisibility(View.GONE);
                    zhifubao_layout.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    getAccountList();
                }
                break;
        }
    }
}
