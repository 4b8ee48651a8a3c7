/*
 * Drives the fleet owner's profile page: user and fleet details, a review-status banner, an
 * information-completion bar and tiles that open the related edit screens. Details come from the
 * locally cached user record, or from getData when none is stored. getData also runs after every
 * setStates call, which sets the banner and the edt_info flag later passed to the fleet-info
 * screen. getCompletePercent fetches overall and per-section completion rates, then sizes the bar
 * against the screen width. It runs when the view is built and each time the fragment is shown
 * again. mHttpTools is created in onCreate, before any of these requests are issued.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.AddPointActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarInfoListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CredentialsActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FleetSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceAreaActivity;
import com.telrivo.haihuilai.haihuilai.Activity.UserIncomeActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfoCompletePercent;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 车队空间
 */

public class FleetSpaceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the host activity cast to MainActivity; it starts every screen and is used to read the
     * display size.
     */
    private MainActivity mActivity;
    private LinearLayout service_area, cars_number, credentials, add_point, fleet_info_layout, check_layout, total_percent, complete_layout;
    private FrameLayout user_income_layout;
    private TextView fleet_user_name, fleet_phone, fleet_name, fleet_id, check_msg, check_states, complete_text;
    private TextView service_rate, car_info_rate, credentials_rate, add_points_rate;
    /**
     * Created in onCreate, so it exists before getExtView issues its first requests.
     */
    private HttpTools mHttpTools;
    /**
     * Comes from the local cache or from a successful getData; the income tile reads its bank-info
     * flag.
     */
    private UserInfo userInfo;
    /**
     * Starts false; setStates sets it true for "reviewed" or "refused" and false for
     * "pending_review", and onClick passes it to the fleet-info screen.
     */
    private boolean edt_info = false;
    /**
     * The filled part of the completion bar; its width is set in proportion to the overall rate.
     */
    private View complete_percent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException.
        mActivity = (MainActivity) activity;
        // Records one page-visit analytics event per attach, tagged with this page's name.
        HashMap<String, Object> map = new HashMap<>();
        map.put("Activity", "车队个人页面");
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "页面访问次数", map);
    }

    @Override
    public void getExtView(View view) {
        // Views must be looked up before initListeners, which dereferences these fields.
        initViews(view);
        initListeners();
        // Keeping the cached record in the field lets the income tile work without waiting for the
        // network.
        userInfo = DBUtil.getInstace().searchingUserInfo(UserStateUtil.getInstace().getUserName());
        if (userInfo != null) {
            fleet_user_name.setText(userInfo.getName());
            fleet_phone.setText(userInfo.getMobile());
            fleet_name.setText(userInfo.getTeam_name());
            // The team ID is shown with a label prefix rather than on its own.
            fleet_id.setText("车队ID：" + userInfo.getTeam_id());
        } else {
            // On a cache miss the details are fetched; the labels stay empty until the response
            // arrives.
            getData();
        }
        // The completion rates are always fetched, whether or not the user record was cached.
        getCompletePercent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is built, so the HTTP helper is ready for the requests
        // made in getExtView.
        mHttpTools = new HttpTools(MainApplication.getInstance());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fleet_space;
    }

    /**
     * Each id must exist in fragment_fleet_space; findViewById returns null for a missing id and
     * the later setters would throw.
     */
    private void initViews(View view) {
        fleet_info_layout = (LinearLayout) view.findViewById(R.id.fleet_info_layout);
        user_income_layout = (FrameLayout) view.findViewById(R.id.user_income_layout);
        service_area = (LinearLayout) view.findViewById(R.id.service_area);
        fleet_user_name = (TextView) view.findViewById(R.id.fleet_user_name);
        fleet_phone = (TextView) view.findViewById(R.id.fleet_phone);
        fleet_name = (TextView) view.findViewById(R.id.fleet_name);
        fleet_id = (TextView) view.findViewById(R.id.fleet_id);
        check_layout = (LinearLayout) view.findViewById(R.id.check_layout);
        check_msg = (TextView) view.findViewById(R.id.check_msg);
        check_states = (TextView) view.findViewById(R.id.check_states);
        cars_number = (LinearLayout) view.findViewById(R.id.cars_number);
        credentials = (LinearLayout) view.findViewById(R.id.credentials);
        add_point = (LinearLayout) view.findViewById(R.id.add_point);
        complete_layout = (LinearLayout) view.findViewById(R.id.complete_layout);
        total_percent = (LinearLayout) view.findViewById(R.id.total_percent);
        complete_text = (TextView) view.findViewById(R.id.complete_text);
        service_rate = (TextView) view.findViewById(R.id.service_rate);
        car_info_rate = (TextView) view.findViewById(R.id.car_info_rate);
        credentials_rate = (TextView) view.findViewById(R.id.credentials_rate);
        add_points_rate = (TextView) view.findViewById(R.id.add_points_rate);
        complete_percent = view.findViewById(R.id.complete_percent);
    }

    /**
     * Six tiles share one click handler, which branches on the clicked view's id.
     */
    private void initListeners() {
        fleet_info_layout.setOnClickListener(this);
        service_area.setOnClickListener(this);
        user_income_layout.setOnClickListener(this);
        cars_number.setOnClickListener(this);
        credentials.setOnClickListener(this);
        add_point.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fleet_info_layout://修改车队信息
                Intent intent = new Intent(mActivity, FleetSpaceDetailActivity.class);
                // The edit flag stays false until setStates has seen a "reviewed" or "refused"
                // status.
                intent.putExtra("edt_info", edt_info);
                mActivity.startActivity(intent);
                break;
            case R.id.user_income_layout://查看个人收益
                // The income screen needs the bank-info flag, so taps are ignored until a user
                // record is loaded.
                if (userInfo == null) {
                    return;
                }
                Intent intent1 = new Intent(mActivity, UserIncomeActivity.class);
                intent1.putExtra("has_bank", userInfo.isHas_bank_info());
                startActivity(intent1);
                break;
            case R.id.cars_number:
                Intent intent2 = new Intent(mActivity, CarInfoListActivity.class);
                startActivity(intent2);
                break;
            case R.id.credentials:
                Intent intent3 = new Intent(mActivity, CredentialsActivity.class);
                startActivity(intent3);
                break;
            case R.id.add_point:
                Intent intent4 = new Intent(mActivity, AddPointActivity.class);
                startActivity(intent4);
                break;
            case R.id.service_area:
                Intent intent5 = new Intent(mActivity, ServiceAreaActivity.class);
                startActivity(intent5);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the account record, keeps it in userInfo and refreshes the four detail labels;
     * unlike the cache lookup, this result is not written to the local database.
     */
    public void getData() {
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onResult(String string) {
                // Logs the raw response body at error level on every call.
                Log.e("response_data", string);
                ResponseObject<UserInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<UserInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    // The field is replaced only on success, so a failed request keeps any earlier
                    // record.
                    userInfo = responseObject.getData();
                    fleet_user_name.setText(userInfo.getName());
                    fleet_phone.setText(userInfo.getMobile());
                    fleet_name.setText(userInfo.getTeam_name());
                    fleet_id.setText("车队ID：" + userInfo.getTeam_id());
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
        mHttpTools.get("https://www.fleet-app.example/app/accounts/user_info", map, callback);
    }

    /**
     * 设置个人信息审核状态
     *
     * @param status 审核状态
     */
    public void setStates(ReviewStatus status) {
        // A "reviewed" status hides the banner and allows editing; a null status string throws
        // NullPointerException here.
        if (status.getReview_status().equals("reviewed")) {
            edt_info = true;
            check_layout.setVisibility(View.GONE);
            check_states.setVisibility(View.GONE);
        } else {
            check_layout.setVisibility(View.VISIBLE);
            check_states.setVisibility(View.VISIBLE);
            // Any status other than the two below shows the banner with its previous text and
            // leaves edt_info unchanged.
            switch (status.getReview_status()) {
                // Pending review disables editing and shows a fixed waiting message.
                case "pending_review":
                    edt_info = false;
                    check_states.setText("待审核");
                    check_msg.setText("账号正在排队审核中，因近期注册人数较多，审核时间较慢，如填写了下方的资料信息，可提高审核速度。");
                    break;
                // A refused review allows editing so the user can correct details, and shows the
                // server's reason.
                case "refused":
                    check_states.setText("审核不通过");
                    edt_info = true;
                    check_msg.setText(status.getReason());
                    break;
                default:
                    break;
            }
        }
        // User details are re-fetched after every status update, whatever the status.
        getData();
    }

    /**
     * Fetches the overall and per-section completion rates and updates the percentage label, the
     * progress bar and the four section labels.
     */
    public void getCompletePercent() {
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onResult(String string) {
                ResponseObject<UserInfoCompletePercent> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<UserInfoCompletePercent>>() {
                });
                if (responseObject.isSuccess()) {
                    UserInfoCompletePercent percent = responseObject.getData();
                    // The overall rate is a fraction; for example 0.756 × 100 = 75.6, which the
                    // int cast truncates to 75, giving "75%".
                    complete_text.setText("信息完成度：" + ((int) (percent.getTotal_rate() * 100)) + "%");
                    //设置信息完成度长度
                    Display display = mActivity.getWindowManager().getDefaultDisplay();
                    // The bar's track is set to half the screen width, for example 540 px on a
                    // 1080 px wide display.
                    ViewGroup.LayoutParams trackParams = total_percent.getLayoutParams();
                    trackParams.width = (int) (display.getWidth() * 0.5);
                    ViewGroup.LayoutParams fillParams = complete_percent.getLayoutParams();
                    // The fill is half the screen width times the rate, for example 1080 × 0.5 ×
                    // 0.75 = 405 px against a 540 px track, so fill over track equals the rate.
                    fillParams.width = (int) (display.getWidth() * 0.5 * percent.getTotal_rate());
                    complete_percent.setLayoutParams(fillParams);
                    //各项资料完成比率
                    service_rate.setText(percent.getService_rate());
                    // The section rates are shown as the strings the server sends, with no
                    // formatting.
                    add_points_rate.setText(percent.getPlus_rate());
                    car_info_rate.setText(percent.getCar_rate());
                    credentials_rate.setText(percent.getCertify_rate());

                } else {
                    // Server-reported failures use a long toast and leave the previous values in
                    // place.
                    Utils.showLongToast(responseObject.getErrorMsg());
                }
            }

            // Network errors and the other lifecycle callbacks are ignored, so the bar keeps its
            // last values.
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
        mHttpTools.get("https://www.fleet-app.example/app/accounts/info_complete_rate", map, callback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the completion rates are reloaded when the page is shown again; user details
            // refresh through setStates.
            getCompletePercent();
        }
    }
}
