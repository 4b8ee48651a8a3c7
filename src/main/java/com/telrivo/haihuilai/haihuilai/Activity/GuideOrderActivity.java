/*
 * Shows booking statistics per driver over a date range, with a header row for the total completed
 * orders and amount. The from and to fields start at 30 days ago and today, can be changed with
 * DatePickerFragment, and their text is sent as-is with the statistic request on load and whenever
 * search is tapped. The last successful response is kept so the header row can open
 * GuideOrderListActivity for all orders, while each other row opens it for one driver. Each
 * creation of the screen is also tracked as a page visit with the Zhuge SDK.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GuideOrderAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideOrder;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideOrderInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 车导统计
 */
public class GuideOrderActivity extends BaseActivity implements View.OnClickListener, DatePickerFragment.OnDatePick, AdapterView.OnItemClickListener {
    private HttpTools httpTools;
    private TextView from_date;
    private TextView to_date;
    private ListView guide_order_list;
    private TextView search;
    private DatePickerFragment datePickerFragment;
    private GuideOrderAdapter guideOrderAdapter;
    /**
     * Last successful statistics response; null before the first one arrives, which makes header
     * taps do nothing.
     */
    private GuideOrderInfo data;
    private TextView order_count;
    private TextView order_money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_order);
        initViews();
        initListeners();
        // httpTools must exist before getData runs on the next line.
        httpTools = new HttpTools(this);
        getData();
        HashMap<String, Object> map = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车导统计", map);
    }

    private void initViews() {
        initToolbar("车导统计");
        from_date = initTextView(R.id.from_date);
        to_date = initTextView(R.id.to_date);
        Calendar calendar = Calendar.getInstance();
        //to date
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Relies on Calendar's lenient rollover: on the 10th of March, day 10 - 30 = -20 rolls
        // back into February, and with 28 days in February that gives the 8th, exactly 30 days
        // earlier.
        calendar.set(Calendar.DAY_OF_MONTH, day - 30);
        //from date
        int from_day = calendar.get(Calendar.DAY_OF_MONTH);
        int from_month = calendar.get(Calendar.MONTH);
        int from_year = calendar.get(Calendar.YEAR);
        // Month gets 1 added because Calendar months start at 0, and no zero padding is used;
        // month index 2 with day 5 prints as "-3-5" after the year.
        to_date.setText(year + "-" + (month + 1) + "-" + day);
        from_date.setText(from_year + "-" + (from_month + 1) + "-" + from_day);
        search = initTextView(R.id.search);
        guide_order_list = initListView(R.id.guide_order_list);
        View header = getLayoutInflater().inflate(R.layout.header_guide_order, null);
        order_count = ((TextView) header.findViewById(R.id.order_count));
        order_money = ((TextView) header.findViewById(R.id.order_money));
        // The header is added before the adapter and takes list position 0, so onItemClick must
        // shift adapter positions by one.
        guide_order_list.addHeaderView(header);
        guideOrderAdapter = new GuideOrderAdapter(this);
        guide_order_list.setAdapter(guideOrderAdapter);
    }

    private void initListeners() {
        from_date.setOnClickListener(this);
        to_date.setOnClickListener(this);
        search.setOnClickListener(this);
        guide_order_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_date:
                datePickerFragment = new DatePickerFragment();
                // The fragment tag records which field is being edited; onDatePick reads it back
                // to choose the TextView.
                datePickerFragment.show(getSupportFragmentManager(), "from_date");
                break;
            case R.id.to_date:
                datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getSupportFragmentManager(), "to_date");
                break;
            case R.id.search:
                getData();
                break;
        }
    }

    private void getData() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        // The dates are sent exactly as displayed, in whatever format initViews or the picker
        // wrote.
        map.put("from_date", from_date.getText().toString());
        map.put("to_date", to_date.getText().toString());
        httpTools.get("https://www.tourapp.example/app/bookings/statistic", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseObject<GuideOrderInfo> responseObject = JSON.parseObject(result, new TypeReference<ResponseObject<GuideOrderInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    data = responseObject.getData();
                    // A non-empty list shows the list and fills the header totals; an empty one
                    // hides the list and shows a tips layout asking the user to pick a date range,
                    // leaving older adapter rows and totals in place behind it.
                    if (data.getList().size() != 0) {
                        hideTipsLayout();
                        guide_order_list.setVisibility(View.VISIBLE);
                        guideOrderAdapter.refreshToLish(data.getList());
                        order_count.setText("总共完成了" + data.getCount() + "订单");
                        order_money.setText(data.getTotal_original_currency());
                    } else {
                        guide_order_list.setVisibility(View.GONE);
                        showTipsLayout("无数据", "选择上方日期区间，查看车导订单完成情况", getResources().getColor(R.color.text_gray), R.mipmap.no_guide_order);
                    }
                } else {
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
    public void onDatePick(String date) {
        // Uses the fragment most recently shown; any tag other than "from_date" updates the to
        // field.
        if (datePickerFragment.getTag().equals("from_date")) {
            from_date.setText(date);
        } else {
            to_date.setText(date);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GuideOrderListActivity.class);
        // Position 0 is the summary header, which opens the all-orders view once statistics have
        // loaded.
        if (position == 0) {
            if (data == null) {
                return;
            }
            //全部订单
            intent.putExtra("all_order", true);
            intent.putExtra("from_date", from_date.getText().toString());
            intent.putExtra("to_date", to_date.getText().toString());
            intent.putExtra("order_count", data.getCount());
            intent.putExtra("order_money", data.getTotal_original_currency());
            intent.putExtra("true_get_money",data.getLocale_amount());
        } else {
            // Subtracts one to undo the header offset; row 1 maps to adapter item 0.
            GuideOrder guideOrder = guideOrderAdapter.getMyItem(position - 1);
            intent.putExtra("id", guideOrder.getDriver_id());
            intent.putExtra("name", guideOrder.getName());
            intent.putExtra("from_date", from_date.getText().toString());
            intent.putExtra("to_date", to_date.getText().toString());
            intent.putExtra("order_count", guideOrder.getCount());
            intent.putExtra("order_money", guideOrder.getLocale_money());
            // For a single driver, both amount extras are filled from getLocale_money.
            intent.putExtra("true_get_money", guideOrder.getLocale_money());
        }
        startActivity(intent);
    }
}
