/*
 * Captures a handwritten signature and writes it to the file at AddInvoiceActivity.path. It then
 * either uploads that file with data from the launching Intent or returns straight to the caller.
 * onCreate reads the "type" extra and the account fields, and the save button picks an upload
 * method from that type. Each upload method takes the user parameter map, adds the signature File
 * and its own fields, and shows a shared loading overlay while the request runs. A success
 * response sets RESULT_OK and finishes; a failed response only shows the server's error message
 * and leaves the screen open.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.LoadingView;
import com.telrivo.haihuilai.haihuilai.EntityClass.AddBank;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadSign;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.LinePathView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 手写签名
 */
public class LandscapeActivity extends Activity {

    private HttpTools httpTools;
    private TextView clear,save;
    private LinearLayout back;
    private LinePathView pathView;
    private RelativeLayout view_container;
    private LoadingView viewLoading;
    /**
     * Selects what save does: "get_money", "agreement_sign", "Alipay" and "Bank" each trigger an
     * upload, while any other value, or no value at all, returns result code 101 without a
     * request.
     */
    private String type = "";//打开类型
    /**
     * Account details from the Intent: uploadZhifubao sends zhifubao and cardholder, and
     * uploadYinlian sends cardholder, bank_name, branch and account_number.
     */
    private String zhifubao;
    private String cardholder;
    private String bank_name;
    private String branch;
    private String account_number;
    /**
     * Read only for the "get_money" type and used only by uploadData; for any other type they stay
     * null.
     */
    private String invoice_account_id;//发票账户ID
    private String invoice_number;//发票号码
    private ArrayList<String> transaction_ids;//订单Ids

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_write);
        httpTools = new HttpTools(this);
        clear = (TextView) findViewById(R.id.clear);
        save = (TextView) findViewById(R.id.save);
        back = (LinearLayout) findViewById(R.id.back);
        pathView = (LinePathView) findViewById(R.id.view);
        view_container = (RelativeLayout) findViewById(R.id.view_container);
        // Created here, but added to view_container only when a request starts.
        viewLoading = new LoadingView(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        zhifubao = intent.getStringExtra("zhifubao");
        cardholder = intent.getStringExtra("cardholder");
        bank_name = intent.getStringExtra("bank_name");
        branch = intent.getStringExtra("branch");
        account_number = intent.getStringExtra("account_number");
        // The invoice fields and the "bundle" extra that holds transaction_ids are read only for
        // the withdrawal type, because only uploadData needs them.
        if(!TextUtils.isEmpty(type)){
            switch (type){
                case "get_money":
                    invoice_account_id = intent.getStringExtra("invoice_account_id");
                    invoice_number = intent.getStringExtra("invoice_number");
                    Bundle bundle = intent.getBundleExtra("bundle");
                    transaction_ids = bundle.getStringArrayList("transaction_ids");
                    break;
            }
        }
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getTouched gates saving: an untouched pad shows a toast, and nothing is written
                // or sent.
                if(pathView.getTouched()){
                    try {
                        // The file must be written before any upload method runs, because each one
                        // builds its File from this same path; if writing throws, the trace is
                        // printed and the switch below still runs.
                        pathView.save(AddInvoiceActivity.path, false, 10);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The type read in onCreate decides whether the signature is sent to the
                    // server here or only left on disk for the caller, which then receives result
                    // code 101.
                    if(!TextUtils.isEmpty(type)){
                        switch (type){
                            case "get_money"://提现
                                uploadData();
                                break;
                            case "agreement_sign"://签署协议
                                uploadAgreementSign();
                                break;
                            case "Alipay"://支付宝
                                uploadZhifubao();
                                break;
                            case "Bank"://银行卡
                                uploadYinlian();
                                break;
                            default:
                                setResult(101);
                                finish();
                                break;
                        }
                    }else{
                        setResult(101);
                        finish();
                    }
                }else{
                    Toast.makeText(LandscapeActivity.this, "您没有签名", Toast.LENGTH_SHORT).show();
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathView.clear();
            }
        });
        // Finishes without setting a result, so the caller gets the default RESULT_CANCELED.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //上传数据
    private void uploadData(){
        // Sends the withdrawal signature together with the invoice account, invoice number and
        // selected order ids; on success it hands the new signature id, its url and the invoice
        // account id back to the caller.
        final File signFile = new File(AddInvoiceActivity.path);
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        String joinedIds = "";
        // Each id gets a comma in front of it, so ids 12 and 15 become ",12,15", and an empty list
        // sends an empty string.
        for(int i = 0;i<transaction_ids.size();i++){
            joinedIds+=","+transaction_ids.get(i);
        }
        params.put("invoice_account_id", invoice_account_id);
        params.put("invoice_number", invoice_number);
        params.put("transaction_ids",joinedIds);
        params.put("account_signature", signFile);
        httpTools.upload("https://www.supplier-portal.example/app/transactions/signature", params, new HttpCallback() {
            @Override
            public void onStart() {
                // All four upload methods share this overlay, so it is added to the container only
                // while it has no parent; adding a View that already has a parent throws
                // IllegalStateException.
                if (viewLoading.getParent() == null) {
                    view_container.addView(viewLoading);
                }
                view_container.setVisibility(View.VISIBLE);
                viewLoading.showState(LoadingView.STATE_LOADING, null);
            }

            @Override
            public void onFinish() {
                viewLoading.showState(LoadingView.STATE_HIDE, null);
                view_container.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                // The TypeReference keeps the generic argument, so getData returns an UploadSign
                // rather than an untyped JSON object.
                ResponseObject<UploadSign> data = JSON.parseObject(result,new TypeReference<ResponseObject<UploadSign>>(){});
                if(data.isSuccess()){
                    Intent intent = new Intent();
                    UploadSign uploadSign = data.getData();
                    // These three extras are what the caller reads back after a signed withdrawal;
                    // invoice_account_id echoes the value received in the Intent.
                    intent.putExtra("account_signature_id",uploadSign.getAccount_signature_id());
                    intent.putExtra("url",uploadSign.getUrl());
                    intent.putExtra("invoice_account_id",invoice_account_id);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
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
    //上传协议签字
    private void uploadAgreementSign(){
        String url = "https://www.supplier-portal.example/app/invoice_accounts/ratify_an_accord";
        // Sends only the user parameters and the signature, under the key "signature"; on success
        // it returns RESULT_OK with an empty Intent.
        final File signFile = new File(AddInvoiceActivity.path);
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("signature", signFile);
        httpTools.upload(url, params, new HttpCallback() {
            @Override
            public void onStart() {
                if (viewLoading.getParent() == null) {
                    view_container.addView(viewLoading);
                }
                view_container.setVisibility(View.VISIBLE);
                viewLoading.showState(LoadingView.STATE_LOADING, null);
            }

            @Override
            public void onFinish() {
                viewLoading.showState(LoadingView.STATE_HIDE, null);
                view_container.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                // Parsed without a type argument because only isSuccess and the error message are
                // read.
                ResponseObject data = JSON.parseObject(result,ResponseObject.class);
                if(data.isSuccess()){
                    setResult(RESULT_OK, new Intent());
                    finish();
                }else{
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
    //银联
    private void uploadYinlian(){
        // Registers a bank account by sending the Intent's bank fields and the signature to the
        // accounts endpoint; "type" carries "Bank", since this method is reached only for that
        // type.
        final File signFile = new File(AddInvoiceActivity.path);
        Map<String, Object> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("type", type);
        params.put("bank_name", bank_name);
        params.put("branch", branch);
        params.put("cardholder", cardholder);
        params.put("account_number", account_number);
        params.put("signature", signFile);
        httpTools.upload("https://www.supplier-portal.example/app/accounts", params, new HttpCallback() {
            @Override
            public void onStart() {
                if (viewLoading.getParent() == null) {
                    view_container.addView(viewLoading);
                }
                view_container.setVisibility(View.VISIBLE);
                viewLoading.showState(LoadingView.STATE_LOADING, null);
            }

            @Override
            public void onFinish() {
                viewLoading.showState(LoadingView.STATE_HIDE, null);
                view_container.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                ResponseObject data = JSON.parseObject(result,ResponseObject.class);
                if(data.isSuccess()){
                    setResult(RESULT_OK, new Intent());
                     // Posts AddBank(true) on the default EventBus, so subscribers elsewhere learn
                     // that an account was added.
                     EventBus.getDefault().post(new AddBank(true));
                    finish();
                }else{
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
    //支付宝
    private void uploadZhifubao(){
        // Uses the same endpoint as uploadYinlian, but "type" carries "Alipay" and only the Alipay
        // account and holder name go along with the signature.
        final File signFile = new File(AddInvoiceActivity.path);
        Map<String, Object> params= UserStateUtil.getInstace().getUserInfoParams();
        params.put("signature", signFile);
        params.put("type", type);
        params.put("zhifubao", zhifubao);
        params.put("cardholder", cardholder);
        httpTools.upload("https://www.supplier-portal.example/app/accounts", params, new HttpCallback() {
            @Override
            public void onStart() {
                if (viewLoading.getParent() == null) {
                    view_container.addView(viewLoading);
                }
                view_container.setVisibility(View.VISIBLE);
                viewLoading.showState(LoadingView.STATE_LOADING, null);
            }

            @Override
            public void onFinish() {
                viewLoading.showState(LoadingView.STATE_HIDE, null);
                view_container.setVisibility(View.GONE);
            }

            @Override
            public void onResult(String result) {
                ResponseObject data = JSON.parseObject(result,ResponseObject.class);
                if(data.isSuccess()){
                    setResult(RESULT_OK, new Intent());
                    // As with bank cards, AddBank(true) is posted so listeners also learn of the
                    // added Alipay account.
                    EventBus.getDefault().post(new AddBank(true));
                    finish();
                }else{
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
