/*
 * Shows the signed-in user's announcements in a vertical RecyclerView and opens the tapped one in
 * WebActivity. onCreate creates the HTTP helper, then initViews builds the adapter, then getData
 * fetches the list and hands it to that adapter. onItemClick marks an unread item as read both
 * locally and, through hasRead, on the server, then starts WebActivity with the item's title and
 * url extras. The activity is registered as the adapter's click and long-click listener.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.NoticeRecycleAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.NoticeDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 公告列表
 */
public class NoticeActivity extends BaseActivity implements NoticeRecycleAdapter.OnItemClick,
        NoticeRecycleAdapter.OnItemLongClickLinstener {
    private RecyclerView notice_recycle;
    private LinearLayoutManager manager;
    private NoticeRecycleAdapter noticeRecycleAdapter;
    /**
     * Created once in onCreate from the application context and used by both the list request and
     * each read-mark request.
     */
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        // Has to run after initViews, because the result callback writes into
        // noticeRecycleAdapter, which initViews creates.
        getData();
    }

    private void initViews() {
        initToolbar("公告");
        notice_recycle = (RecyclerView) findViewById(R.id.notice_recycle);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        notice_recycle.setLayoutManager(manager);
        noticeRecycleAdapter = new NoticeRecycleAdapter(this, this);
        // The adapter calls the long-click listener without a null check.
        noticeRecycleAdapter.setOnItemLongClickLinstener(this);
        notice_recycle.setAdapter(noticeRecycleAdapter);
    }

    private void getData() {
        // The list request sends only the user info parameters and adds nothing of its own.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/guides/announcement_guides", params, new HttpCallback() {
            @Override
            public void onStart() {
                // The loading tips shown here are hidden again in onFinish. The error, cancel and
                // progress callbacks leave the screen unchanged.
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // The anonymous TypeReference keeps the generic element type, so fastjson builds
                // NoticeDetail objects rather than plain JSON maps.
                ResponseArray<NoticeDetail> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<NoticeDetail>>() {});
                if (responseArray.isSuccess()) {
                    List<NoticeDetail> noticeList = responseArray.getData();
                    // An empty list is still handed to the adapter. After that, the empty-state
                    // layout with the no-notice image is shown.
                    noticeRecycleAdapter.refreshList(noticeList);
                    if (noticeList.size() == 0) {
                        showTipsLayout("暂无公告", getResources().getColor(
                                R.color.text_gray), R.mipmap.no_notice);
                    }
                } else {
                    // On failure the adapter is not touched, and the server's error message is
                    // shown as a toast.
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
            public void onLoading(long count, long current) {

            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item is read from the adapter's own data at the clicked position, so the change made
        // below updates the object the list draws.
        NoticeDetail noticeDetail = noticeRecycleAdapter.getMyItem(position);
        // Only an unread item triggers the server call, so reopening an item sends no second
        // request.
        if (!noticeDetail.is_read()) {
            hasRead(noticeDetail.getGuide_id());
        }
        // The flag is set locally right away without waiting for the server reply, and the whole
        // list is redrawn so the read state shows at once.
        noticeDetail.setIs_read(true);
        noticeRecycleAdapter.notifyDataSetChanged();
        // WebActivity reads these two extras. A url that does not start with http is treated there
        // as a path on the app server.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title", noticeDetail.getTitle());
        intent.putExtra("url", noticeDetail.getUrl());
        startActivity(intent);
    }

    @Override
    public void onItemLongClickLinstener(View view, int position) {

    }

    /**
     * Reports one announcement as read. The reply is only looked at for a failure, which is shown
     * as a toast. The local is_read flag set by the caller stays true either way.
     */
    public void hasRead(String guide_id) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("guide_id", guide_id);
        httpTools.post("https://www.app-server.example/app/guides/read", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                // Parsed with the raw ResponseArray class because only the success flag and the
                // error message are read, not the data.
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (!responseArray.isSuccess()) {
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
            public void onLoading(long count, long current) {

            }
        });
    }
}
