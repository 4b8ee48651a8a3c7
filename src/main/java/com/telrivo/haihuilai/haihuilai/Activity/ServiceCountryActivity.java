/*
 * Lists the countries of one zone and opens the next step for the tapped country. The zone id and
 * a type flag come from the intent; the type decides whether a tap opens ChooseCityActivity or
 * ServiceCityActivity. The list is fetched in onCreate and again in every onResume, so it is
 * refreshed whenever the user comes back to this screen. The activity stays registered on the
 * default EventBus from creation to destruction and closes itself when any ServiceCityLocation
 * event arrives.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceCountryAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCountry;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ServiceCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Zone id from the intent, sent as the country query's location_id.
     */
    private String location_id;
    private ListView service_land_list;
    private HttpTools httpTools;
    private ServiceCountryAdapter serviceCountryAdapter;
    /**
     * Mode flag from the intent. Only the exact value "choose_live" changes where taps lead; null
     * or empty falls through to the service-city screen.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_land);

        Intent intent = getIntent();
        location_id = intent.getStringExtra("location_id");
        type = intent.getStringExtra("type");

        httpTools = new HttpTools(this);
        // Registering here means an event posted while this screen sits in the back stack still
        // closes it; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        service_land_list = initListView(R.id.service_land_list);
        serviceCountryAdapter = new ServiceCountryAdapter(this);
        service_land_list.setAdapter(serviceCountryAdapter);
    }

    private void initListeners() {
        service_land_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ServiceCountry serviceCountry = serviceCountryAdapter.getMyItem(position);
        Intent intent = null;

        if(!TextUtils.isEmpty(type) && type.equals("choose_live")){
            intent  = new Intent(this ,ChooseCityActivity.class);
        }else{
            intent = new Intent(this, ServiceCityActivity.class);
        }
        // Either target gets the tapped country's id under the same extra name; type is not passed
        // on.
        intent.putExtra("location_id", serviceCountry.getLocation_id());
        startActivity(intent);
    }

    /**
     * 获取国家
     */
    private void getData() {
        // The query is the user info params plus the zone id. On success the adapter's list is
        // replaced; on failure the server message is toasted.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("location_id",location_id);
        httpTools.get("https://www.travel-host.example/app/locations/countries_by_zone",
                params, new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long l, long l1) {

                    }

                    @Override
                    public void onResult(String result) {
                        ResponseArray<ServiceCountry> data = JSON.parseObject(result,
                                new TypeReference<ResponseArray<ServiceCountry>>() {});
                        if (data.isSuccess()) {
                            serviceCountryAdapter.setList(data.getData());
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

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display sends this request twice.
        getData();
    }

    /**
     * Any ServiceCityLocation posted on the default bus closes this screen; the event's contents
     * are not read.
     */
    @Subscribe
    public void onEventMainThread(ServiceCityLocation serviceCityLocation) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
