/*
 * Shows the signed-in user's orders with status "supplier_travelling" as a paged, pull-to-refresh
 * list. getExtView wires the views and then either refreshes from the server or, when offline,
 * fills the list from the per-user JSON cache kept through DBUtil. getData asks for one page, and
 * its callback replaces the list on refresh or appends on load-more, then writes the whole adapter
 * list back to the cache; on error it reloads that cache. The scroll listener, refresh and
 * callbacks share pageNo and loadMore: a load-more raises the page before asking and lowers it
 * again when the request fails.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.OrderAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both interfaces lead back into getData: a swipe asks for page 1, and a tap on the adapter's last
 * row asks for the next page.
 */
public class ServicingFragment extends BaseFragment implements
        OrderAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView serving_list;
    private SwipeRefreshLayout swipe_layout;
    private OrderAdapter servingAdapter;
    private LinearLayoutManager manager;
    private UserStateUtil userStateUtil;
    private MainActivity mActivity;
    private DBUtil dbUtil;
    /**
     * The cached JSON read once in getExtView; later cache reads in onError query DBUtil again.
     */
    private String orderServing;
    private HttpTools httpTools;
    private String userType;
    /**
     * The page most recently requested. It is 1 after a refresh and is raised by one before every
     * load-more request, and lowered again when that request fails.
     */
    private int pageNo = 1;
    /**
     * Makes the first visibility skip a refresh, because getExtView already starts one when
     * online.
     */
    private boolean firstShow = true;
    /**
     * Cleared while a scroll-triggered page is asked and when a later page comes back empty; set
     * again when a page arrives or fails and by a refresh.
     */
    private boolean loadMore = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (MainActivity) activity;
        HashMap<String, Object> eventproperties = new HashMap<>();
        eventproperties.put("Activity", "服务中");
        // Each attach sends a tab-switch tracking event tagged with this tab's name.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "首页tab切换次数", eventproperties);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built from mActivity, so this depends on onAttach having run first, as the fragment
        // lifecycle ensures.
        userStateUtil = new UserStateUtil(mActivity);
        dbUtil = DBUtil.getInstace();
        httpTools = new HttpTools(MainApplication.getInstance());

    }


    @Override
    public void getExtView(View mView) {
        // Read before the adapter is built, because OrderAdapter takes the user type in its
        // constructor.
        userType = userStateUtil.getUserType();


        swipe_layout=(SwipeRefreshLayout)mView.findViewById(R.id.swiperefresh_layout);
        swipe_layout.setColorSchemeResources(R.color.light_blue, R.color.white);
        swipe_layout.setOnRefreshListener(this);
        serving_list = (RecyclerView)mView.findViewById(R.id.serving_list);
        manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        serving_list.setLayoutManager(manager);
        servingAdapter = new OrderAdapter(mActivity, this,userType);
        serving_list.setAdapter(servingAdapter);

        serving_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // The near-end test counts from the item count; with 30 items, paging starts once
                // row 26 is the last visible one.
                if (lastVisibleItem >= (manager.getItemCount() - 4)) {
                    if (dy > 0 && loadMore) {
                        // Cleared before the request so further scroll events during the same
                        // request cannot ask for another page; the callback sets it again.
                        loadMore = false;
                        getData(false);
                    }
                }
            }
        });

        // When there is no network, the cached list decides whether to show the offline tips or the
        // list, and fills the list.
        orderServing = dbUtil.searchingUserOrderServing(userStateUtil.getUserName());

        // When online, page 1 is always fetched even if a cache exists, so the cache is only shown
        // offline.
        if(Utils.isHttpConnecting()){
            onRefresh();
        }else if(TextUtils.isEmpty(orderServing)){
            Utils.showShortToast("无网络连接");
            int gray = getResources().getColor(R.color.text_gray);
            showTipsLayout("网络连接失败",gray,R.mipmap.no_wifi);
            serving_list.setVisibility(View.GONE);
        }else{
            // The cache holds the JSON that getData writes with JSON.toJSONString, parsed back
            // into OrderInfo objects here.
            servingAdapter.refreshToLish(JSON.parseObject(orderServing, new TypeReference<List<OrderInfo>>() {
            }));
            serving_list.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_servicing;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's last position counts as a load-more row, so tapping it asks for the next
        // page. Any other row opens OrderDetailActivity with that order's booking_id.
        if (position == servingAdapter.getItemCount() - 1) {
            getData(false);
        } else {
            OrderInfo info = servingAdapter.getMyItem(position);
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("booking_id", info.getBooking_id());
            startActivity(intent);
        }
        // The click event is tracked after either branch, with no properties.
        HashMap<String, Object> eventproperties = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "订单点击次数", eventproperties);
    }

    /**
     * 获取订单信息接口
     *
     * @param isRefresh 判断是刷新还是加载更多
     */
    public void getData(final boolean isRefresh){
        // After pages 1 and 2, a load-more asks for page 3, while a refresh always goes back to 1.
        if(isRefresh){
            pageNo = 1;
        }else{
            pageNo++;
        }

        // The user's info parameters form the query base, and the page and status are added on
        // top; the status picks which orders the server lists.
        Map<String,String> map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("page", String.valueOf(pageNo));
        map.put("status", "supplier_travelling");
        httpTools.get("https://www.bookings-service.example/app/bookings", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs whatever the outcome, so it stops both the pull-to-refresh spinner and the
                // one turned on in setUserVisibleHint.
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onResult(String result) {
                // Stops here once the fragment is detached, so getResources and the view updates
                // below never run on a detached fragment.
                if (!isAdded()) {
                    return;
                }
                Log.e("respoinse_data", result);
                ResponseArray<OrderInfo> response = JSON.parseObject(result, new TypeReference<ResponseArray<OrderInfo>>() {
                });
                if (response.isSuccess()) {
                    // Both branches save the whole adapter list rather than the new page alone, so
                    // after one load-more the cache holds pages 1 and 2 together.
                    if (response.getData() != null && response.getData().size()!=0) {
                        hideTipsLayout();
                        if (isRefresh) {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.refreshToLish(response.getData());
                            List<OrderInfo> orders = servingAdapter.getmList();
                            String jsonString = JSON.toJSONString(orders);
                            dbUtil.insertOrUpdateUserOrderServing(jsonString,userStateUtil.getUserName());
                        } else {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.apptendToList(response.getData());
                            // Set again so the next scroll near the end may ask for the following
                            // page.
                            loadMore = true;
                            List<OrderInfo> orders = servingAdapter.getmList();
                            String jsonString = JSON.toJSONString(orders);
                            dbUtil.insertOrUpdateUserOrderServing(jsonString,userStateUtil.getUserName());
                        }
                    }else{

                        // An empty later page, with rows already shown, stops scroll paging until
                        // the next refresh and shows the adapter's no-result state. An empty
                        // refresh hides the list and shows the no-orders tips instead.
                        if(servingAdapter.getmList().size()!=0&&!isRefresh){
                            serving_list.setVisibility(View.VISIBLE);
                            loadMore = false;
                            servingAdapter.setNoResult();
                        }else{
                            serving_list.setVisibility(View.GONE);
                            int gray = getResources().getColor(R.color.text_gray);
                            showTipsLayout("暂无订单",gray,R.mipmap.no_order);
                        }

                    }
                } else {
                    // When the server reports failure, a load-more page number is lowered again so
                    // a retry asks for the same page; the server's message is shown as a toast.
                    if (!isRefresh) {
                        pageNo--;
                        loadMore = true;
                    }
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Exception e) {
                // A transport error rolls back the page the same way and lets scrolling ask again.
                if (!isRefresh) {
                    pageNo--;
                    loadMore = true;
                }
                // fall back to the cached orders
                String serving = dbUtil.searchingUserOrderServing(userStateUtil.getUserName());
                // Replaces the adapter's rows with the last saved list; when nothing is cached,
                // the rows already shown stay as they are.
                if (serving != null && serving.length() != 0) {
                    List<OrderInfo> servingList = JSON.parseObject(serving, new TypeReference<List<OrderInfo>>() {
                    });
                    servingAdapter.refreshToLish(servingList);
                }
            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first visibility only clears firstShow; each later one shows the spinner and reloads
        // page 1.
        if(isVisibleToUser){
            if(!firstShow){
                swipe_layout.setRefreshing(true);
                onRefresh();
            }else{
                firstShow = false;
            }
        }
    }

    /**
     * 实现下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // Re-enabled so a list that was stopped by an empty page can page again after a refresh.
        loadMore = true;
        getData(true);
    }
}
