/*
 * Shows one month's transactions of one type as a paged list, loaded from the server. The list
 * supports pull-to-refresh, loading more as the user scrolls near the end, and tapping a row to
 * open its detail screen. The type and month come from the fragment arguments, and the host
 * activity supplies the HTTP client and the loading tips. `mPage` is the next page to request, and
 * the `loadMore` flag stops scroll events from starting overlapping requests. `setDate` and
 * `onRefresh` both restart from page 1, and a reply for page 1 replaces the list while later pages
 * are appended.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.DealDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.IncomeMonthListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.IncomeDetailAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.IncomeMonthList;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IncomeListFragment extends BaseFragment implements AdapterView.OnItemClickListener ,SwipeRefreshLayout.OnRefreshListener{
    private ListView income_detail_list;
    private HttpTools httpTools;
    private String type;
    private String month;
    /**
     * Page number sent with the next request. It starts at 1 and rises only after a successful
     * reply, whether or not that reply was empty.
     */
    private int mPage = 1;
    /**
     * The host must be an `IncomeMonthListActivity`, because `onAttach` casts to it and the
     * request callbacks call its loading-tip methods.
     */
    private IncomeMonthListActivity mActivity;
    private IncomeDetailAdapter incomeDetailAdapter;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * While true, a scroll near the end may start a request. It is cleared when such a request
     * starts and when a later page comes back empty.
     */
    private boolean loadMore = true;


    /**
     * The bundle is expected to carry the "type" and "month" strings that `onCreate` reads.
     */
    public static IncomeListFragment newInstance(Bundle bundle) {
        IncomeListFragment fragment = new IncomeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, `type` and `month` stay null.
        if (bundle!=null){
            type = bundle.getString("type");
            month = bundle.getString("month");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any other host activity throws `ClassCastException` here.
        mActivity = (IncomeMonthListActivity) activity;
        httpTools = new HttpTools(mActivity);
    }

    @Override
    public void getExtView(View view) {
        // The views and adapter must exist before `getData`, because its callbacks use
        // `swipe_refresh_layout` and `incomeDetailAdapter`.
        initViews(view);
        // Resetting here makes a recreated view load from the first page again.
        mPage = 1;
        getData();
        initListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income_list;
    }

    private void initViews(View view) {
        income_detail_list = (ListView) view.findViewById(R.id.income_detail_list);
        swipe_refresh_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        swipe_refresh_layout.setOnRefreshListener(this);
        // The adapter is given `type` as well as the rows.
        incomeDetailAdapter = new IncomeDetailAdapter(mActivity,type);
        income_detail_list.setAdapter(incomeDetailAdapter);
        income_detail_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only when the first visible row is exactly five rows short of the end. For
                // example, with 20 rows loaded and 8 visible it triggers at row 7. Clearing
                // loadMore blocks a second request for the same page until a result or an error
                // comes back.
                if ((firstVisibleItem==(totalItemCount-visibleItemCount-5))&&loadMore){
                    loadMore = false;
                    getData();
                }
            }
        });
    }

    private void initListeners() {
        income_detail_list.setOnItemClickListener(this);
    }

    private void getData() {
        // The user's info parameters are sent together with the page, month and type.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("page",mPage+"");
        params.put("month",month);
        params.put("type",type);
        // The page and month are captured at request time so that `onResult` can tell whether the
        // reply still matches the current state.
        final int page = mPage;
        final String pageMonth = month;
        httpTools.get("https://www.app.example/app/transactions/lists", params, new HttpCallback() {
            @Override
            public void onStart() {
                ((IncomeMonthListActivity)getActivity()).setLoadingTips();
            }

            @Override
            public void onFinish() {
                // Once the fragment is detached its views and activity are gone, so the spinner
                // and tips are left alone.
                if (!isAdded()) {
                    return;
                }
                swipe_refresh_layout.setRefreshing(false);
                ((IncomeMonthListActivity)getActivity()).hideLoadingTips();
            }

            @Override
            public void onResult(String response) {
                // An answer for a page or month asked before a refresh or a month change is dropped.
                if (!isAdded() || page != mPage || !TextUtils.equals(pageMonth, month)) {
                    return;
                }
                // Scroll loading is re-enabled before parsing, and an empty later page turns it
                // off again below.
                loadMore = true;
                Log.e("response_data:",response);
                // A `TypeReference` keeps the generic type, so `getData` returns an
                // `IncomeMonthList` rather than a raw JSON object.
                ResponseObject<IncomeMonthList> responseObject = JSON.parseObject(response, new TypeReference<ResponseObject<IncomeMonthList>>() {});
                if (responseObject.isSuccess()){
                    IncomeMonthList data = responseObject.getData();
                    List<IncomeDetail> transactions = data.getTransactions();
                    //第一页的处理
                    if (mPage==1){
                        // An empty first page hides the list and shows the empty-records tip
                        // instead.
                        if (transactions.size()!=0){
                            hideTipsLayout();
                            income_detail_list.setVisibility(View.VISIBLE);
                            // Page 1 goes through `refreshToLish`, while later pages go through
                            // `apptendToList`.
                            incomeDetailAdapter.refreshToLish(transactions);
                        }else {
                            income_detail_list.setVisibility(View.GONE);
                            showTipsLayout("暂无交易记录",getResources().getColor(R.color.text_gray),R.mipmap.no_income);
                        }
                    }else {
                        //不是第一页的处理
                        if (transactions.size()!=0){
                            incomeDetailAdapter.apptendToList(transactions);
                        }else {
                            // Stops scroll-triggered loading until the next accepted reply sets
                            // the flag back.
                            loadMore = false;
                            Utils.showShortToast("暂无更多内容");
                        }
                    }
                    // For example, if page 3 comes back empty, `mPage` still becomes 4.
                    mPage+=1;
                }else {
                    // On a server error `mPage` is unchanged, so the next scroll asks for the same
                    // page again.
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onError(Exception e) {
                // Re-enabling lets scrolling retry the same page, since `mPage` was not advanced.
                loadMore = true;
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    //已收账项目跳转到订单详情，其他跳转到交易详情
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "received" rows send an analytics event and open the order by `booking_id`. All other
        // rows open the transaction by `transaction_id`.
        if (type.equals("received")) {
            HashMap<String, Object> eventInfo = new HashMap<>();
            // The event is tracked with an empty property map.
            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "收入明细查看订单详情次数统计", eventInfo);
            IncomeDetail myItem = incomeDetailAdapter.getMyItem(position);
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("booking_id",myItem.getBooking_id());
            startActivity(intent);
        } else {
            IncomeDetail myItem = incomeDetailAdapter.getMyItem(position);
            Intent intent = new Intent(mActivity, DealDetailActivity.class);
            intent.putExtra("transaction_id",myItem.getTransaction_id());
            startActivity(intent);
        }
    }

    /**
     * Changing the month restarts at page 1, and any reply still in flight for the old month is
     * discarded by the check in `onResult`.
     */
    public void setDate(String month) {
        mPage = 1;
        this.month = month;
        getData();
    }

    @Override
    public void onRefresh() {
        // Page 1 is fetched again, and its reply replaces the rows and stops the spinner in
        // `onFinish`.
        mPage = 1;
        getData();
    }
}
