/*
 * First step of a location picker: lists zones and passes the tapped zone on to
 * ServiceCountryActivity. The type extra read here is forwarded unchanged, so the mode chosen by
 * the caller reaches the country screen, which uses it to pick the city screen. Like the country
 * screen, this activity stays registered on the default EventBus and finishes when a
 * ServiceCityLocation event arrives, so one event can close both screens of the chain.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceLandAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceLand;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceLandActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView service_land_list;
    private HttpTools httpTools;
    private ServiceLandAdapter serviceLandAdapter;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_land);

        // May be null. It is forwarded as-is, and the country screen treats null like any value
        // other than "choose_live".
        type = getIntent().getStringExtra("type");
        EventBus.getDefault().register(this);
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        service_land_list = initListView(R.id.service_land_list);
        serviceLandAdapter = new ServiceLandAdapter(this);
        service_land_list.setAdapter(serviceLandAdapter);
    }

    private void initListeners() {
        service_land_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceLand serviceLand = serviceLandAdapter.getMyItem(position);
        Intent intent = new Intent(this, ServiceCountryActivity.class);
        intent.putExtra("type",type);
        // The zone's id becomes the country screen's location_id, which it sends as its query
        // filter.
        intent.putExtra("location_id", serviceLand.getLocation_id());
        startActivity(intent);
    }

    /**
     * 获取洲
     * */
    private void getData() {
        // The zone query needs only the user info params. Unlike the country screen, this list is
        // loaded once in onCreate and not again on resume.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.travel-host.example/app/locations/zones",
                params, new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long l, long l1) {

                    }

                    @Override
                    public void onResult(String result) {
                        ResponseArray<ServiceLand> data = JSON.parseObject(result,
                                new TypeReference<ResponseArray<ServiceLand>>() {});
                        if (data.isSuccess()) {
                            // Success replaces the adapter's list; failure toasts the server
                            // message and leaves the list as it was.
                            serviceLandAdapter.setList(data.getData());
                        } else {
                            Utils.showShortToast(data.getErrorMsg());
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * The same event that closes the country screen closes this one too; its contents are not
     * read.
     */
    @Subscribe
    public void onEventMainThread(ServiceCityLocation serviceCityLocation) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onCreate, so the bus stops delivering
        // events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
