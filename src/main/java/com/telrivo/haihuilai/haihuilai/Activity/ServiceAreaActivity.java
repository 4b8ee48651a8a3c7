/*
 * Lists the guide's service areas and opens the screen for changing them. getData fetches the list
 * and switches between two states: an empty list shows a tips layout and labels the button for
 * adding, while a non-empty list fills the adapter and labels the button for changing. Because
 * getData runs in onCreate and again in onResume, a first start sends two requests, and returning
 * from ServiceLandActivity reloads the list.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceAreaAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceAreaInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * . 导游服务区域
 */

public class ServiceAreaActivity extends BaseActivity implements View.OnClickListener {
    private HttpTools httpTools;
    private ListView service_area_list;
    private TextView add_service_area;
    private ServiceAreaAdapter serviceAreaAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_area);
        // Built on the application instance rather than on this activity.
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        initToolbar("服务区域");

        add_service_area = initTextView(R.id.add_service_area);
        service_area_list = initListView(R.id.service_area_list);
        serviceAreaAdapter = new ServiceAreaAdapter(this);
        service_area_list.setAdapter(serviceAreaAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on the first start, so this repeats the request made
        // there.
        getData();
    }

    private void initListeners() {
        add_service_area.setOnClickListener(this);
    }

    private void getData() {
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.tour-service.example/app/locations/list", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_data", s);
                ResponseArray<ServiceAreaInfo> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<ServiceAreaInfo>>() {
                });
                if (responseArray.isSuccess()) {
                    List<ServiceAreaInfo> serviceAreas = responseArray.getData();
                    // An empty list hides the list view, shows the tips layout and turns the
                    // button into an add action.
                    if (serviceAreas.size() == 0) {
                        service_area_list.setVisibility(View.GONE);
                        add_service_area.setText("添加服务区域");
                        showTipsLayout("还未添加服务区域", getResources().getColor(R.color.text_gray), R.mipmap.no_notice);
                    } else {
                        hideTipsLayout();
                        add_service_area.setText("更改服务区域");
                        service_area_list.setVisibility(View.VISIBLE);
                        // A non-empty result replaces the adapter's list and turns the button into
                        // a change action.
                        serviceAreaAdapter.setList(serviceAreas);
                    }
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            // Network errors are silent, and the last shown state stays on screen.
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_service_area:
                // No result is read back from this screen; the list refreshes through onResume on
                // return.
                startActivity(new Intent(this, ServiceLandActivity.class));
                break;
        }
    }
}
