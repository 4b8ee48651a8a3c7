/*
 * Shows the account's income grouped by year in an XListView and loads one more window each time
 * the user pulls up. yearMonth starts at the current year-month and is sent as the month
 * parameter. After each successful response it moves to the next_month of the last month in the
 * last year returned, so the next pull-up continues from there. Pull-to-refresh is disabled and
 * onRefresh is empty, so only onLoadMore fetches. A failed server response turns pull-up off,
 * while a network error leaves it on.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.IncomeYearAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeMonth;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeYear;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.xlistview.XListView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* @Description:    收入列表
*/

public class IncomeListActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView income_list;
    private IncomeYearAdapter incomeYearAdapter;
    private HttpTools httpTools;
    /**
     * Cursor for the month parameter; it advances only after a successful response that contains
     * months.
     */
    private String yearMonth;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_list);
        yearMonth= DateHelper.getNowYearMonth();
        httpTools=new HttpTools(this);
        initViews();
        initListeners();
        // The first window is loaded here, and later ones come only from pull-ups.
        getIncomeList();
        HashMap<String,Object> eventProperty= new HashMap<String,Object>();
        // An analytics event with no properties is recorded each time the screen is created.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "年收入列表访问次数", eventProperty);
    }

    //初始化布局控件
    private void initViews() {
        initToolbar("账户明细");
        income_list= (XListView) findViewById(R.id.income_list);
        income_list.setPullLoadEnable(true);
        // Only pull-up loading is enabled.
        income_list.setPullRefreshEnable(false);
        incomeYearAdapter=new IncomeYearAdapter(this);
        income_list.setAdapter(incomeYearAdapter);
    }

    //初始化监听器
    private void initListeners() {
        income_list.setXListViewListener(this);
    }
    //获取列表
    private void getIncomeList(){
        Map<String,String> params= UserStateUtil.getInstace().getUserInfoParams();
        params.put("month",yearMonth);
        httpTools.get("https://api.example/app/transactions/months",params, new HttpCallback() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current) {
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void onFinish() {
            }
            @Override
            public void onError(Exception e) {
                // Ends the footer's loading state; yearMonth is unchanged, so the next pull-up
                // repeats the same month.
                income_list.stopLoadMore();
                Utils.showShortToast("请检查网络");
            }
            @Override
            public void onResult(String response) {
                income_list.stopLoadMore();
                Log.e("response_data:",response);
                ResponseArray<IncomeYear> responseObject = JSON.parseObject(response,new TypeReference<ResponseArray<IncomeYear>>(){});
                if(responseObject.isSuccess()){
                    List<IncomeYear> list = responseObject.getData();
                    // Rows are appended, not replaced, so years accumulate across pull-ups.
                    incomeYearAdapter.apptendToList(list);
                    //获取最后一次拉取的月信息
                    List<IncomeMonth> months = list.size() == 0 ? null : list.get((list.size()-1)).getMonths();
                    //下一次拉取的月份
                    if (months != null && months.size() != 0) {
                        // Example: if the last year's final month has next_month X, the next
                        // request sends month=X. If the list or its months are empty, the cursor
                        // stays put and the same request repeats.
                        yearMonth=months.get(months.size()-1).getNext_month();
                    }
                }else{

                    income_list.stopLoadMore();
                    // After a server-side failure, pull-up is switched off for the rest of this
                    // screen's life.
                    income_list.setPullLoadEnable(false);
                    Utils.showShortToast(responseObject.getErrorMsg());
                }

            }
        });
    }
    //下拉刷新
    @Override
    public void onRefresh() {

    }

    //上拉加载
    @Override
    public void onLoadMore() {
        // Each pull-up sends one request for the current yearMonth.
        getIncomeList();
    }
}
