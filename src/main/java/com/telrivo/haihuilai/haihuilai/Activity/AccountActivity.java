/*
 * Shows the user's settlement bank accounts in a list. onCreate builds the HTTP helper and the
 * list with its adapter, then sends one GET carrying the user's stored parameters. The JSON reply
 * is parsed into AccountInfo items and handed to the adapter, or the server's error message is
 * shown as a toast.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.AccountInfoAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.AccountInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 结算账户
 */
public class AccountActivity extends BaseActivity{
    private AccountInfoAdapter accountInfoAdapter;
    private ListView account_list;

    private HttpTools httpTools;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The helper must exist before getData runs, since getData sends its request through it.
        httpTools=new HttpTools(MainApplication.getInstance());
        // initViews must come before getData because onResult writes into accountInfoAdapter,
        // which initViews creates.
        initViews();
        getData();
    }

    private void initViews() {
        initToolbar("结算账户");
        account_list= initListView(R.id.account_list);
        accountInfoAdapter=new AccountInfoAdapter(this);
        account_list.setAdapter(accountInfoAdapter);
    }
    private void getData(){
        // Parameters come from the shared user state and are passed unchanged as the request's
        // query values.
        Map params= UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.supplier-app.example/app/accounts/bank_info", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data:",string);
                // The anonymous TypeReference subclass keeps the generic argument, so fastjson
                // builds AccountInfo objects inside data instead of generic maps.
                ResponseArray<AccountInfo>arrays=JSON.parseObject(string,new TypeReference<ResponseArray<AccountInfo>>(){});
                if (arrays.isSuccess()){
                    List<AccountInfo>accountInfos=arrays.getData();
                    accountInfoAdapter.setList(accountInfos);
                }else{
                    // A reply that parses but reports failure is not passed to the adapter; only
                    // the server's message is shown.
                    Utils.showShortToast(arrays.getErrorMsg());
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
}
