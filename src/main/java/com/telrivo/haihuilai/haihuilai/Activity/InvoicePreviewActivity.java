/*
 * Shows a server-rendered invoice page in a WebView and, depending on the "type" extra, offers one
 * action on it. For "get_money" the button submits a withdrawal as a JSON POST. For "add_invoice"
 * it creates an overseas account from the bank details passed in the Intent. For "invoice_detail"
 * the page is view-only. onCreate reads every extra and builds the page URL before initViews loads
 * it, and both server paths share the first_press flag so only one request is in flight at a time.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.MoneyFinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicePreviewActivity extends BaseActivity implements View.OnClickListener {

    private WebView invoice_preview;
    private TextView create_invoice;
    private String url;
    private boolean invoice_detail;
    private HttpTools httpTools;
    private String account_number;
    private String address;
    private String bank_name;
    private String beneficiary_add;
    private String branch;
    private String cardholder;
    private String iban;
    private String swiftbic;
    private String name;
    private String invoice_number;
    /**
     * Starts as an empty list so getMoney can read its size even when no "bundle" extra arrives; a
     * bundle replaces it with the list stored under "transaction_ids".
     */
    private ArrayList<String> transaction_ids = new ArrayList<>();
    private String invoice_account_id;
    private String account_signature_id, company_signature_id;
    private String type;
    private String sign_id;
    /**
     * Tap guard shared by both actions: cleared before a request or dialog starts, and set back to
     * true only when a response, an error or the dialog's cancel button arrives.
     */
    private boolean first_press = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_preview);
        httpTools = new HttpTools(this);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        invoice_number = intent.getStringExtra("invoice_number");
        invoice_account_id = intent.getStringExtra("invoice_account_id");
        sign_id = intent.getStringExtra("sign_id");
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            transaction_ids = bundle.getStringArrayList("transaction_ids");
        }
        // The user name goes into a query string, so it is URL-encoded; if encoding throws, the
        // unencoded name is used. The token is appended as is.
        String userName = UserStateUtil.getInstace().getUserName();
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        switch (type) {
            case "get_money":
                // Appends with "&", so the incoming url must already hold a query, e.g. "p?a=1"
                // becomes "p?a=1&user_email=...&user_token=...&invoice_number=N".
                url = url + "&user_email=" + userName + "&user_token=" + UserStateUtil.getInstace().getUserToken() + "&invoice_number=" + invoice_number;
                break;

            case "invoice_detail":
                // Here the credentials begin the query with "?", so this type's url is expected to
                // have no query of its own.
                url = url + "?user_email=" + userName + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                break;

            case "add_invoice":
                url = url + "&user_email=" + userName + "&user_token=" + UserStateUtil.getInstace().getUserToken();
                break;

            default:
                break;
        }

        // Bank and signature extras are read here; createInvoice sends all of them, and getMoney
        // uses account_signature_id.
        if (!invoice_detail) {
            account_number = intent.getStringExtra("account_number");
            address = intent.getStringExtra("address");
            bank_name = intent.getStringExtra("bank_name");
            beneficiary_add = intent.getStringExtra("beneficiary_add");
            branch = intent.getStringExtra("branch");
            cardholder = intent.getStringExtra("cardholder");
            iban = intent.getStringExtra("iban");
            swiftbic = intent.getStringExtra("swiftbic");
            name = intent.getStringExtra("name");
            account_signature_id = intent.getStringExtra("account_signature_id");
            company_signature_id = intent.getStringExtra("company_signature_id");
        }

        initViews();

        initListeners();

    }

    private void initViews() {
        invoice_preview = (WebView) findViewById(R.id.invoice_preview) ;
        create_invoice = (TextView) findViewById(R.id.create_invoice);
        // The WebView loads the server base address followed by the url built in onCreate, so url
        // must be a relative path plus query.
        invoice_preview.loadUrl("https://www.app-server.example/" + url);
        // Only the button differs per type: "get_money" relabels it as a withdrawal confirmation,
        // "invoice_detail" hides it, and "add_invoice" keeps the layout text.
        switch (type) {
            case "get_money":
                create_invoice.setText("确定提现申请");
                break;

            case "invoice_detail":
                create_invoice.setVisibility(View.GONE);
                break;

            case "add_invoice":
                break;

            default:
                break;
        }
    }

    private void initListeners() {
        create_invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_invoice:
                switch (type) {
                    case "get_money":
                        // Clearing the flag before the call makes taps ignored until getMoney's
                        // listeners set it back.
                        if (first_press) {
                            first_press = false;
                            getMoney();
                        }
                        break;

                    case "invoice_detail":
                        create_invoice.setVisibility(View.GONE);
                        break;

                    case "add_invoice":
                        if (first_press) {
                            first_press = false;
                            // Asks the user to confirm because the created account cannot be
                            // edited afterwards. Only the positive button calls createInvoice.
                            AlertDialog dialog = new AlertDialog.Builder(this)
                                    .setTitle("")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            createInvoice();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining re-arms the button so the user can tap it
                                            // again.
                                            first_press = true;
                                            dialog.dismiss();
                                        }
                                    })
                                    .setMessage("是否确认生成此境外账户，生成后的信息不可更改。")
                                    .create();
                            // A tap outside the dialog does not close it, so it is ended through a
                            // button or the back key.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    private void createInvoice() {
        // Starts from the map returned by getUserInfoParams and adds the account fields; any null
        // extra is put as a null value.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("account_number", account_number);
        params.put("address", address);
        params.put("bank_name", bank_name);
        params.put("beneficiary_add", beneficiary_add);
        params.put("branch", branch);
        params.put("cardholder", cardholder);
        params.put("iban", iban);
        params.put("swiftbic", swiftbic);
        params.put("name", name);
        params.put("account_signature_id", account_signature_id);
        params.put("company_signature_id", company_signature_id);
        // Form POST through HttpTools; only onResult and onError act, and the other callbacks are
        // empty.
        httpTools.post("https://www.app-server.example/app/invoice_accounts", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                // Re-armed before parsing, so a refused request can be retried from the same
                // screen.
                first_press = true;

                // The body is parsed into ResponseArray; on success the activity returns RESULT_OK
                // to its caller and closes, otherwise the server's error message is shown as a
                // toast.
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("境外账户添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                first_press = true;
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    private void getMoney() {

        // The loading indicator shown here is hidden in both the success and the error listener.
        setLoadingTips();
        // A new Volley queue is created on each call, using the application context.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        final JSONObject jsonObject = new JSONObject();

        // An empty selection is sent as a single empty id
        JSONArray jsonArray;
        // The JSONArray constructor copies the collected ids into the request body.
        if (transaction_ids.size() != 0) {
            jsonArray = new JSONArray(transaction_ids);
        } else {
            jsonArray = new JSONArray();
            jsonArray.put("");
        }

        try {
            // The body is JSON, so the raw user name is used here rather than the URL-encoded one.
            jsonObject.put("user_email", UserStateUtil.getInstace().getUserName());
            jsonObject.put("user_token", UserStateUtil.getInstace().getUserToken());
            jsonObject.put("invoice_account_id", invoice_account_id);
            jsonObject.put("invoice_number", invoice_number);
            jsonObject.put("account_signature_id", account_signature_id);
            jsonObject.put("transaction_ids", jsonArray);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with the fields put
            // before it.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://www.app-server.example/app/transactions", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Every response re-arms the button and hides the loader before its body is
                // inspected.
                first_press = true;
                hideLoadingTips();
                Log.e("response_data:", response.toString());

                // The response JSONObject is turned back into text so fastjson can map it onto
                // ResponseArray.
                ResponseArray responseArray = JSON.parseObject(response.toString(), ResponseArray.class);
                if (responseArray.isSuccess()) {
                    showPhotoDialog("提现申请提交成功");
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures re-arm the button, hide the loader and show a
                // network-check toast.
                first_press = true;
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void showPhotoDialog(String message) {
        // Success dialog for a withdrawal, with a title set by the caller and a fixed
        // pending-review message. Because it cannot be cancelled, its positive button is the only
        // way out.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // MoneyFinishEvent(true) is posted to the default EventBus before
                        // finish(), so subscribers learn the withdrawal was submitted.
                        EventBus.getDefault().post(new MoneyFinishEvent(true));
                        finish();
                    }
                })
                .setMessage("我们的工作人员会尽快审核")
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

}
