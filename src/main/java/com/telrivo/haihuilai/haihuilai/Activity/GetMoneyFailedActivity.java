/*
 * Lists what must be fixed before a withdrawal: fleet base info, bookings, guide and temporary
 * entries, plus car and company-certificate flags. Each comes from one check-lists request. A
 * section's layout is shown only when its list is non-empty or its flag is true. When nothing is
 * shown, the activity finishes itself. The request runs from onCreate and again on every onResume,
 * so coming back from an editing screen re-checks and may close this screen. Tapping a row or a
 * section opens the screen where that item is edited.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CheckOrderAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.DefaultMessageAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.GetMoneyFailedAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CheckInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.CheckOrder;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetFailedInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.GetMoneyDefaultInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;

import java.util.List;
import java.util.Map;

public class GetMoneyFailedActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Each list view has its own adapter. Item clicks are routed by these views' ids.
     */
    private NoScrollListView default_order, default_message, temporary_message, fleet_fail_message;
    /**
     * Two separate instances of the same adapter type, one for the guide (driver_supplier) entries
     * and one for the temporary (driver) entries.
     */
    private GetMoneyFailedAdapter getMoneyGuideAdapter, getMoneyTemporaryAdapter;
    private CheckOrderAdapter checkOrderAdapter;
    private DefaultMessageAdapter fleetFailedAdapter;
    private HttpTools httpTools;
    /**
     * These section containers are shown or hidden on each response. Three of them also act as tap
     * targets.
     */
    private LinearLayout company_layout, fleet_info_layout, guide_info_layout, order_info_layout,
            temporary_info_layout, car_layout;

    /**
     * Views are built before listeners, because initListeners uses the list views and layouts
     * created in initViews.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_default);
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        getMoneyFailed();
    }

    private void initViews() {
        default_message = (NoScrollListView) findViewById(R.id.default_message);
        temporary_message = (NoScrollListView) findViewById(R.id.temporary_message);
        default_order = (NoScrollListView) findViewById(R.id.default_order);
        fleet_fail_message = (NoScrollListView) findViewById(R.id.fleet_fail_message);
        getMoneyGuideAdapter = new GetMoneyFailedAdapter(this);
        getMoneyTemporaryAdapter = new GetMoneyFailedAdapter(this);
        checkOrderAdapter = new CheckOrderAdapter(this);
        fleetFailedAdapter = new DefaultMessageAdapter(this);
        fleet_fail_message.setAdapter(fleetFailedAdapter);
        default_message.setAdapter(getMoneyGuideAdapter);
        temporary_message.setAdapter(getMoneyTemporaryAdapter);
        default_order.setAdapter(checkOrderAdapter);

        guide_info_layout = initLinearLayout(R.id.guide_info_layout);
        order_info_layout = initLinearLayout(R.id.order_info_layout);
        temporary_info_layout = initLinearLayout(R.id.temporary_info_layout);
        car_layout = initLinearLayout(R.id.car_layout);
        company_layout = initLinearLayout(R.id.company_layout);
        fleet_info_layout = initLinearLayout(R.id.fleet_info_layout);

    }

    /**
     * One item-click listener serves all four lists, and one click listener serves the car,
     * company and fleet sections.
     */
    private void initListeners() {
        default_order.setOnItemClickListener(this);
        temporary_message.setOnItemClickListener(this);
        default_message.setOnItemClickListener(this);
        fleet_fail_message.setOnItemClickListener(this);

        car_layout.setOnClickListener(this);
        company_layout.setOnClickListener(this);
        fleet_info_layout.setOnClickListener(this);

    }


    /**
     * Shows no loading state. A failed request, or a response without success, leaves the sections
     * as they were, apart from an error toast in the second case.
     */
    public void getMoneyFailed() {
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://api.example/app/transactions/check_lists", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onResult(String response_data) {
                ResponseObject<CheckInfo> object = JSON.parseObject(response_data, new TypeReference<ResponseObject<CheckInfo>>() {
                });
                if (object.isSuccess()) {
                    // Starts true. Every non-empty list or true flag below sets it false, so the
                    // screen stays open while anything remains to fix.
                    boolean canClose = true;
                    CheckInfo data = object.getData();
                    List<CheckOrder> bookings = data.getBookings();
                    List<GetMoneyDefaultInfo> driver_supplier = data.getDriver_supplier();
                    FleetFailedInfo company_supplier = data.getCompany_supplier();
                    List<GetMoneyDefaultInfo> driver = data.getDriver();
                    // company_supplier is dereferenced without a null check, so the response must
                    // always include it.
                    List<String> base_info = company_supplier.getBase_info();
                    // Null and empty lists are treated alike: the section is hidden and does not
                    // block closing.
                    if (base_info == null || base_info.size() == 0) {
                        fleet_info_layout.setVisibility(View.GONE);
                    } else {
                        canClose = false;
                        fleet_info_layout.setVisibility(View.VISIBLE);
                    }

                    if (bookings == null || bookings.size() == 0) {
                        order_info_layout.setVisibility(View.GONE);
                    } else {
                        canClose = false;
                        order_info_layout.setVisibility(View.VISIBLE);
                    }
                    if (driver_supplier == null || driver_supplier.size() == 0) {
                        guide_info_layout.setVisibility(View.GONE);
                    } else {
                        canClose = false;
                        guide_info_layout.setVisibility(View.VISIBLE);
                    }
                    if (driver == null || driver.size() == 0) {
                        temporary_info_layout.setVisibility(View.GONE);
                    } else {
                        canClose = false;
                        temporary_info_layout.setVisibility(View.VISIBLE);
                    }
                    if (company_supplier.isCar()) {
                        canClose = false;
                        car_layout.setVisibility(View.VISIBLE);
                    } else {
                        car_layout.setVisibility(View.GONE);
                    }
                    if (company_supplier.isCompany_certificate()) {
                        canClose = false;
                        company_layout.setVisibility(View.VISIBLE);
                    } else {
                        company_layout.setVisibility(View.GONE);
                    }
                    // Adapters receive the new lists even when the screen is about to finish, so a
                    // later resume shows current data.
                    getMoneyGuideAdapter.setList(driver_supplier);
                    checkOrderAdapter.setList(bookings);
                    getMoneyTemporaryAdapter.setList(driver);
                    fleetFailedAdapter.setList(base_info);
                    // For example, a response with four empty lists and both flags false hides
                    // every section and closes the screen as soon as the data arrives.
                    if (canClose) {
                        finish();
                    }
                } else {
                    Utils.showShortToast(object.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Runs after onCreate as well. This re-check is what closes the screen once the user has fixed
     * the last item elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMoneyFailed();
    }

    /**
     * The fleet list opens the same editor whatever row is tapped. The guide, temporary and order
     * lists pass the tapped row's own id to their detail screens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.fleet_fail_message:
                Intent fleetIntent = new Intent(this, FleetSpaceDetailActivity.class);
                fleetIntent.putExtra("edt_info", true);
                startActivity(fleetIntent);
                break;
            case R.id.default_message:
                // The position indexes the adapter, which holds the same driver_supplier list that
                // the last response gave to the view.
                GetMoneyDefaultInfo guideInfo = getMoneyGuideAdapter.getMyItem(position);
                String driver_supplier_id = guideInfo.getDriver_supplier_id();
                Intent guideIntent = new Intent(this, GuideSpaceDetailActivity.class);
                guideIntent.putExtra("guide_id", driver_supplier_id);
                guideIntent.putExtra("check_guide_info", true);
                startActivity(guideIntent);
                break;
            case R.id.temporary_message:
                GetMoneyDefaultInfo temporaryInfo = getMoneyTemporaryAdapter.getMyItem(position);
                String driver_id = temporaryInfo.getDriver_id();
                Intent temporaryIntent = new Intent(this, TemporaryDetailActivity.class);
                temporaryIntent.putExtra("check_temporary_info", true);
                temporaryIntent.putExtra("driver_id", driver_id);
                startActivity(temporaryIntent);
                break;
            case R.id.default_order:
                CheckOrder myItem = checkOrderAdapter.getMyItem(position);
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("booking_id", myItem.getBooking_id());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The fleet section opens the same fleet editor as a fleet-row tap. The car and company
     * sections open their screens without extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fleet_info_layout:
                Intent fleetIntent = new Intent(this, FleetSpaceDetailActivity.class);
                fleetIntent.putExtra("edt_info", true);
                startActivity(fleetIntent);
                break;
            case R.id.car_layout:
                Intent carIntent = new Intent(this, CarInfoListActivity.class);
                startActivity(carIntent);
                break;
            case R.id.company_layout:
                Intent companyIntent = new Intent(this, CredentialsActivity.class);
                startActivity(companyIntent);
                break;
            default:
                break;
        }
    }
}
