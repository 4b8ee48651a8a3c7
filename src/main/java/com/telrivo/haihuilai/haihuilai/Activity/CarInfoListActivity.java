/*
 * Lists the user's stocked cars and leads to adding a car or to a car's details. getData queries
 * the cars endpoint with the user's parameters. It either fills the adapter or, when the result is
 * empty, hides the list and shows a tips layout. It runs from onCreate and again from every
 * onResume, so the list reloads whenever the screen comes back to the foreground, including after
 * AddCarActivity or CarDetailActivity closes. Tapping a row passes that row's CarInfo to
 * CarDetailActivity as the "CarInfo" extra.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CarInfoAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * @des 库存车辆列表
 */
public class CarInfoListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView add_cars_stock;
    private ListView cars_stock_list;
    private CarInfoAdapter carInfoAdapter;

    /**
     * Last list returned by the server, replaced on each successful fetch.
     */
    private List<CarInfo> data;
    private HttpTools httpTools;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_stock);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        initToolbar("车辆信息");
        cars_stock_list = initListView(R.id.cars_stock_list);
        add_cars_stock = initTextView(R.id.add_cars_stock);
        // The adapter is told once whether the user is a fleet account, and the flag stays fixed
        // for the life of this screen.
        if (UserStateUtil.getInstace().isFleet()) {
            carInfoAdapter = new CarInfoAdapter(this, true);
        } else {
            carInfoAdapter = new CarInfoAdapter(this, false);
        }
        cars_stock_list.setAdapter(carInfoAdapter);
    }

    private void initListeners() {
        add_cars_stock.setOnClickListener(this);
        cars_stock_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cars_stock:
                Intent intent = new Intent(this, AddCarActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the adapter by position, so it matches the tapped row. putExtra
        // accepts it only because CarInfo is Parcelable or Serializable.
        CarInfo carInfo = carInfoAdapter.getMyItem(position);
        Intent intent = new Intent(this, CarDetailActivity.class);
        intent.putExtra("CarInfo", carInfo);
        startActivity(intent);
    }

    /**
     * @des 获得库存车列表
     */
    private void getData() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.api.example/app/cars", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String response) {
                ResponseArray<CarInfo> responseArray = JSON.parseObject(response, new
                        TypeReference<ResponseArray<CarInfo>>() {
                        });
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                    // An empty result hides the list and shows the empty-stock tip with its image.
                    // A non-empty result restores the list and hides the tip, so the screen
                    // switches back once a car exists.
                    if (data.size() != 0) {
                        cars_stock_list.setVisibility(View.VISIBLE);
                        hideTipsLayout();
                        carInfoAdapter.setList(data);
                    } else {
                        cars_stock_list.setVisibility(View.GONE);
                        showTipsLayout("库存车辆为空", R.mipmap.no_car);
                    }
                } else {
                    // A failed response keeps the current list and shows the server's error
                    // message.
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
            public void onLoading(long l, long l1) {

            }
        });
    }

    /**
     * Reloads on each return to this screen. This also runs right after onCreate, which has
     * already called getData.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
