/*
 * Lists the bookings behind one statistics row, either every order or one driver's orders over the
 * date range passed in the Intent. The summary strings from the Intent are shown unchanged, and
 * statistic_detail is queried with the same range, adding driver_id only when the all-orders flag
 * is off. Tapping an order opens TransactionStatusActivity with its booking id.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GuideOrderListAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

public class GuideOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Driver id from the launching row; sent as driver_id only when all_order is false.
     */
    private String id;
    private String name;
    private String from_date;
    private String to_date;
    /**
     * Read with getStringExtra, so the count is displayed as the received string and is null if
     * the extra was not a String.
     */
    private String order_count;
    private String order_money;
    private String true_get_money;
    private TextView from_date_tv;
    private TextView to_date_tv;
    private TextView order_count_tv;
    private TextView order_money_tv;
    private TextView true_get_money_tv;
    private ListView order_list;
    private HttpTools httpTools;
    private GuideOrderListAdapter guideOrderListAdapter;
    /**
     * True when opened from the summary header; it drops the driver filter and selects the "全部订单"
     * title.
     */
    private boolean all_order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_order_list);
        httpTools = new HttpTools(this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        from_date = intent.getStringExtra("from_date");
        to_date = intent.getStringExtra("to_date");
        order_count = intent.getStringExtra("order_count");
        order_money = intent.getStringExtra("order_money");
        true_get_money = intent.getStringExtra("true_get_money");
        all_order = intent.getBooleanExtra("all_order", false);
        initViews();
        initListeners();
        getData();
        HashMap<String, Object> map = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车导统计车导明细访问次数", map);
    }

    private void initViews() {
        // The title uses the driver's name when there is one; otherwise it is "全部订单" for the
        // all-orders view or "无导游" for a driver row without a name.
        if (TextUtils.isEmpty(name)) {
            if (all_order) {
                initToolbar("全部订单");
            } else {
                initToolbar("无导游");
            }
        } else {
            initToolbar(name);
        }
        from_date_tv = initTextView(R.id.frome_date);
        to_date_tv = initTextView(R.id.to_date);
        order_count_tv = initTextView(R.id.order_count);
        order_money_tv = initTextView(R.id.order_money);
        true_get_money_tv = initTextView(R.id.true_get_money);
        from_date_tv.setText(from_date);
        to_date_tv.setText(to_date);
        order_count_tv.setText(order_count);
        order_money_tv.setText(order_money);
        true_get_money_tv.setText(true_get_money);
        order_list = initListView(R.id.order_list);
        guideOrderListAdapter = new GuideOrderListAdapter(this);
        order_list.setAdapter(guideOrderListAdapter);
    }

    private void initListeners() {
        order_list.setOnItemClickListener(this);
    }

    private void getData() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        // Uses the same range the statistics screen used, so the detail rows match its totals.
        map.put("from_date", from_date);
        map.put("to_date", to_date);
        if (!all_order) {
            map.put("driver_id", id);
        }
        httpTools.get("https://www.tourapp.example/app/bookings/statistic_detail", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseArray<OrderInfo> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<OrderInfo>>() {
                });
                if (responseArray.isSuccess()) {
                    // setList gives the adapter the whole response list; a failed response keeps
                    // the current rows and shows a toast.
                    guideOrderListAdapter.setList(responseArray.getData());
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
            public void onLoading(long total, long current) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list has no header, so the click position maps directly to the adapter item.
        OrderInfo orderInfo = guideOrderListAdapter.getMyItem(position);
        Intent intent = new Intent(this, TransactionStatusActivity.class);
        intent.putExtra("id", orderInfo.getBooking_id());
        startActivity(intent);
    }
}
