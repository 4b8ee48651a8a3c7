/*
 * Shows one of four guide lists in a tappable list, chosen by the "type" intent extra. onCreate
 * maps that extra to a server endpoint and toolbar title, then getData fetches the list with the
 * user's parameters and hands it to ServiceStandardAdapter, showing a tip when it is empty. A tap
 * logs an analytics event for the current type, reports the guide as read if it was not already,
 * marks it read locally and opens WebActivity with the guide's title and url. The type and url
 * fields are set in onCreate and read later by getData and onItemClick.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceStandardAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderShouldKnowInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceStandardActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView order_should_know_list;
    private ServiceStandardAdapter serviceStandardAdapter;
    private HttpTools httpTools;
    /**
     * Set only by the switch in onCreate and read by getData, so it must be assigned before
     * getData runs.
     */
    private String url;
    /**
     * Kept after onCreate because onItemClick switches on it again to pick the analytics event
     * name.
     */
    private String type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_should_know);
        // Built on the application context rather than the activity.
        httpTools = new HttpTools(MainApplication.getInstance());
        // initViews must come before initListeners, because the click listener is attached to the
        // ListView that initViews creates.
        initViews();
        initListeners();
        type = getIntent().getStringExtra("type");
        // Each of the four recognised type values maps to one guide endpoint and one toolbar
        // title.
        switch (type){
            case "service_standard":
                url = "https://www.app-server.example/app/guides/service_guides";
                initToolbar("规则标准");
                break;
            case "rewards":
                url = "https://www.app-server.example/app/guides/rule_guides";
                initToolbar("荣誉榜");
                break;
            case "train_center":
                url = "https://www.app-server.example/app/guides/tranin_guides";
                initToolbar("培训中心");
                break;
            case "guide_book":
                url = "https://www.app-server.example/app/guides/driver_guides";
                initToolbar("车导宝典");
                break;
        }
        // Called after the switch so the request goes to the url chosen above.
        getData();
    }

    private void initViews() {
        order_should_know_list = initListView(R.id.order_should_know_list);
        serviceStandardAdapter = new ServiceStandardAdapter(this);
        order_should_know_list.setAdapter(serviceStandardAdapter);
    }

    private void initListeners() {
        order_should_know_list.setOnItemClickListener(this);
    }

    /**
     * Sends a GET to the chosen url with the user info parameters and fills the adapter from the
     * reply; only onResult does any work.
     */
    private void getData() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get(url, params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The anonymous TypeReference keeps the generic element type, so fastjson builds
                // OrderShouldKnowInfo elements instead of plain maps.
                ResponseArray<OrderShouldKnowInfo> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<OrderShouldKnowInfo>>() {});
                if (responseArray.isSuccess()) {
                    List<OrderShouldKnowInfo> orderShouldKnowInfoList = responseArray.getData();
                    // The list is set before the size check, so an empty reply also clears the
                    // adapter.
                    serviceStandardAdapter.setList(orderShouldKnowInfoList);
                    // A successful reply with zero guides shows the "no content" tip layout with
                    // grey text and the no_notice image.
                    if(orderShouldKnowInfoList.size()==0){
                        showTipsLayout("暂无内容",getResources().getColor(
                                R.color.text_gray),R.mipmap.no_notice);
                    }

                } else {
                    // On failure the server's error message is shown as a short toast and the
                    // adapter is left unchanged.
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
            public void onLoading(long count, long current) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the analytics event name depends on type; every event is sent with an empty
        // property map.
        switch (type){
            case "service_standard":
                HashMap<String, Object> event = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"服务标准详情点击次数",event);
                break;
            case "rewards":
                HashMap<String, Object> event1 = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"荣誉榜详情点击次数",event1);
                break;
            case "train_center":
                HashMap<String, Object> event2 = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"培训中心详情点击次数",event2);
                break;
            case "guide_book":
                HashMap<String, Object> event3 = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(),"车导宝典详情点击次数",event3);
                break;
        }

        // position indexes the adapter's current list, the one loaded by getData.
        OrderShouldKnowInfo orderShouldKnowInfo = serviceStandardAdapter.getMyItem(position);
        // The server is told only about guides not yet read, so a second tap on the same item
        // sends no request.
        if(!orderShouldKnowInfo.is_read()){
            hasRead(orderShouldKnowInfo.getGuide_id());
        }
        // Marked read locally whatever the server replies, so the item redraws as read at once
        // when notifyDataSetChanged runs.
        orderShouldKnowInfo.setIs_read(true);
        serviceStandardAdapter.notifyDataSetChanged();
        // WebActivity receives the guide's title and url as the "title" and "url" extras.
        Intent intent = new Intent(this,WebActivity.class);
        intent.putExtra("title",orderShouldKnowInfo.getTitle());
        intent.putExtra("url",orderShouldKnowInfo.getUrl());
        startActivity(intent);

    }
    /**
     * POSTs the user info parameters plus guide_id to the read endpoint. The reply is parsed as a
     * raw ResponseArray because only its success flag and error message are used, and a failure
     * only shows a toast.
     */
    public void hasRead(String guideId){
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("guide_id",guideId);
        httpTools.post("https://www.app-server.example/app/guides/read",params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if(!responseArray.isSuccess()){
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
            public void onLoading(long count, long current) {

            }
        });
    }
}
