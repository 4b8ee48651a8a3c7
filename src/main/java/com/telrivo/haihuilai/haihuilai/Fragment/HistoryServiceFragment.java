/*
 * Shows the guide's past orders (status "supplier_history") in a paged list with pull-to-refresh,
 * scroll-triggered paging and an offline cache. When the view is built, an online device refreshes
 * page 1, and an offline one shows either the cached order JSON from the local database or a
 * no-network tip. Each successful non-empty page re-serializes the adapter's entire list and saves
 * it for the current user, and a network error falls back to that saved list. pageNo, loadMore and
 * canLoad are shared by the scroll listener, the footer tap and the HTTP callback. Becoming
 * visible again after the first time triggers a fresh refresh.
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
 * Acts as its own pull-to-refresh listener and as the adapter's item-click listener.
 */
public class HistoryServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OrderAdapter.OnItemClickListener {

    //view
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView serving_list;
    private OrderAdapter servingAdapter;
    private LinearLayoutManager manager;
    //field
    private int pageNo = 1;
    /**
     * The first visible hint is skipped because getExtView already loads data; every later one
     * refreshes.
     */
    private boolean firstShow = true;

    /**
     * loadMore turns false once a later page comes back empty and is reset by onRefresh. canLoad
     * blocks a second scroll-triggered request until a response or an error arrives.
     */
    private boolean loadMore = true, canLoad = true;
    /**
     * Read once in getExtView and passed to the adapter.
     */
    private String userType;
    //install util class
    private HttpTools httpTools;
    //object
    private MainActivity mActivity;
    private UserStateUtil userStateUtil;
    private DBUtil dbUtil;
    /**
     * Cached order JSON, read once when the view is built and used only for the offline display.
     */
    private String orderServing;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("Activity", "历史");
        // Logs a tab-switch analytics event, labelled "历史" (history), on every attach.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "首页tab切换次数", stringObjectHashMap);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userStateUtil = new UserStateUtil(mActivity);
        dbUtil = DBUtil.getInstace();
        httpTools = new HttpTools(MainApplication.getInstance());
    }


    @Override
    public void getExtView(View view) {
        // userType must be read before the adapter is built, because the adapter constructor takes
        // it.
        userType = userStateUtil.getUserType();
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_layout);
        swipe_layout.setColorSchemeResources(R.color.light_blue, R.color.white);
        swipe_layout.setOnRefreshListener(this);
        serving_list = (RecyclerView) view.findViewById(R.id.serving_list);
        manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        serving_list.setLayoutManager(manager);
        servingAdapter = new OrderAdapter(mActivity, this, userType);
        serving_list.setAdapter(servingAdapter);
        serving_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Fires once the last visible item is within four of the end while scrolling down.
                // With 20 items that is from position 16 on, so a fling that skips past it loads too.
                if (lastVisibleItem >= manager.getItemCount() - 4 && dy > 0) {
                    if (loadMore) {
                        if (canLoad) {
                            getData(false);
                            // canLoad is cleared right after the asynchronous call returns; the
                            // response or error callback sets it back to true.
                            canLoad = false;
                        }
                    }
                }
            }
        });
        orderServing = dbUtil.searchingUserOrderHistory(userStateUtil.getUserName());
        // Offline with no cache, the no-network tip replaces the list. Offline with a cache, a toast
        // appears and the cached orders are shown.
        if (Utils.isHttpConnecting()) {
            // The online start goes through onRefresh so that loadMore is reset along with the
            // page.
            onRefresh();

        } else {
            if (TextUtils.isEmpty(orderServing)) {
                int color = getResources().getColor(R.color.text_gray);
                showTipsLayout("网络连接失败", color, R.mipmap.no_wifi);
                serving_list.setVisibility(View.GONE);

            } else {
                Utils.showShortToast("无网络连接");
                servingAdapter.refreshToLish(JSON.parseObject(orderServing, new TypeReference<List<OrderInfo>>() {
                }));
                serving_list.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_servicing;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on the last row requests the next page instead of opening details; this path does
        // not check loadMore or canLoad.
        if (position == servingAdapter.getItemCount() - 1) {
            getData(false);
        } else {
            OrderInfo orderInfo = servingAdapter.getMyItem(position);
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            // The order detail screen receives only the booking id.
            intent.putExtra("booking_id", orderInfo.getBooking_id());
            startActivity(intent);
        }
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        // The order-tap analytics event is sent with an empty property map for every tap,
        // including the last-row tap.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "订单点击次数", stringObjectHashMap);
    }

    /**
     * A refresh restarts at page 1. Otherwise pageNo advances before the request is sent and goes
     * back when that page fails, so the page is asked again.
     */
    public void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo += 1;
        }
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        // The page number sent is the value after the increment, so two scroll loads after a
        // refresh ask for page 3.
        map.put("page", String.valueOf(pageNo));
        map.put("status", "supplier_history");
        httpTools.get("https://api.example/app/bookings", map, new HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onResult(String response) {
                // Responses that arrive after the fragment is detached are dropped before any UI
                // or resource access.
                if (!isAdded()) {
                    return;
                }
                Log.e("respoinse_data", response);
                canLoad = true;
                ResponseArray<OrderInfo> responseArray = JSON.parseObject(response,
                        new TypeReference<ResponseArray<OrderInfo>>() {
                        });
                if (responseArray.isSuccess()) {
                    // A non-empty page replaces the list on refresh or is appended otherwise, and
                    // in both cases the whole adapter list is saved as the new cache.
                    if (responseArray.getData() != null && responseArray.getData().size() != 0) {
                        hideTipsLayout();
                        if (isRefresh) {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.refreshToLish(responseArray.getData());
                            //将订单数据保存在本地
                            List<OrderInfo> mList = servingAdapter.getmList();
                            String orderIntro = JSON.toJSONString(mList);
                            dbUtil.insertOrUpdateUserOrderHistory(orderIntro, userStateUtil.getUserName());
                        } else {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.apptendToList(responseArray.getData());
                            List<OrderInfo> mList = servingAdapter.getmList();
                            String orderIntro = JSON.toJSONString(mList);
                            dbUtil.insertOrUpdateUserOrderHistory(orderIntro, userStateUtil.getUserName());
                        }
                    } else {
                        // An empty page shows the "暂无订单" (no orders) tip when the list is empty or
                        // this is a refresh. Otherwise paging stops: for example, an empty page 3
                        // after two full pages sets loadMore to false until the next
                        // pull-to-refresh.
                        if (servingAdapter.getmList().size() == 0 || isRefresh) {
                            serving_list.setVisibility(View.GONE);
                            servingAdapter.hideFoot();
                            int color = getResources().getColor(R.color.text_gray);
                            showTipsLayout("暂无订单", color, R.mipmap.no_order);
                        } else {
                            serving_list.setVisibility(View.VISIBLE);
                            loadMore = false;
                            servingAdapter.setNoResult();
                        }
                    }
                } else {
                    if (!isRefresh) {
                        // Undoes the increment so the same page is asked again; a failing page 3
                        // puts pageNo back to 2, and the next scroll requests 3.
                        pageNo -= 1;
                    }
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                canLoad = true;
                if (!isRefresh) {
                    pageNo -= 1;
                }
                //请求失败时显示本地保存的订单
                String orderIntro = dbUtil.searchingUserOrderHistory(userStateUtil.getUserName());
                if (orderIntro != null && orderIntro.length() != 0) {
                    List<OrderInfo> ordersFromLocal = JSON.parseObject(orderIntro, new
                            TypeReference<List<OrderInfo>>() {
                            });
                    servingAdapter.refreshToLish(ordersFromLocal);
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinish() {
                // Stops the refresh spinner after every request, whether it was a refresh or a
                // load-more.
                swipe_layout.setRefreshing(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!firstShow) {
                // Shows the spinner before refreshing, because onRefresh is called directly here
                // and not through a pull gesture.
                swipe_layout.setRefreshing(true);
                onRefresh();
            } else {
                firstShow = false;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Re-enables paging that an earlier empty page turned off, then reloads page 1.
        loadMore = true;
        getData(true);
    }
}
