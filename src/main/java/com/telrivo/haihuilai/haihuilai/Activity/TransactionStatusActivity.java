/*
 * Shows the transaction flow of one booking, whose id arrives as the "id" intent extra, and opens
 * that booking's order detail on tap. onCreate builds the list and its click target, requests the
 * flow once, and records a visit event with the Zhuge analytics SDK. The same id is sent as
 * booking_id both in the request and to OrderDetailActivity. The list is loaded only at creation,
 * so it does not refresh when the user returns to this screen.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.TransctionStatusAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.TransctionStatus;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//交易流界面
public class TransactionStatusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled only by getData's success callback, through the adapter's setList.
     */
    private ListView transction_list;
    private LinearLayout order_detail_layout;
    private TransctionStatusAdapter transctionStatusAdapter;
    private HttpTools httpTools;
    /**
     * May be null when the caller omits the extra; it is then passed on as-is in both places it is
     * used.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transction_status);
        httpTools = new HttpTools(this);
        id = getIntent().getStringExtra("id");
        initViews();
        initListeners();
        getData();
        // The event has no properties; it is counted by name alone.
        HashMap<String, Object> map = new HashMap<String, Object>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车导订单交易流访问次数" ,map);
    }

    private void initViews() {
        initToolbar("交易状态");
        order_detail_layout = initLinearLayout(R.id.order_detail_layout);
        transction_list = initListView(R.id.transction_list);
        transctionStatusAdapter = new TransctionStatusAdapter(this);
        transction_list.setAdapter(transctionStatusAdapter);
    }

    public void initListeners() {
        order_detail_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only order_detail_layout is registered with this listener, so other ids never reach this
        // switch.
        switch (v.getId()) {
            case R.id.order_detail_layout:
            Intent intent = new Intent(this, OrderDetailActivity.class);
                // The receiving screen gets this value under booking_id, although this screen
                // received it under "id".
                intent.putExtra("booking_id", id);
            startActivity(intent);
            break;
        }
    }

    // 获取数据
    public void getData(){
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Adds the booking to the session parameters, so the server returns the flow for this one
        // booking only.
        userInfoParams.put("booking_id", id);
        httpTools.get("https://www.app-server.example/app/bookings/deal_flow", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray<TransctionStatus> response = JSON.parseObject(s, new TypeReference<ResponseArray<TransctionStatus>>() {});
                if(response.isSuccess()){
                    List<TransctionStatus> data = response.getData();
                    // The whole response list goes to the adapter, and an empty list just leaves
                    // the ListView empty, with no tips layout.
                    transctionStatusAdapter.setList(data);
                }else{
                    // Only a failed response is reported; onError is empty, so network failures
                    // show nothing.
                    Utils.showShortToast(response.getErrorMsg());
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
