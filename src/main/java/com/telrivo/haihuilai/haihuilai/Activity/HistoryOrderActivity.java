/*
 * Shows a supplier's past orders in a paged RecyclerView, using the driver_supplier_id passed in
 * the Intent. Every fetch goes through getData. onCreate and pull-to-refresh reload page 1, while
 * scrolling near the end or tapping the last row asks for the next page. pageNo and loadMore are
 * shared by the scroll listener and the network callbacks, and a later page that fails winds
 * pageNo back and reopens loading. Tapping any other row opens that order's detail screen by its
 * booking_id.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.OrderAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

/**
* @Description:    历史订单列表
*/

public class HistoryOrderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OrderAdapter.OnItemClickListener {
    /**
     * Its spinner is stopped in the request's onFinish callback, so it clears for page-1 and
     * later-page requests alike.
     */
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView serving_list;
    private HttpTools httpTools;
    /**
     * Gates only the scroll-triggered load; it is cleared while a scroll-triggered page is asked
     * and when a later page comes back empty, and set again when a page arrives or fails and by
     * pull-to-refresh.
     */
    private boolean loadMore=true;
    private OrderAdapter servingAdapter;
    private LinearLayoutManager manager;
    /**
     * Page number of the most recent request; the first refresh sets it from 0 to 1.
     */
    private int pageNo=0;
    /**
     * Read once from the launching Intent and sent with every page request; it is null if the
     * extra was not supplied.
     */
    private String driver_supplier_id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        httpTools=new HttpTools(MainApplication.getInstance());
        driver_supplier_id=getIntent().getStringExtra("driver_supplier_id");
        initViews();
        // initViews must run first because the response callbacks use swipe_layout and
        // servingAdapter.
        getData(true);
    }

    //初始化布局控件
    private void initViews() {
        initToolbar("");
        swipe_layout= (SwipeRefreshLayout) findViewById(R.id.swiperefresh_layout);
        swipe_layout.setColorSchemeResources(R.color.light_blue,R.color.white);
        swipe_layout.setOnRefreshListener(this);
        serving_list= (RecyclerView) findViewById(R.id.serving_list);
        manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        serving_list.setLayoutManager(manager);
        // The activity serves as both the context and the row click listener.
        servingAdapter=new OrderAdapter(this,this,"CompanySupplier");
        serving_list.setAdapter(servingAdapter);
        serving_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //接近列表底部且向上滑动时加载下一页
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Fires when scrolling down with the last visible row within four of the end; for
                // example, with 20 items it fires once position 16 is visible.
                if (lastVisibleItem >= manager.getItemCount() - 4 && dy > 0) {
                    // Clearing the flag before the request stops the many onScrolled calls during
                    // one fetch from sending the same page twice.
                    if (loadMore){
                        loadMore=false;
                        getData(false);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Re-enables scroll loading even after an empty later page had turned it off.
        loadMore=true;
        getData(true);
    }

    //item点击事件
    @Override
    public void onItemClick(View view, int position) {
        //判断点击的是否为脚布局
        if(position==servingAdapter.getItemCount()-1){
            // The last adapter position is the footer, and a tap on it asks for the next page
            // directly.
            getData(false);
        }else{
            // Every other position maps to an order, which is opened by its booking_id.
            OrderInfo orderInfo = servingAdapter.getMyItem(position);
            Intent intent=new Intent(this,OrderDetailActivity.class);
            intent.putExtra("booking_id",orderInfo.getBooking_id());
            startActivity(intent);
        }
    }

    /*
    获取接口数据
    @param:refresh true刷新第一页 false上拉加载下一页
     */
    public void getData(final boolean refresh) {
        // A refresh restarts at page 1; otherwise the page number advances before the request is
        // sent, and goes back when that page fails, so it is asked again.
        if(refresh){
            pageNo=1;
        }else{
            // Example: after page 3 has loaded, a scroll asks for page 4; if that request fails,
            // pageNo returns to 3.
            pageNo++;
        }
        Map<String,String> parms=UserStateUtil.getInstace().getUserInfoParams();
        // The page number and supplier id are added to the user-info parameters for each request.
        parms.put("page",String.valueOf(pageNo));
        parms.put("driver_supplier_id",driver_supplier_id);
        httpTools.get("https://api.example/app/bookings",parms, new HttpCallback() {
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
                swipe_layout.setRefreshing(false);
            }
            @Override
            public void onError(Exception e) {
                // Only a later page is rolled back; a refresh keeps pageNo at 1.
                if(!refresh){
                    pageNo--;
                    loadMore=true;
                }
                Utils.showShortToast("请检查网络");
            }
            @Override
            public void onResult(String response) {
                Log.e("respoinse_data",response);
                // The body is parsed into a ResponseArray of OrderInfo, whose success flag and
                // data decide the branch below.
                ResponseArray<OrderInfo> responseObject = JSON.parseObject(response,new TypeReference<ResponseArray<OrderInfo>>(){});
                if(responseObject.isSuccess()){
                    // A null or empty data list is treated as the end of the results.
                    if(responseObject.getData()!=null&&responseObject.getData().size()!=0){
                        //隐藏提示布局
                        hideTipsLayout();
                        if(refresh){
                            servingAdapter.refreshToLish(responseObject.getData());
                            // A first page under 20 rows means no further page exists, so the
                            // footer is hidden; for example, 12 rows hide it.
                            if(responseObject.getData().size()<20){
                                servingAdapter.hideFoot();
                            }
                        }else{
                            servingAdapter.apptendToList(responseObject.getData());
                            // Scroll loading is re-enabled only after the new rows have been
                            // appended.
                            loadMore=true;
                        }
                    }else{
                        // An empty page while rows are already shown ends paging; if nothing has
                        // been shown yet, the empty-orders tip appears instead.
                        if(servingAdapter.getmList().size()!=0){
                            loadMore=false;
                            servingAdapter.setNoResult();
                        }else{
                            //显示无订单提示布局
                            showTipsLayout("暂无订单",R.mipmap.no_order);
                            servingAdapter.hideFoot();
                        }
                    }
                }else{
                    // A server-side failure is rolled back the same way as a network error.
                    if(!refresh){
                        pageNo--;
                        loadMore=true;
                    }
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }
        });
    }
}
