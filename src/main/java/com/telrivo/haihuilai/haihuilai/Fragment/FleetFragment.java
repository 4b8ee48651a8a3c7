/*
 * Shows the signed-in account's list of guides with a count and the fleet name, and opens guide
 * screens when the user taps. getData loads the guide list from the server. It runs in getExtView,
 * in onResume and whenever the fragment is shown again, so the list is refreshed on each return.
 * The fleet name comes from the local user-info record, or from getUserInfo, which fetches that
 * record and caches it when none is stored. Both fragment click interfaces are handled here:
 * adapter row clicks open a guide's detail screen and the temporary-guide button opens the
 * temporary-guide screen.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.GuideDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.TemporaryGuideActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GuideListAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the adapter for row clicks and with the temporary-guide layout for button
 * clicks, so both callbacks below share mActivity.
 */
public class FleetFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private RecyclerView guide_list;
    private GuideListAdapter guideListAdapter;
    private LinearLayoutManager manager;
    /**
     * Set in onAttach and used by getExtView for the layout manager and adapter, so view setup
     * depends on onAttach having run first.
     */
    private MainActivity mActivity;
    private TextView guide_num, fleet_name;
    private LinearLayout guide_number_layout, temporary_guide;
    /**
     * Created in getExtView; getData and getUserInfo both dereference it, so neither can run
     * before the view has been set up.
     */
    private HttpTools httpTools;
    /**
     * Written only by getUserInfo's response; getExtView reads the cached record into its own
     * local variable instead.
     */
    private UserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException here.
        mActivity = (MainActivity) activity;
        // Records one page-visit analytics event each time the fragment attaches, tagged with this
        // page's name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Activity", "车队");
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "页面访问次数", map);
    }

    @Override
    public void getExtView(View view) {
        // Built from the application instance rather than the host activity.
        httpTools = new HttpTools(MainApplication.getInstance());
        fleet_name = (TextView) view.findViewById(R.id.fleet_name);
        guide_num = (TextView) view.findViewById(R.id.guide_num);
        guide_list = (RecyclerView) view.findViewById(R.id.guide_list);
        guide_number_layout = (LinearLayout) view.findViewById(R.id.guide_number_layout);
        temporary_guide = (LinearLayout) view.findViewById(R.id.temporary_guide);
        manager = new LinearLayoutManager(mActivity);
        // Vertical orientation gives a single-column, top-to-bottom guide list.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        guide_list.setLayoutManager(manager);
        guideListAdapter = new GuideListAdapter(mActivity);
        // Row clicks from the adapter are routed to onItemClick, which looks the item up by
        // position.
        guideListAdapter.setOnItemClickListener(this);
        guide_list.setAdapter(guideListAdapter);
        temporary_guide.setOnClickListener(this);
        // onResume also calls getData, so a fresh load is requested every time the fragment
        // becomes active.
        getData();
        // The cached user record is looked up by the current user name; on a hit the fleet name is
        // shown without a network call.
        UserInfo userInfo = DBUtil.getInstace().searchingUserInfo(UserStateUtil.getInstace().getUserName());
        if (userInfo != null) {
            fleet_name.setText(userInfo.getName());
        } else {
            // On a cache miss the server is asked instead, and that response is also written into
            // the cache.
            getUserInfo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fleet;
    }

    /**
     * Requests the account's guide list with the current user's request parameters; the result is
     * applied asynchronously in onResult.
     */
    public void getData() {
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onResult(String string) {
                // The response can arrive after the fragment is detached, when getResources and
                // the views can no longer be used, so late results are dropped.
                if (!isAdded()) {
                    return;
                }
                // The anonymous TypeReference subclass keeps the generic argument, so fastjson
                // builds GuideItem elements rather than plain maps.
                ResponseArray<GuideItem> responseArray = JSON.parseObject(string, new TypeReference<ResponseArray<GuideItem>>() {
                });
                if (responseArray.isSuccess()) {
                    List<GuideItem> guideItemList = responseArray.getData();
                    // A null list and an empty list are treated the same: the count reads "(0)",
                    // the list is hidden and the empty-state hint is shown.
                    if (guideItemList == null || guideItemList.size() == 0) {
                        guide_num.setText("(" + (guideItemList == null ? 0 : guideItemList.size()) + ")");
                        guide_list.setVisibility(View.GONE);
                        showTipsLayout("无导游", "点击页面右上角按钮进行邀请", getResources().getColor(R.color.text_gray), R.mipmap.no_guide);
                    } else {
                        hideTipsLayout();
                        guide_list.setVisibility(View.VISIBLE);
                        // For example, three guides produce the label "(3)" and the adapter
                        // receives the same list.
                        guide_num.setText("(" + guideItemList.size() + ")");
                        guideListAdapter.setList(guideItemList);
                    }
                } else {
                    // On a server-reported failure only a toast is shown; the list and count keep
                    // their previous contents.
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            // Network errors and the other lifecycle callbacks are ignored, so a failed load
            // leaves the screen unchanged.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onFinish() {

            }

        };
        httpTools.get("https://www.fleet-app.example/app/driver_suppliers", map, callback);
    }

    /**
     * Fetches the account record from the server, caches it under the current user name and shows
     * its name as the fleet name.
     */
    private void getUserInfo() {
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onResult(String string) {
                ResponseObject<UserInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<UserInfo>>() {
                });
                userInfo = responseObject.getData();
                if (responseObject.isSuccess()) {
                    // Storing the record means the next getExtView finds it locally and skips this
                    // request.
                    DBUtil.getInstace().insertOrUpdateUserInfo(userInfo, UserStateUtil.getInstace().getUserName());
                    fleet_name.setText(userInfo.getName());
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
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onFinish() {

            }

        };
        httpTools.get("https://www.fleet-app.example/app/accounts/user_info", map, callback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's current list, which the latest getData result
        // replaced.
        GuideItem guideItem = guideListAdapter.getMyItem(position);
        Intent intent = new Intent(mActivity, GuideDetailActivity.class);
        // The detail screen is keyed only on the guide's driver_supplier_id extra.
        intent.putExtra("driver_supplier_id", guideItem.getDriver_supplier_id());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.temporary_guide:
                Intent intent = new Intent(mActivity, TemporaryGuideActivity.class);
                // The "can_edt" extra set to true opens the temporary-guide screen in editable
                // mode.
                intent.putExtra("can_edt", true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up guides added or changed on screens opened from here.
        getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments switched by hide and show do not get onResume, so the list is reloaded when
        // this one becomes visible again.
        if (!hidden) {
            getData();
        }
    }
}
