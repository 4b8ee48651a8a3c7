/*
 * Shows the result of one withdrawal transaction. onCreate reads the transaction_id extra and
 * builds the views, then getData fetches the record and fills in the status, date, message, local
 * amount and the list of included orders. The status value decides which of the date and message
 * lines stay visible and whether they turn red. Tapping a row opens OrderDetailActivity for that
 * row's booking_id. An analytics event is recorded each time the page is created.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.DealDetailAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.MoneyInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同是否提现成功页面
 */

public class DealDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private HttpTools httpTools;
    private TextView local_money, local_amount_sign, status, date, msg;
    private ListView order_list;
    private DealDetailAdapter dealDetailAdapter;

    /**
     * Sent as the transaction_id request parameter; it is null if the launching intent had no such
     * extra.
     */
    private String transaction_id;
    /**
     * Holds the last successful response body; it is assigned only inside onResult.
     */
    private MoneyInfo data;

    /**
     * Request code that onActivityResult compares against; a result carrying this code and
     * RESULT_OK closes this page as well.
     */
    private final static int GET_MONEY = 6666;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_detail);
        httpTools = new HttpTools(MainApplication.getInstance());
        // This must be read before getData, because the request copies it into its parameters.
        transaction_id = getIntent().getStringExtra("transaction_id");
        // The views are created before getData so the response callback has non-null TextViews and
        // an adapter to write into.
        initViews();
        initListeners();
        getData();

        HashMap<String, Object> eventProperty = new HashMap<String, Object>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "结算账户页面访问次数统计", eventProperty);
    }

    private void initViews() {
        initToolbar("提现");
        local_money = initTextView(R.id.local_money);
        local_amount_sign = initTextView(R.id.local_amount_sign);
        order_list = initListView(R.id.order_list);
        dealDetailAdapter = new DealDetailAdapter(this);
        order_list.setAdapter(dealDetailAdapter);
        status = initTextView(R.id.status);
        date = initTextView(R.id.date);
        msg = initTextView(R.id.msg);
    }

    private void initListeners() {
        order_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private void getData() {
        // The user-info parameters form the base of the request, and the transaction key is added
        // on top of them.
        Map<String,String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("transaction_id", transaction_id);
        httpTools.get("https://www.travel-app.example/app/transactions/withdrawal", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String string) {
                Log.e("response_data:", string);
                // The TypeReference keeps the generic MoneyInfo type, so getData returns a
                // MoneyInfo rather than an untyped map.
                ResponseObject<MoneyInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<MoneyInfo>>() {
                });
                if (responseObject.isSuccess()){
                    data = responseObject.getData();
                    status.setText(data.getStatus());
                    // For a status outside the three handled cases, the date and message lines
                    // keep their layout defaults and no color changes.
                    switch (data.getStatus()){
                        // An unfinished withdrawal has neither a date nor a message, so both lines
                        // are hidden.
                        case "未完成":
                            date.setVisibility(View.GONE);
                            msg.setVisibility(View.GONE);
                            break;
                        // A completed withdrawal shows only its date, and only if the date is
                        // non-empty. The message line is always hidden.
                        case "已完成":
                            date.setText(data.getDate());
                            msg.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(data.getDate())){
                                date.setVisibility(View.GONE);
                            }
                            break;
                        // A failed withdrawal turns status, date and message red. Date and message
                        // are each hidden only when empty, so a failure with no message still
                        // shows its date.
                        case "提现失败":
                            date.setText(data.getDate());
                            date.setTextColor(getResources().getColor(R.color.text_red));
                            msg.setText(data.getMsg());
                            msg.setTextColor(getResources().getColor(R.color.text_red));
                            status.setTextColor(getResources().getColor(R.color.text_red));
                            if (TextUtils.isEmpty(data.getDate())){
                                date.setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(data.getMsg())){
                                msg.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                    // The amount and order list are filled for every successful response, whatever
                    // the status.
                    local_money.setText(data.getLocale_amount_info());
                    List<GetMoneyItem> transactions = data.getTransactions();
                    dealDetailAdapter.setList(transactions);
                }else {
                    // On a failed response only a toast with the server error appears, and the
                    // views keep their current contents.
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
            public void onLoading(long total, long current) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_MONEY && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is resolved through the adapter, which holds the list set in
        // onResult.
        GetMoneyItem myItem = dealDetailAdapter.getMyItem(position);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("booking_id", myItem.getBooking_id());
        startActivity(intent);
    }
}
