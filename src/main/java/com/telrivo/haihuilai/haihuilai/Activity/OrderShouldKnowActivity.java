/*
 * Lists the order rules in a ListView and opens the tapped rule as a web page in WebActivity.
 * onCreate creates the HTTP helper, then initViews builds the adapter, then initListeners makes
 * the activity the item-click listener, then getData fetches the rules into the adapter. A click
 * on an unread rule marks it read locally and reports it through hasRead, which posts to the same
 * read endpoint the announcement list uses.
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

import java.util.List;
import java.util.Map;

/**
 * 订单说明：接单规则列表，点击打开网页
 */
public class OrderShouldKnowActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView order_should_know_list;
    private ServiceStandardAdapter serviceStandardAdapter;
    /**
     * Created once in onCreate and used by both the rules request and each read-mark request.
     */
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_should_know);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        // Comes last so that the adapter and the click listener already exist when the result
        // arrives.
        getData();
    }

    private void initViews() {
        initToolbar("订单说明");
        // initListView comes from BaseActivity and returns the ListView found by this id.
        order_should_know_list = initListView(R.id.order_should_know_list);
        serviceStandardAdapter = new ServiceStandardAdapter(this);
        order_should_know_list.setAdapter(serviceStandardAdapter);
    }

    private void initListeners() {
        order_should_know_list.setOnItemClickListener(this);
    }

    private void getData() {
        // The rules request sends only the user info parameters.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/accounts/rules", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading tips shown here are hidden in onFinish. The error, cancel and
                // progress callbacks leave the screen unchanged.
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The anonymous TypeReference keeps the OrderShouldKnowInfo element type, so
                // fastjson builds typed items rather than JSON maps.
                ResponseArray<OrderShouldKnowInfo> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<OrderShouldKnowInfo>>() {});
                if (responseArray.isSuccess()) {
                    List<OrderShouldKnowInfo> orderShouldKnowInfoList = responseArray.getData();
                    // An empty list is still set on the adapter. Only then is the empty-content
                    // tips layout shown.
                    serviceStandardAdapter.setList(orderShouldKnowInfoList);
                    if (orderShouldKnowInfoList.size() == 0) {
                        showTipsLayout("暂无内容", getResources().getColor(
                                R.color.text_gray), R.mipmap.no_notice);
                    }
                } else {
                    // On failure the adapter keeps whatever it held before, and the server's error
                    // message is shown as a toast.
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
        // The position comes straight from the ListView and is used as an index into the adapter's
        // data.
        OrderShouldKnowInfo orderShouldKnowInfo = serviceStandardAdapter.getMyItem(position);
        // The server is only told the first time, while is_read is still false.
        if (!orderShouldKnowInfo.is_read()) {
            hasRead(orderShouldKnowInfo.getGuide_id());
        }
        // Marked read locally regardless of the server's answer, and the list is redrawn so the
        // change shows immediately.
        orderShouldKnowInfo.setIs_read(true);
        serviceStandardAdapter.notifyDataSetChanged();
        // WebActivity takes the title for its toolbar and resolves a url without an http prefix
        // against the app server.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", orderShouldKnowInfo.getTitle());
        intent.putExtra("url", orderShouldKnowInfo.getUrl());
        startActivity(intent);
    }

    /**
     * Posts the user info parameters plus guide_id. Only a failed reply has an effect, and that is
     * a toast with the server's message.
     */
    public void hasRead(String guide_id) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("guide_id", guide_id);
        httpTools.post("https://www.app-server.example/app/guides/read", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The raw ResponseArray class is enough here because the data part of the reply is
                // never read.
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (!responseArray.isSuccess()) {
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
