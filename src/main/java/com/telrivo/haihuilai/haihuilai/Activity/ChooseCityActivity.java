/*
 * Loads the cities of one country, named by the "location_id" extra, and shows them beside a
 * letter index. Both adapters receive the same list of ServiceCities, and tapping a letter scrolls
 * the city list to the matching position. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. While it is registered, any ServiceCityLocation event closes it; no
 * activity result is set here.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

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
import com.telrivo.haihuilai.haihuilai.Adapter.ChooseCityAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceLetterAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCities;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 根据国家选择城市
 */
public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private String location_id;
    private HttpTools httpTools;
    private ListView letter_list;
    private ListView country_list;
    private ServiceLetterAdapter serviceLetterAdapter;
    private ChooseCityAdapter chooseCityAdapter;
    /**
     * Holds the last successful city list. Only the response callback assigns it.
     */
    private List<ServiceCities> cities;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        httpTools = new HttpTools(MainApplication.getInstance());
        location_id = getIntent().getStringExtra("location_id");
        initViews();
        initListeners();
        // Registers after the views exist, so an event arriving early finds a fully built activity
        // to finish.
        EventBus.getDefault().register(this);
        getData();
    }

    private void initViews() {
        initToolbar("选择现居地");
        letter_list = initListView(R.id.letter_list);
        country_list = initListView(R.id.country_list);
        serviceLetterAdapter = new ServiceLetterAdapter(this);
        chooseCityAdapter = new ChooseCityAdapter(this);
        letter_list.setAdapter(serviceLetterAdapter);
        country_list.setAdapter(chooseCityAdapter);
    }

    private void initListeners() {
        letter_list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.letter_list:
                ServiceCities myItem = serviceLetterAdapter.getMyItem(position);
                Utils.showShortToast(myItem.getIndex());
                country_list.setSelection(position);
                break;
        }
    }

    public void getData() {
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // The location id is passed through as received and is null if the extra was absent.
        userInfoParams.put("location_id", location_id);
        httpTools.get("https://www.supplier-app.example/app/locations/cities_by_country", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1) {
            }

            @Override
            public void onResult(String s) {
                ResponseObject<ServiceCityInfo> data = JSON.parseObject(s, new TypeReference<ResponseObject<ServiceCityInfo>>() {
                });
                if (data.isSuccess()) {
                    ServiceCityInfo serviceCityInfo = data.getData();
                    // The city list sits one level down, inside ServiceCityInfo.
                    cities = serviceCityInfo.getCities();
                    setData(cities);
                } else {
                    Utils.showShortToast(data.getErrorMsg());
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

    /**
     * Giving both adapters the same list keeps each letter row aligned with the city row at the
     * same index, which the letter tap relies on.
     */
    public void setData(List<ServiceCities> data) {
        serviceLetterAdapter.setList(data);
        chooseCityAdapter.setList(data);
    }

    /**
     * The event's content is not read; receiving it is enough to close the screen.
     */
    @Subscribe
    public void onEventMainThread(ServiceCityLocation serviceCityLocation) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
