/*
 * Shows a fleet's details and lets the user act on it, with the action chosen by the account's
 * review status. With no status, tapping next posts the FleetInfo on EventBus and closes, handing
 * the choice back to the caller. With "reviewed", a confirmation dialog leads to joinTeam. With
 * "refused", uploadSubteam runs; on success showCheckDialog offers to resubmit the account, and
 * uploadCheckStatus then posts an UploadCheck and closes. Any other status makes the button do
 * nothing.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FleetInfoActivitry extends BaseActivity implements View.OnClickListener{
    private TextView caption_name,fleet_name,fleet_id,service_area;
    private FleetInfo fleetInfo;
    private TextView next_step;
    /**
     * Read once in onCreate, so a status change made elsewhere while this screen is open is not
     * seen until it is reopened.
     */
    private String checkStatus;
    private HttpTools httpTools;
    private Dialog sureMainDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_info);
        httpTools = new HttpTools(this);
        // The intent must carry a Bundle under "bundle" that holds a FleetInfo under "fleetInfo",
        // or this line throws before any view is set up.
        fleetInfo= (FleetInfo) getIntent().getBundleExtra("bundle").getSerializable("fleetInfo");
        checkStatus = UserStateUtil.getInstace().getCheckStatus();
        initViews();
        initListeners();
    }

    private void initViews() {
        initToolbar("车队信息");
        caption_name=initTextView(R.id.caption_name);
        fleet_name=initTextView(R.id.fleet_name);
        fleet_id=initTextView(R.id.fleet_id);
        next_step=initTextView(R.id.next_step);
        service_area=initTextView(R.id.service_area);
        fleet_name.setText(fleetInfo.getTeam_name());
        fleet_id.setText(fleetInfo.getTeam_id());
        caption_name.setText(fleetInfo.getFullname());
        service_area.setText(fleetInfo.getServices());
        // Only registered accounts get the "申请加入" label; with an empty status the button keeps the
        // layout's own text.
        if(!TextUtils.isEmpty(checkStatus)){
            next_step.setText("申请加入");
        }
    }

    private void initListeners() {
        next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next_step:
                if(TextUtils.isEmpty(checkStatus)){
                    EventBus.getDefault().post(fleetInfo);
                    finish();
                }else if(checkStatus.equals("reviewed")){
                    sureMainDialog = DialogHelper.sureMainDialog(this, "提示"
                            , "是否确认加入车队（车队:" + fleetInfo.getTeam_name() + "）", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes for any of its buttons, and only btn_sure goes on
                            // to send the join request.
                            sureMainDialog.dismiss();
                            switch (v.getId()) {
                                case R.id.btn_sure: {
                                    joinTeam(fleetInfo.getTeam_id());
                                    break;
                                }
                            }
                        }
                    });
                }else if(checkStatus.equals("refused")){
                    uploadSubteam(fleetInfo.getTeam_id());
                }
                break;
        }
    }

    /**
     * For a refused account, this saves the chosen fleet as the sub-team. It does not join the
     * team directly, and success only leads to the resubmission prompt.
     */
    private void uploadSubteam(String team_id) {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("sub_team_id",team_id);
        httpTools.post("https://www.app-host.example/app/suppliers/update_sub_team", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if(responseArray.isSuccess()){
                    showCheckDialog();
                }else {
                    // A failure shows the server's message and leaves the screen open. A network
                    // error shows nothing, because onError is empty.
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Sends a GET with team_id added to the user's parameters. On success it posts the same
     * FleetInfo as the no-status path, so listeners handle both paths with one event.
     */
    private void joinTeam(String team_id) {
        Map map = UserStateUtil.getInstace().getUserInfoParams();
        map.put("team_id", team_id);
        httpTools.get("https://www.app-host.example/app/teams/add", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    EventBus.getDefault().post(fleetInfo);
                    finish();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }
    private void showCheckDialog() {
        // The dialog cannot be dismissed by back or an outside touch, so the user must pick one of
        // the two buttons, and both of them end by finishing the screen.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("是否确认提交").setPositiveButton("确认提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                uploadCheckStatus();
            }
        }).setNegativeButton("继续修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Choosing to keep editing still posts UploadCheck(true), so the caller gets the
                // same event as after a successful resubmission, without the account being locked
                // for review.
                EventBus.getDefault().post(new UploadCheck(true));
                finish();
            }
        }).setMessage("确认提交后，账号状态将重新变为待审核状态，请确认是否已将审核不通过的原因修改完成").create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Sends only the user's parameters. Success puts the account back into pending review, shows a
     * toast, posts UploadCheck(true) and closes.
     */
    private void uploadCheckStatus() {
        Map map =UserStateUtil.getInstace().getUserInfoParams();
        httpTools.post("https://www.app-host.example/app/accounts/lock_pending_review", map, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                // On a failed response nothing is shown and the screen stays open.
                if(responseArray.isSuccess()){
                    Utils.showShortToast("提交成功");
                    EventBus.getDefault().post(new UploadCheck(true));
                    finish();
                }
            }

            @Override
            public void onLoading(long l, long l1) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }
}
