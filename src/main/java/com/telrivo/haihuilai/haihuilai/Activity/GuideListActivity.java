/*
 * Lists the driver suppliers that can take one booking and lets the user pick a supplier, assign a
 * temporary guide, or assign the booking to themselves. onCreate reads booking_id and
 * change_driver from the launching Intent, and getData loads the supplier list into GuideAdapter.
 * Tapping a supplier row forwards its details to DeliverOrderActivity; tapping the last row first
 * asks the server whether a temporary guide is allowed. The fleet header shows the user's name,
 * from the local database or else from a server fetch, and confirming it posts a self-assignment.
 * A FinishEvent whose isFinish() is true closes the screen, so the EventBus registration in
 * onCreate is paired with unregister in onDestroy.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.GuideAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CanChooseTemporary;
import com.telrivo.haihuilai.haihuilai.EntityClass.FinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Booking this screen works on; sent with the supplier, temporary-check and choose requests
     * and passed on to the next screens.
     */
    private String booking_id;
    /**
     * Defaults to false when the extra is absent; it is only passed through to
     * DeliverOrderActivity and TemporaryGuideActivity, never read here.
     */
    private boolean change_driver;
    private HttpTools httpTools;
    private GuideAdapter guideAdapter;
    private ListView guide_list;
    /**
     * Holds whichever dialog is currently open so its button listener can dismiss it; both the
     * temporary-guide notice and the self-assignment confirmation reuse this field.
     */
    private Dialog sureMainDialog;
    private RelativeLayout fleet_layout;
    private TextView fleet_name;
    /**
     * Null until found in the database or returned by getUserInfo; while null, taps on the fleet
     * header are ignored.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_list);
        Intent intent = getIntent();
        booking_id = intent.getStringExtra("booking_id");
        change_driver = intent.getBooleanExtra("change_driver", false);
        httpTools = new HttpTools(MainApplication.getInstance());
        // Unregistered in onDestroy; without that, the bus would keep referencing the destroyed
        // activity.
        EventBus.getDefault().register(this);
        // initViews must come before initListeners, which attaches listeners to the views it looks
        // up.
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        //title
        initToolbar("");
        guide_list = (ListView) findViewById(R.id.guide_list);
        guideAdapter = new GuideAdapter(this);
        guide_list.setAdapter(guideAdapter);
        fleet_layout = initRelativeLayout(R.id.fleet_layout);
        fleet_name = initTextView(R.id.fleet_name);
        // Looks up the cached user by the current user name; when nothing is cached, getUserInfo
        // fetches it and fills fleet_name later, asynchronously.
        userInfo = DBUtil.getInstace().searchingUserInfo(UserStateUtil.getInstace().getUserName());
        if (userInfo != null) {
            fleet_name.setText(userInfo.getName());
        } else {
            getUserInfo();
        }
    }

    private void initListeners() {
        fleet_layout.setOnClickListener(this);
        guide_list.setOnItemClickListener(this);
    }

    private void getData() {
        // Starts from the shared user parameters and adds booking_id so the server returns
        // suppliers for this booking.
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("booking_id", booking_id);
        httpTools.get("https://www.tourapp.example/app/driver_suppliers", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                // A TypeReference keeps the generic type, so getData() yields GuideItem objects
                // for the adapter; network errors reach the empty onError and leave the list
                // unchanged.
                ResponseArray<GuideItem> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<GuideItem>>() {
                });
                if (responseArray.isSuccess()) {
                    Log.e("response_data", result);
                    guideAdapter.refreshToLish(responseArray.getData());
                } else {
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
            public void onLoading(long total, long current) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's last position is handled as the temporary-guide entry rather than a
        // supplier; with a count of 4, positions 0 to 2 open DeliverOrderActivity and position 3
        // calls canTemporary.
        if (position != guideAdapter.getCount() - 1) {
            GuideItem item = guideAdapter.getMyItem(position);
            Intent intent = new Intent(this, DeliverOrderActivity.class);
            intent.putExtra("booking_id", booking_id);
            intent.putExtra("driver_supplier_id", item.getDriver_supplier_id());
            intent.putExtra("driver_supplier_name", item.getDriver_supplier_name());
            intent.putExtra("driver_supplier_mobile", item.getDriver_supplier_mobile());
            intent.putExtra("bookings_count", item.getBookings_count());
            intent.putExtra("has_stock", item.isHas_stock());
            intent.putExtra("change_driver", change_driver);
            startActivity(intent);
        } else {
            canTemporary();
        }
    }

    /**
     * Closes this screen when a FinishEvent with isFinish() true is posted to the default bus.
     */
    @Subscribe
    public void onEventMainThread(FinishEvent event) {
        if (event.isFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks the server whether this booking may use a temporary guide; if can_driver is true,
     * TemporaryGuideActivity opens with booking_id and change_driver, otherwise a one-button
     * notice says standard vehicle bookings must be assigned to a fleet guide.
     */
    public void canTemporary() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("booking_id", booking_id);
        httpTools.get("https://www.tourapp.example/app/bookings/can_setting_driver", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseObject<CanChooseTemporary> response = JSON.parseObject(result, new TypeReference<ResponseObject<CanChooseTemporary>>() {
                });
                if (response.isSuccess()) {
                    CanChooseTemporary data = response.getData();
                    if (data.isCan_driver()) {
                        Intent intent = new Intent(GuideListActivity.this, TemporaryGuideActivity.class);
                        intent.putExtra("booking_id", booking_id);
                        intent.putExtra("change_driver", change_driver);
                        startActivity(intent);
                    } else {
                        // Stored in sureMainDialog so the dialog's own button listener can reach
                        // it and dismiss it.
                        sureMainDialog = DialogHelper.onlySureDialog(GuideListActivity.this, "提示", "标准用车不支持指派临时导游，请指派您的车队导游。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureMainDialog.dismiss();
                            }
                        });
                    }
                } else {
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fleet_layout:
                // The confirmation text needs the user's name, so the tap does nothing until
                // userInfo has loaded.
                if (userInfo == null) {
                    return;
                }
                sureMainDialog = DialogHelper.sureMainDialog(GuideListActivity.this, "订单指派信息", "确认将订单指派给" + userInfo.getName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sureMainDialog.dismiss();
                        // Any button that calls this listener dismisses the dialog, but only
                        // btn_sure goes on to deliverOrder.
                        if (v.getId() == R.id.btn_sure) {
                            //车队导游确认指派给他自己
                            deliverOrder();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Posts is_self=true with booking_id to assign the booking to the current user; on success the
     * screen finishes, otherwise the server's error message is shown as a toast.
     */
    private void deliverOrder() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("is_self", String.valueOf(true));
        map.put("booking_id", booking_id);
        httpTools.post("https://www.tourapp.example/app/bookings/choose", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                Log.e("response_data", result);
                // Parsed as a raw ResponseArray because only the success flag and the error
                // message are read.
                ResponseArray responseArray = JSON.parseObject(result, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    finish();
                } else {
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
            public void onLoading(long total, long current) {

            }
        });
    }

    /**
     * Fetches the current user's profile using only the shared user parameters, caches it, and
     * shows its name in the fleet header.
     */
    private void getUserInfo() {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tourapp.example/app/accounts/user_info", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseObject<UserInfo> responseObject = JSON.parseObject(result, new TypeReference<ResponseObject<UserInfo>>() {
                });
                // userInfo is set before the success check, so a failed response still replaces
                // the field with whatever data it carries; it is only saved to the database and
                // displayed on success.
                userInfo = responseObject.getData();
                if (responseObject.isSuccess()) {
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
            public void onLoading(long total, long current) {

            }
        });
    }
}
