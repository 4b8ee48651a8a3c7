/*
 * Hub screen for the user's service details. Four rows each open their own screen, and every
 * creation of the screen records a page-visit event with the analytics SDK.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;

public class ServiceInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout service_area;
    private LinearLayout cars_number;
    private LinearLayout credentials;
    private LinearLayout add_point;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_info);

        initViews();
        initListeners();

        // The property map is empty, so only the event name is recorded.
        HashMap<String, Object> map = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(),"服务信息页面访问次数统计",map);
    }

    private void initViews() {
        initToolbar("资料信息");
        cars_number = initLinearLayout(R.id.cars_number);
        service_area = initLinearLayout(R.id.service_area);
        credentials = initLinearLayout(R.id.credentials);
        add_point = initLinearLayout(R.id.add_point);
    }

    private void initListeners() {
        cars_number.setOnClickListener(this);
        service_area.setOnClickListener(this);
        credentials.setOnClickListener(this);
        add_point.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All four rows share this listener and are told apart by view id. Each tap starts the
        // matching activity with no extras and keeps this screen in the back stack. Ids other than
        // the four fall through and do nothing.
        Intent intent;
        switch (view.getId()) {
            case R.id.service_area:
                intent = new Intent(this,ServiceAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.cars_number:
                intent = new Intent(this,CarInfoListActivity.class);
                startActivity(intent);
                break;
            case R.id.credentials:
                intent = new Intent(this,CredentialsActivity.class);
                startActivity(intent);
                break;
            case R.id.add_point:
                intent = new Intent(this,AddPointActivity.class);
                startActivity(intent);
                break;
        }
    }
}
