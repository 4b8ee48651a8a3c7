/*
 * Lets the user search their bookings by a chosen search type and keyword, and rerun past searches
 * from a history grid. On creation it fetches the available search types and the search history in
 * two independent requests. The types fill the type popup and make the 城市 type the default, while
 * the history fills the grid. The shared field searchType carries the chosen type's tag into
 * searchOrder, and three places set it: the type request, the type popup and a tapped history
 * entry. A keyboard search, a picked date and a history tap all lead to searchOrder, whose result
 * replaces the history area with the order list or a no-result tips layout.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.OrderAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.SearchHistoryAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.SearchType;
import com.telrivo.haihuilai.haihuilai.Fragment.DatePickerFragment;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.ClearButtonEditText;
import com.telrivo.haihuilai.haihuilai.Views.popwindow.SearchPopWindow;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * . 订单搜索
 */

public class SearchOrderActivity extends BaseActivity implements View.OnClickListener, SearchPopWindow.PopClick, OrderAdapter.OnItemClickListener, AdapterView.OnItemClickListener, DatePickerFragment.OnDatePick {
    private HttpTools httpTools;
    private TextView search_type;    // 搜索类型
    private LinearLayout search_type_layout;
    private RecyclerView order_list;
    private LinearLayoutManager manager;
    private OrderAdapter orderAdapter;
    /**
     * Holds the last text submitted from the keyboard and is only used for the empty check;
     * searchOrder reads the query from search_edt directly.
     */
    private String keyword;
    private ClearButtonEditText search_edt;
    private TextView cancel, no_history; // 取消搜索
    private LinearLayout history_layout;
    private ImageView clear_history; // 清除历史记录
    /**
     * Search types from the server. It stays null until getOrderType succeeds, and the type popup
     * does not open before then.
     */
    private List<SearchType> searchTypes;
    private GridView history_search;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Supplies the tag that searchOrder sends. It is either an entry of searchTypes or a history
     * entry, and it stays null until one of those is chosen.
     */
    private SearchType searchType;
    /**
     * Kept in a field so that the dialog's own button listener can dismiss it.
     */
    private Dialog sureMainDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order);
        // Bound to this activity and shared by all four requests in this class.
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        // The two requests run independently, so the history may arrive before or after the types.
        getOrderType();
        getHistorySearch();

        /**
         * 诸葛统计
         */
        HashMap<String, Object> map = new HashMap<>();
        // Records a page-visit event in the analytics SDK, with an empty property map.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "订单搜索页访问次数统计", map);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        search_type = initTextView(R.id.search_type);
        search_type_layout = initLinearLayout(R.id.search_type_layout);
        history_layout = initLinearLayout(R.id.history_layout);

        order_list = (RecyclerView) findViewById(R.id.order_list);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        order_list.setLayoutManager(manager);
        // This activity is passed as both the context and the item click listener, so row taps
        // arrive in onItemClick(View, int).
        orderAdapter = new OrderAdapter(this, this, UserStateUtil.getInstace().getUserType());
        order_list.setAdapter(orderAdapter);

        search_edt = (ClearButtonEditText) findViewById(R.id.search_edt);
        cancel = initTextView(R.id.cancel);
        no_history = initTextView(R.id.no_history);
        clear_history = initImageView(R.id.clear_history);
        history_search = (GridView) findViewById(R.id.history_search);
        searchHistoryAdapter = new SearchHistoryAdapter(this);
        history_search.setAdapter(searchHistoryAdapter);

    }

    /**
     * 设置监听器
     */
    private void initListeners() {
        search_type_layout.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        history_search.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and the done key submit.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    keyword = v.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        Utils.showShortToast("请输入搜索关键字.");
                        // Returning true marks the key press as handled, so nothing else happens
                        // for it.
                        return true;
                    }
                    // No type chosen yet: the types have not loaded, or none is the default.
                    if (searchType == null) {
                        return true;
                    }

                    /**
                     * 诸葛统计
                     */
                    switch (search_type.getText().toString()) {
                        case "订单号":
                            HashMap<String, Object> map0 = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "订单号搜索次数统计", map0);
                            break;
                        case "客人":
                            HashMap<String, Object> map1 = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "客人搜索次数统计", map1);
                            break;
                        case "城市":
                            HashMap<String, Object> map2 = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "城市搜索次数统计", map2);
                            break;
                        case "导游":
                            HashMap<String, Object> map3 = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "导游搜索次数统计", map3);
                            break;
                        case "日期":
                            HashMap<String, Object> map4 = new HashMap<>();
                            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日期搜索次数统计", map4);
                            break;
                    }
                    hideKeyboard();
                    setLoadingTips();
                    searchOrder();

                }
                // Reached after a search starts and also for any other editor action; false leaves
                // the action to the editor's default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_type_layout: //搜索类型
                // Until the type request succeeds there is nothing to show, so the tap is ignored.
                if (searchTypes == null) {
                    return;
                }
                SearchPopWindow typePopWindow = new SearchPopWindow(this, this);
                typePopWindow.showPopupWindow(search_type_layout);
                // An empty type list still opens the popup, but without data; otherwise the list
                // is passed together with the label currently shown.
                if (searchTypes.size() != 0) {
                    typePopWindow.setSearchTypeData(searchTypes, search_type.getText().toString());
                }
                break;
            // search_edt only has this listener while the 日期 type is chosen, so a tap opens the
            // date picker instead of typing, and the picked date comes back through onDatePick.
            case R.id.search_edt: // 选择日期
                hideKeyboard();
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.cancel:  // 取消搜索
                finish();
                break;
            case R.id.clear_history:  // 清除搜索历史
                // The dialog closes on any button, but the history is only cleared when btn_sure
                // was tapped.
                sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确定清空历史搜索记录，清空后将无法恢复。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureMainDialog.dismiss();
                        if (v.getId() == R.id.btn_sure) {
                            cleanSearchHistory();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 搜索类型popWindow点击监听
     *
     * @param position
     */
    @Override
    public void onPopClick(int position) {
        // position indexes searchTypes, which is non-null here because onClick opens the popup
        // only after checking it.
        searchType = searchTypes.get(position);
        // Only the 日期 type makes the edit field open the date picker on tap. Every other type
        // removes that listener, so the field takes typed text again.
        if (searchType.getContent().equals("日期")) {
            search_edt.setOnClickListener(this);
        } else {
            search_edt.setOnClickListener(null);
        }
        search_type.setText(searchType.getContent());
        search_edt.setHint(searchType.getAlert());
    }

    /**
     * 获取搜索类型
     */
    public void getOrderType() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tour-service.example/app/bookings/search_list", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading tip shown here is hidden in onResult or onError.
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String s) {
                hideLoadingTips();
                ResponseArray<SearchType> types = JSON.parseObject(s, new TypeReference<ResponseArray<SearchType>>() {
                });
                if (types.isSuccess()) {
                    searchTypes = types.getData();
                    // Each type whose content is 城市 becomes the default. If several match, the
                    // last one wins, and if none match, searchType stays null and keyboard
                    // searches do nothing.
                    for (int i = 0; i < searchTypes.size(); i++) {
                        SearchType type = searchTypes.get(i);
                        if (type.getContent().equals("城市")) {
                            search_type.setText(type.getContent());
                            search_edt.setHint(type.getAlert());
                            searchType = type;
                        }
                    }
                } else {
                    // On failure searchTypes stays null, so the type popup stays disabled.
                    Utils.showShortToast(types.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 订单搜索
     */
    public void searchOrder() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        // searchType must be non-null here; the keyboard path checks it, and the other paths set
        // it before they call. The query is the current text of search_edt, so a picked date or a
        // history entry written into the field is what gets sent.
        params.put("tag", searchType.getTag());
        params.put("query", search_edt.getText().toString());
        httpTools.get("https://www.tour-service.example/app/bookings/search", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                hideLoadingTips();
                Log.e("response_data", s);
                ResponseArray<OrderInfo> orderInfoResponseArray = JSON.parseObject(s, new TypeReference<ResponseArray<OrderInfo>>() {
                });
                if (orderInfoResponseArray.isSuccess()) {
                    List<OrderInfo> orderInfos = orderInfoResponseArray.getData();
                    // An empty result hides both the history and the list and shows the no-result
                    // tips. Nothing in this activity shows history_layout again.
                    if (orderInfos.size() == 0) {
                        history_layout.setVisibility(View.GONE);
                        order_list.setVisibility(View.GONE);
                        showTipsLayout("未查找到相关订单", "请尝试点击下拉框更换搜索方式或更换关键词", getResources().getColor(R.color.text_gray), R.mipmap.no_search);
                    } else {
                        history_layout.setVisibility(View.GONE);
                        order_list.setVisibility(View.VISIBLE);
                        hideTipsLayout();
                        // Replaces the list with the new results.
                        orderAdapter.refreshToLish(orderInfos);
                    }
                } else {
                    // On failure the previous list or history stays as it was, and only a toast
                    // appears.
                    Utils.showShortToast(orderInfoResponseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("请检查网络");
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter's last position calls setNoResult instead of opening a detail. For example,
        // if getItemCount returns 4, position 3 calls setNoResult and positions 0 to 2 open their
        // bookings.
        if (position == orderAdapter.getItemCount() - 1) {
            orderAdapter.setNoResult();
        } else {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // OrderDetailActivity receives the tapped row's booking_id as an extra.
            intent.putExtra("booking_id", orderAdapter.getMyItem(position).getBooking_id());
            startActivity(intent);
        }
    }


    /**
     * 获取搜索历史记录
     */
    public void getHistorySearch() {
        // No loading tip is shown, and network errors are ignored silently, leaving the grid and
        // no_history as laid out.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tour-service.example/app/bookings/history_search", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray<SearchType> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<SearchType>>() {
                });
                if (responseArray.isSuccess()) {
                    // The history does not change the types offered in the popup.
                    List<SearchType> history = responseArray.getData();
                    // An empty history hides the grid and shows the no_history text instead.
                    if (history.size() != 0) {
                        searchHistoryAdapter.setList(history);
                        history_search.setVisibility(View.VISIBLE);
                        no_history.setVisibility(View.GONE);
                    } else {
                        history_search.setVisibility(View.GONE);
                        no_history.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // History entries reuse SearchType with different fields: tag_name is the label and
        // content is the past query, whereas type entries show content as the label and alert as
        // the hint.
        SearchType item = searchHistoryAdapter.getMyItem(position);
        search_type.setText(item.getTag_name());
        search_edt.setText(item.getContent());
        // The history entry itself becomes searchType, so its tag is what searchOrder sends.
        searchType = item;
        if (searchType.getTag_name().equals("日期")) {
            search_edt.setOnClickListener(this);
        } else {
            search_edt.setOnClickListener(null);
        }
        // Searches at once, skipping the keyboard handler's checks, its analytics and its keyboard
        // hiding.
        searchOrder();
    }

    /**
     * 清空搜索历史
     */
    public void cleanSearchHistory() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        // On success the adapter is emptied locally rather than reloaded from the server.
        httpTools.post("https://www.tour-service.example/app/bookings/history_search_remove", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    searchHistoryAdapter.clear();
                    history_search.setVisibility(View.GONE);
                    no_history.setVisibility(View.VISIBLE);
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            // A network error leaves the grid untouched and shows no message.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onDatePick(String date) {
        // The date string becomes the query and the search runs right away, with the searchType
        // chosen earlier.
        search_edt.setText(date);
        searchOrder();
    }
}
