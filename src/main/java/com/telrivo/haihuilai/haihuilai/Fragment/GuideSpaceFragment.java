/*
 * Shows the signed-in guide's profile screen: name, phone, fleet label, a review-status banner and
 * an info-completion bar. On creation it registers with EventBus and requests the completion rate,
 * and it requests it again each time the fragment is un-hidden. The host passes the review status
 * to setStates, which stores it, sets the edit flag and banner, and then loads the profile through
 * getData. getData saves the profile to the local database and picks the fleet label from the team
 * fields and that state. Fleet taps also depend on the status, and a successful return from fleet
 * search reloads the profile.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.CarInfoListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideAuthenticateActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.OrderShouldKnowActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SearchFleetActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfoCompletePercent;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Rows for guide info, fleet, service info, car info and order notes each open another screen from
 * onClick; the fleet row's action depends on review status and the loaded profile.
 */
public class GuideSpaceFragment extends BaseFragment implements View.OnClickListener {

    //views
    private TextView guide_name, guide_phone, fleet_name,complete_text, check_states,car_info_rate,service_info_rate, check_msg;
    /**
     * total_percent is the track of the completion bar and complete_percent its fill;
     * getCompletePercent sizes both from the screen width.
     */
    private LinearLayout guide_info_layout, order_should_know_layout, fleet_layout, check_layout, service_info_layout,car_info_layout,complete_layout,total_percent;
    private View complete_percent;
    //install util class
    private HttpTools mHttpTools;

    //object
    private MainActivity mActivity;
    /**
     * Holds the last profile returned by getData and stays null until the first successful load;
     * the fleet tap reads its team_id.
     */
    private UserInfo userInfo;

    //field
    private boolean edt_info;
    /**
     * JOIN_FLEET is the request code for the fleet search screen.
     */
    private final int JOIN_FLEET = 1111;

    /**
     * Set only by setStates. getData calls equals on it, so setStates must run before a profile
     * load; a fleet tap before it does nothing.
     */
    private String review_status;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, since this cast throws for any other activity.
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpTools = new HttpTools(MainApplication.getInstance());
        // Registration here is paired with the unregister in onDestroy, so FleetInfo events reach
        // this fragment only between those two calls.
        EventBus.getDefault().register(this);

        // Starts the completion-rate request at creation; onHiddenChanged repeats it whenever the
        // fragment becomes visible again.
        getCompletePercent();
    }

    @Override
    public void getExtView(View view) {
        initViews(view);
        initListeners();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_space;
    }

    /**
     * Every view field used by the HTTP callbacks and setStates is bound here.
     */
    private void initViews(View view) {
        guide_info_layout = (LinearLayout) view.findViewById(R.id.guide_info_layout);
        order_should_know_layout = (LinearLayout) view.findViewById(R.id.order_should_know_layout);
        service_info_layout = (LinearLayout) view.findViewById(R.id.service_info_layout);
        fleet_layout = (LinearLayout) view.findViewById(R.id.fleet_layout);
        guide_name = (TextView) view.findViewById(R.id.guide_name);
        guide_phone = (TextView) view.findViewById(R.id.guide_phone);
        fleet_name = (TextView) view.findViewById(R.id.fleet_name);
        check_layout = (LinearLayout) view.findViewById(R.id.check_layout);
        car_info_layout = (LinearLayout) view.findViewById(R.id.car_info_layout);
        check_msg = (TextView) view.findViewById(R.id.check_msg);
        check_states = (TextView) view.findViewById(R.id.check_states);

        complete_layout = (LinearLayout) view.findViewById(R.id.complete_layout);
        total_percent = (LinearLayout)  view.findViewById(R.id.total_percent);
        complete_text = (TextView)  view.findViewById(R.id.complete_text);
        car_info_rate = (TextView)  view.findViewById(R.id.car_info_rate);
        service_info_rate = (TextView)  view.findViewById(R.id.service_info_rate);
        complete_percent =  view.findViewById(R.id.complete_percent);

    }

    private void initListeners() {
        guide_info_layout.setOnClickListener(this);
        order_should_know_layout.setOnClickListener(this);
        service_info_layout.setOnClickListener(this);
        fleet_layout.setOnClickListener(this);
        car_info_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_info_layout://导游信息
                Intent intent = new Intent(mActivity, GuideSpaceDetailActivity.class);
                // Passes the current edit flag, which setStates makes true for "reviewed" and
                // "refused" and false for "pending_review".
                intent.putExtra("edt_info", edt_info);
                mActivity.startActivity(intent);
                break;
            case R.id.fleet_layout://车队信息
                if (review_status == null) {
                    return;
                }
                if (review_status.equals("pending_review")) {
                    showDialog();
                } else {
                    // The && binds tighter than ||, so "refused" always opens fleet search, and
                    // any other status opens it only once a profile is loaded and its team_id is
                    // empty. For example, status "reviewed" with userInfo still null does nothing.
                    if (review_status.equals("refused") || userInfo != null && TextUtils.isEmpty(userInfo.getTeam_id())) {
                        //检索车队
                        intent = new Intent(mActivity, SearchFleetActivity.class);
                        // This is the fragment's own startActivityForResult, so the result returns
                        // to onActivityResult here and is matched by JOIN_FLEET.
                        startActivityForResult(intent, JOIN_FLEET);
                    }
                }
                break;
            case R.id.service_info_layout://服务信息
                intent = new Intent(mActivity, GuideAuthenticateActivity.class);
                startActivity(intent);
                break;
            case R.id.car_info_layout://车辆信息
                intent = new Intent(mActivity, CarInfoListActivity.class);
                startActivity(intent);
                break;
            case R.id.order_should_know_layout://订单说明
                intent = new Intent(mActivity, OrderShouldKnowActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the profile with the saved user parameters. On success it stores the profile under
     * the current user name, shows name and phone, and picks the fleet label. A failed response
     * shows the server's message as a toast, and onError leaves the screen as it was.
     */
    public void getData() {
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://api.example/app/accounts/user_info", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onResult(String response) {
                ResponseObject<UserInfo> responseObject = JSON.parseObject(response,
                        new TypeReference<ResponseObject<UserInfo>>() {
                        });
                if (responseObject.isSuccess()) {
                    userInfo = responseObject.getData();
                    DBUtil.getInstace().insertOrUpdateUserInfo(userInfo,
                            UserStateUtil.getInstace().getUserName());

                    guide_name.setText(userInfo.getName());
                    guide_phone.setText(userInfo.getMobile());

                    // A non-empty team_name always wins. Otherwise, in edit mode a refused guide
                    // sees sub_team_name or "点击加入" (tap to join), and a reviewed guide sees
                    // "点击加入". Outside edit mode the label shows sub_team_name or "未加入车队" (not in a
                    // fleet).
                    if (!TextUtils.isEmpty(userInfo.getTeam_name())) {
                        fleet_name.setText(userInfo.getTeam_name());

                    } else if (edt_info) {

                        if (review_status.equals("refused")) {
                            if (TextUtils.isEmpty(userInfo.getSub_team_name())) {
                                fleet_name.setText("点击加入");
                            } else {
                                fleet_name.setText(userInfo.getSub_team_name());
                            }

                        } else {
                            if (TextUtils.isEmpty(userInfo.getTeam_name())) {
                                fleet_name.setText("点击加入");

                            } else {
                                fleet_name.setText(userInfo.getTeam_name());
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(userInfo.getSub_team_name())) {
                            fleet_name.setText("未加入车队");
                        } else {
                            fleet_name.setText(userInfo.getSub_team_name());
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
            public void onCancelled() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from fleet search reloads the profile; a cancelled search leaves
        // the label unchanged.
        if (requestCode == JOIN_FLEET && resultCode == Activity.RESULT_OK) {
            getData();
        }
    }

    /**
     * Stores the status, sets edt_info and the banner, and only then calls getData, so the fleet
     * label is chosen under the new state. A status other than the three handled leaves the banner
     * visible with its old texts and keeps the previous edt_info.
     */
    public void setStates(ReviewStatus reviewStatus) {
        review_status = reviewStatus.getReview_status();
        // For "reviewed" the banner and status text are hidden and editing is allowed.
        if (reviewStatus.getReview_status().equals("reviewed")) {
            edt_info = true;
            check_layout.setVisibility(View.GONE);
            check_states.setVisibility(View.GONE);

        } else {
            check_layout.setVisibility(View.VISIBLE);
            check_states.setVisibility(View.VISIBLE);
            switch (reviewStatus.getReview_status()) {
                case "pending_review":
                    check_states.setText("待审核");
                    edt_info = false;
                    // For "pending_review" the banner shows a fixed queue message; for "refused"
                    // it shows the server's reason.
                    check_msg.setText("账号正在排队审核中，因近期注册人数较多，审核时间较慢，如填写了下方的车辆信息，可提高审核速度。");

                    break;
                case "refused":
                    check_states.setText("审核不通过");
                    edt_info = true;
                    check_msg.setText(reviewStatus.getReason());
                    break;
            }
        }
        // Each status update reloads the profile, so a change between edit and read-only mode is
        // reflected in the fleet label.
        getData();
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its OK button closes it.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setMessage("账号审核中，信息无法修改。").create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Subscribe
    public void onEventMainThread(FleetInfo fleetInfo) {
        // Overwrites the fleet label with the posted team name without reloading the profile or
        // updating userInfo.
        fleet_name.setText(fleetInfo.getTeam_name());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Fetches the completion rates. The total rate is shown as a truncated percentage and drawn as
     * a fill that is rate times half the screen width. For example, a rate of 0.756 on a 1080-px
     * screen gives "75%" and a fill of (int)(540 × 0.756) = 408 px, while the track width is set
     * to 540 px.
     */
    public void getCompletePercent(){
        Map<String, String> map = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://api.example/app/accounts/info_complete_rate", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onResult(String response) {
                ResponseObject<UserInfoCompletePercent> responseObject = JSON.parseObject(response,
                        new TypeReference<ResponseObject<UserInfoCompletePercent>>() {
                        });
                if (responseObject.isSuccess()) {
                    UserInfoCompletePercent completeRate = responseObject.getData();
                    complete_text.setText("信息完成度："+(int)(completeRate.getTotal_rate()*100.0F)+"%");
                    Display display = mActivity.getWindowManager().getDefaultDisplay();

                    ViewGroup.LayoutParams trackParams = total_percent.getLayoutParams();

                    trackParams.width = (int) (display.getWidth()*0.5);
                    ViewGroup.LayoutParams fillParams = complete_percent.getLayoutParams();
                    fillParams.width = (int) (display.getWidth()*0.5*completeRate.getTotal_rate());
                    complete_percent.setLayoutParams(fillParams);

                    // The car and certification rates are shown as the server returns them, with
                    // no scaling like the total.
                    car_info_rate.setText(completeRate.getCar_rate());
                    service_info_rate.setText(completeRate.getCertify_rate());


                } else {
                    Utils.showLongToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh runs only when the fragment becomes visible, not when it is hidden.
        if (!hidden){
            getCompletePercent();
        }
    }
}
