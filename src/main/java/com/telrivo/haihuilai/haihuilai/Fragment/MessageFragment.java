/*
 * Shows one category of notifications in a list, with paging, read marking and deletion. The
 * category is the "type" argument, and the host must be a MessageActivity. Pages come from a
 * notifications endpoint. A pull to refresh reloads page 1, and scrolling near the end appends the
 * next page. Clicking an item marks it read on the server and opens the screen named by its "open"
 * field. When the server reports no unread items left, this fragment's tab index is dropped from
 * the activity's unread tab list. A long click confirms deletion, and the item is removed from the
 * adapter only after the server accepts it.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.app.Dialog;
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
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.DealDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.IncomeMonthListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MessageActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.MessageRecycleAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.MessageItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UnReadCount;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

public class MessageFragment extends BaseFragment implements MessageRecycleAdapter.OnItemClick, 
MessageRecycleAdapter.OnItemLongClickLinstener,
SwipeRefreshLayout.OnRefreshListener {

    /**
     * List of notifications; its adapter is created in initViews before any listener or request
     * uses it.
     */
    private RecyclerView message_recycle;
    private LinearLayoutManager manager;
    public MessageRecycleAdapter messageAdapter;
    /**
     * Cleared when a page comes back empty, which stops scroll paging until onRefresh sets it
     * again.
     */
    private boolean loadMore = true;
    /**
     * Set in onAttach, so the fragment only works inside a MessageActivity; a different host fails
     * the cast.
     */
    private MessageActivity mActivity;
    /**
     * Notification category read from the arguments in onCreate and sent with every list and read
     * request.
     */
    private String type;
    private HttpTools httpTools;
    private SwipeRefreshLayout swipe_layout;
    private Dialog sureMainDialog;
    /**
     * Page number last requested: getData resets it to 1 on refresh and increments it before each
     * append.
     */
    private int mPage = 1;
    /**
     * Guards against firing several append requests from one scroll; set false when a page is
     * requested and true again in onResult.
     */
    private boolean canLoad = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to MessageActivity, whose getUnreadTabs and changeTabTips
        // are used by readMessage.
        mActivity = (MessageActivity) activity;
    }

    /*
     * 返回一个本类对象
     */
    public static MessageFragment newInstance(Bundle bundle) {
        MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(bundle);
        return messageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle passed to newInstance must contain "type"; without arguments getArguments()
        // is null and this line throws.
        type = getArguments().getString("type");
    }

    @Override
    public void getExtView(View view) {
        // Views and the adapter must exist before initListeners attaches to them, and httpTools
        // must exist before onRefresh issues the first request.
        initViews(view);
        initListeners();
        httpTools = new HttpTools(mActivity);
        onRefresh();
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initViews(View view) {
        message_recycle = (RecyclerView) view.findViewById(R.id.message_recycle);
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.theme_color, R.color.white);
        manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        message_recycle.setLayoutManager(manager);
        messageAdapter = new MessageRecycleAdapter(mActivity, MessageFragment.this);
        message_recycle.setAdapter(messageAdapter);

    }

    private void initListeners() {
        messageAdapter.setOnItemLongClickLinstener(this);
        swipe_layout.setOnRefreshListener(this);
        message_recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging fires only when the last visible row equals exactly itemCount - 4 while
                // scrolling down. For example, with 20 rows it fires when row 16 becomes the last
                // visible one.
                int lastPosition = manager.findLastVisibleItemPosition();
                int itemCount = manager.getItemCount();
                if (lastPosition == itemCount - 4 && dy > 0 && loadMore && canLoad) {
                    getData(false);
                    canLoad = false;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Marks the item read locally first so the row shows read immediately, then tells the
        // server. A known "open" value starts another screen without notifying the adapter here;
        // onResume redraws the list when the user returns.
        MessageItem messageItem = messageAdapter.getMyItem(position);
        if (!messageItem.is_read()) {
            messageItem.setIs_read(true);
            readMessage(messageItem.getN_id());
        }
        if (messageItem.getOpen().equals("booking")) {
            Intent intent = new Intent(mActivity, OrderDetailActivity.class);
            intent.putExtra("booking_id", messageItem.getOpen_id());
            startActivity(intent);
        } else if (messageItem.getOpen().equals("driver_supplier")) {
            Intent intent = new Intent(mActivity, GuideDetailActivity.class);
            intent.putExtra("driver_supplier_id", messageItem.getOpen_id());
            startActivity(intent);
        } else if (messageItem.getOpen().equals("payment_effective")) {
            Intent intent = new Intent(mActivity, IncomeMonthListActivity.class);
            startActivity(intent);
        } else if (messageItem.getOpen().equals("transaction")) {
            Intent intent = new Intent(mActivity, DealDetailActivity.class);
            intent.putExtra("transaction_id", messageItem.getOpen_id());
            startActivity(intent);
        } else {
            // An unrecognised "open" value opens nothing, so the list is redrawn now to show the
            // new read state.
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void getData(final boolean refresh) {
        // The spinner shows for both refresh and append, and onFinish hides it whatever the
        // outcome.
        swipe_layout.setRefreshing(true);
        if (refresh) {
            mPage = 1;
        } else {
            mPage++;
        }
        // The request carries the user's session parameters plus the page number and this
        // fragment's category.
        Map<String, String> paramsMap = UserStateUtil.getInstace().getUserInfoParams();
        paramsMap.put("page", mPage + "");
        paramsMap.put("type", type);
        httpTools.get("https://www.app.example/app/notifications", paramsMap, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                swipe_layout.setRefreshing(false);
            }

            @Override
            public void onResult(String s) {
                canLoad = true;
                Log.e("111111111111", s);
                ResponseArray<MessageItem> messageResponse = JSON.parseObject(s, new TypeReference<ResponseArray<MessageItem>>() {
                });
                if (messageResponse.isSuccess()) {
                    List<MessageItem> messageList = messageResponse.getData();
                    // An empty or null page ends paging. On refresh it shows the empty-state
                    // layout; on append it shows a short toast. The list is still passed to the
                    // adapter below.
                    if (null == messageList || messageList.size() == 0) {
                        if (refresh) {
                            showTipsLayout("无消息通知", R.mipmap.no_notice);
                        } else {
                            Utils.showShortToast("暂无更多内容");
                        }
                        loadMore = false;
                    }
                    if (refresh) {
                        messageAdapter.refreshList(messageList);
                    } else {
                        messageAdapter.appendToList(messageList);
                    }
                } else {
                    Utils.showShortToast(messageResponse.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // When offline, only the tips layout is shown and no request is sent. Otherwise paging is
        // re-enabled and page 1 is reloaded.
        if (!Utils.isHttpConnecting()) {
            int color = getResources().getColor(R.color.text_gray);
            showTipsLayout("网络连接失败", color, R.mipmap.no_wifi);
        } else {
            loadMore = true;
            getData(true);
        }

    }

    public void loadMore() {
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Reports one notification as read. The reply carries the remaining unread count for this
     * category.
     */
    public void readMessage(String n_id) {
        Map<String, String> paramsMap = UserStateUtil.getInstace().getUserInfoParams();
        paramsMap.put("n_id", n_id);
        paramsMap.put("type", type);
        httpTools.post("https://www.app.example/app/notifications/read", paramsMap, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseObject<UnReadCount> responseObject = JSON.parseObject(s, new TypeReference<ResponseObject<UnReadCount>>() {
                });
                if (responseObject.isSuccess()) {
                    UnReadCount unReadCount = responseObject.getData();
                    // When the count is exactly the string "0", this category's tab index is
                    // removed from the activity's unread tab list. The indices are booking 0,
                    // remind 1, account 2 and motorcade 3, and the shortened list is pushed back
                    // so the tab marker disappears.
                    if (unReadCount.getUnread_count().equals("0")) {
                        List<String> tipsList = mActivity.getUnreadTabs();
                        switch (type) {
                            case "booking":
                                tipsList.remove("0");
                                mActivity.changeTabTips(tipsList);
                                break;
                            case "motorcade":
                                tipsList.remove("3");
                                mActivity.changeTabTips(tipsList);
                                break;
                            case "account":
                                tipsList.remove("2");
                                mActivity.changeTabTips(tipsList);
                                break;
                            case "remind":
                                tipsList.remove("1");
                                mActivity.changeTabTips(tipsList);
                                break;
                        }

                    }
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    public void onItemLongClickLinstener(View v, final int pos) {
        // The id and position are captured at long-click time and used later when the user
        // confirms in the dialog.
        MessageItem messageItem = messageAdapter.getMyItem(pos);
        final String n_id = messageItem.getN_id();
        sureMainDialog = DialogHelper.sureMainDialog(mActivity, "提示", "确认删除此条消息", new View.OnClickListener() {
            private int position = pos;

            @Override
            public void onClick(View v) {
                // Any button dismisses the dialog, but only the button with id btn_sure triggers
                // deletion.
                sureMainDialog.dismiss();
                if (v.getId() == R.id.btn_sure) {

                    deleteMessage(n_id, position);
                }
            }
        });
    }

    /**
     * Removes the row at the captured position only after the server reports success, so a failed
     * delete leaves the list unchanged.
     */
    private void deleteMessage(String n_id, final int position) {
        Map<String, String> paramsMap = UserStateUtil.getInstace().getUserInfoParams();
        paramsMap.put("n_id", n_id);
        httpTools.post("https://www.app.example/app/notifications/closed", paramsMap, new HttpCallback() {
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
                    Utils.showShortToast("删除成功");
                    messageAdapter.removeItem(position);
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Marks every loaded item read on the client only, then redraws. No request is sent from here.
     */
    public void  readAllMessage(){
        List<MessageItem> list = messageAdapter.getList();
        for(int i=0;i<list.size();i++){
            list.get(i).setIs_read(true);
        }
        messageAdapter.notifyDataSetChanged();
    }



}
