/*
 * Lists the signed-in user's orders with status "supplier_unstart" as a paged, pull-to-refresh
 * list, caching the loaded orders per user through DBUtil. getExtView sets up the views and then
 * refreshes when online, or shows the cached list or an offline tip. getData asks for one page;
 * its callback replaces or appends rows, saves the full adapter list, and falls back to the cache
 * on error. Two flags gate scroll paging: loadMore stops it after an empty later page until a
 * refresh, and canLoad blocks further scroll requests until the current one answers.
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
 * Swipes and taps on the adapter's last row both end in getData, with a refresh or a load-more
 * respectively.
 */
public class WaitServiceFragment extends BaseFragment implements
        OrderAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView serving_list;
    private SwipeRefreshLayout swipe_layout;
    private OrderAdapter servingAdapter;
    private LinearLayoutManager manager;
    private UserStateUtil userStateUtil;
    private MainActivity mActivity;
    private DBUtil dbUtil;
    /**
     * The cached JSON read once in getExtView to choose the offline view.
     */
    private String orderServing;
    private HttpTools httpTools;
    private String userType;
    /**
     * Raised by one for each load-more and reset to 1 by a refresh; a failed load-more lowers it
     * again.
     */
    private int pageNo = 1;
    private boolean firstShow = true;
    /**
     * Cleared only when a later page comes back empty, and set again by onRefresh.
     */
    private boolean loadMore = true;
    /**
     * Cleared when a scroll-triggered request is sent and set again on every result or error, so
     * only one scroll request is pending at a time.
     */
    private boolean canLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) activity;
        HashMap<String, Object> eventproperties = new HashMap<>();
        eventproperties.put("Activity", "未开始");
        // Each attach records a tab-switch tracking event tagged with this tab's name.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "首页tab切换次数", eventproperties);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on mActivity, which onAttach has already set by the time onCreate runs.
        userStateUtil = new UserStateUtil(mActivity);
        dbUtil = DBUtil.getInstace();
        httpTools = new HttpTools(MainApplication.getInstance());
    }


    @Override
    public void getExtView(View mView) {
        userType = userStateUtil.getUserType();

        swipe_layout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh_layout);
        swipe_layout.setColorSchemeResources(R.color.light_blue, R.color.white);
        swipe_layout.setOnRefreshListener(this);
        serving_list = (RecyclerView) mView.findViewById(R.id.serving_list);
        manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        serving_list.setLayoutManager(manager);
        // userType is read beforehand because the adapter needs it in its constructor.
        servingAdapter = new OrderAdapter(mActivity, this, userType, true);
        serving_list.setAdapter(servingAdapter);

        serving_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                // Fires only on downward scrolls, once the last visible row is within four of the
                // end, e.g. from row 16 of 20 on.
                if (lastVisibleItem >= (manager.getItemCount() - 4)) {
                    if (dy > 0 && loadMore && canLoad) {
                        getData(false);
                        // Cleared just after the request is sent, so scroll events that arrive
                        // before the callback are ignored.
                        canLoad = false;
                    }
                }
            }
        });

        // When there is no network, the cached list decides which view to show and fills the list.
        orderServing = dbUtil.searchingUserOrderWait(userStateUtil.getUserName());

        // When online, the server list always wins over the cache.
        if (Utils.isHttpConnecting()) {
            onRefresh();
        } else if (TextUtils.isEmpty(orderServing)) {
            int gray = getResources().getColor(R.color.text_gray);
            showTipsLayout("网络连接失败", gray, R.mipmap.no_wifi);
            serving_list.setVisibility(View.GONE);
        } else {
            Utils.showShortToast("无网络连接");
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
        // A tap on the adapter's last position asks for the next page; any other row opens that
        // order's details by booking_id.
        if (position == servingAdapter.getItemCount() - 1) {
            getData(false);
        } else {
            OrderInfo info = servingAdapter.getMyItem(position);
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("booking_id", info.getBooking_id());
            startActivity(intent);
        }
        HashMap<String, Object> eventproperties = new HashMap<>();
        // Tracked for both branches, with no event properties.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "订单点击次数", eventproperties);
    }

    /**
     * 获取订单信息接口
     *
     * @param isRefresh 判断是刷新还是加载更多
     */
    public void getData(final boolean isRefresh) {
        // For example, after pages 1 and 2, a load-more requests page 3, while a refresh goes back
        // to page 1. A failed load-more takes the number back, so its page is asked again.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }

        // The user's info parameters form the query base, with the page number and status added on
        // top.
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("page", String.valueOf(pageNo));
        map.put("status", "supplier_unstart");

        httpTools.get("https://www.bookings-service.example/app/bookings", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Clears the spinner whether the request succeeded or not, including the one
                // turned on in setUserVisibleHint.
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onResult(String result) {
                // Stops here once the fragment is detached, so the resource and view calls below
                // are never reached then.
                if (!isAdded()) {
                    return;
                }
                // Re-armed before parsing, so scrolling can page again after a success, an empty
                // page or a server-reported failure.
                canLoad = true;
                Log.e("respoinse_data", result);
                ResponseArray<OrderInfo> response = JSON.parseObject(result, new TypeReference<ResponseArray<OrderInfo>>() {
                });
                if (response.isSuccess()) {
                    if (response.getData() != null && response.getData().size() != 0) {
                        hideTipsLayout();
                        // Whether refreshing or appending, the full adapter list is saved, so the
                        // cache matches everything shown, for example pages 1 to 3 after two
                        // load-mores.
                        if (isRefresh) {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.refreshToLish(response.getData());
                            List<OrderInfo> orders = servingAdapter.getmList();
                            String jsonString = JSON.toJSONString(orders);
                            dbUtil.insertOrUpdateUserOrderWait(jsonString, userStateUtil.getUserName());
                        } else {
                            serving_list.setVisibility(View.VISIBLE);
                            servingAdapter.apptendToList(response.getData());
                            List<OrderInfo> orders = servingAdapter.getmList();
                            String jsonString = JSON.toJSONString(orders);
                            dbUtil.insertOrUpdateUserOrderWait(jsonString, userStateUtil.getUserName());
                        }
                    } else {

                        // An empty later page with rows already shown stops scroll paging and
                        // shows the adapter's no-result state; otherwise the list is hidden and
                        // the no-orders tips appear.
                        if (servingAdapter.getmList().size() != 0 && !isRefresh) {
                            serving_list.setVisibility(View.VISIBLE);
                            loadMore = false;
                            servingAdapter.setNoResult();
                        } else {
                            serving_list.setVisibility(View.GONE);
                            int gray = getResources().getColor(R.color.text_gray);
                            showTipsLayout("暂无订单", gray, R.mipmap.no_order);
                        }

                    }
                } else {
                    // Only a load-more lowers the page again, so a retry asks for the same page;
                    // the server's message is shown as a toast.
                    if (!isRefresh) {
                        pageNo--;
                    }
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Exception e) {
                // A transport error re-arms scroll paging and rolls back a load-more page before
                // falling back to the cache.
                canLoad = true;
                if (!isRefresh) {
                    pageNo--;
                }
                // fall back to the cached orders
                String cached = dbUtil.searchingUserOrderWait(userStateUtil.getUserName());
                // When nothing is cached, the rows already shown stay as they are.
                if (cached != null && cached.length() != 0) {
                    List<OrderInfo> cachedOrders = JSON.parseObject(cached, new TypeReference<List<OrderInfo>>() {
                    });
                    servingAdapter.refreshToLish(cachedOrders);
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
        // The first visibility only clears firstShow, because getExtView already refreshed; later
        // ones show the spinner and reload page 1.
        if (isVisibleToUser) {
            if (!firstShow) {
                swipe_layout.setRefreshing(true);
                onRefresh();
            } else {
                firstShow = false;
            }
        }
    }

    /**
     * 实现下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // Lets a list that an empty later page had stopped start paging again from the new page 1.
        loadMore = true;
        getData(true);
    }
}
