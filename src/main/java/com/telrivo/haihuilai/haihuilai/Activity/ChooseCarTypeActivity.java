/*
 * Lets the user pick a car brand, with a side list of index letters used to jump through the brand
 * list. One request to the brands endpoint returns CarItem groups, and the same list fills both
 * adapters. Choosing a brand through CarAdapter's callback returns that brand's Chinese name,
 * English name and brand id with RESULT_OK and closes the screen. The add row opens
 * AddCarTypeActivity without requesting a result.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CarAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.CarLetterAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarBrand;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 按字母索引选择汽车品牌
 */
public class ChooseCarTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Bound to the layout's country_list view, which on this screen holds the brand groups.
     */
    private ListView car_list;
    private ListView letter_list;
    private CarAdapter carAdapter;
    private CarLetterAdapter carLetterAdapter;
    private HttpTools httpTools;
    private LinearLayout add_order_brand;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_brand);
        initViews();
        initListeners();
        // Built on the application instance rather than this activity. It is created after
        // initViews but before getData, which is the first code that uses it.
        httpTools = new HttpTools(MainApplication.getInstance());
        getData();
    }

    private void initViews() {
        initToolbar("选择品牌");
        car_list = initListView(R.id.country_list);
        add_order_brand=initLinearLayout(R.id.add_order_brand);
        // CarAdapter calls back with the tapped CarBrand, and this activity turns it into the
        // result intent.
        carAdapter = new CarAdapter(this, new CarAdapter.GetClickEvent() {
            @Override
            public void getCarItem(CarBrand carBrand) {
                Intent intent = new Intent();
                intent.putExtra("name_cn", carBrand.getName_cn());
                intent.putExtra("name_en", carBrand.getName_en());
                intent.putExtra("brand_id", carBrand.getBrand_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        car_list.setAdapter(carAdapter);
        letter_list = initListView(R.id.letter_list);
        carLetterAdapter = new CarLetterAdapter(this);
        letter_list.setAdapter(carLetterAdapter);
    }

    private void initListeners() {
        add_order_brand.setOnClickListener(this);
        letter_list.setOnItemClickListener(this);
    }

    public void getData() {
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Adds an "index" of "1" to the user info params for the brands query.
        userInfoParams.put("index", "1");
        httpTools.get("https://www.supplier-app.example/app/cars/brands", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1) {
            }

            @Override
            public void onResult(String result) {
                Log.e("response_data", result);
                ResponseArray<CarItem> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<CarItem>>() {
                });
                if (responseArray.isSuccess()) {
                    List<CarItem> carItemList = responseArray.getData();
                    // Both adapters get the same list, so row n of the letter list and row n of
                    // the brand list belong to the same group; onItemClick depends on this
                    // alignment.
                    carAdapter.setList(carItemList);
                    carLetterAdapter.setList(carItemList);
                } else {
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
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_order_brand:
                Intent intent = new Intent(this, AddCarTypeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only letter_list is given this listener, and the switch on the parent's id limits
        // handling to it.
        switch (parent.getId()) {
            case R.id.letter_list:
                CarItem myItem = carLetterAdapter.getMyItem(position);
                // Shows the tapped letter as a toast and scrolls the brand list to the same index.
                // For example, tapping the third letter selects the third brand group.
                Utils.showShortToast(myItem.getIndex());
                car_list.setSelection(position);
                break;
        }
    }
}
