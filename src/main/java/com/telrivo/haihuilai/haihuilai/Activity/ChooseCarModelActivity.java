/*
 * Lists the models of one car brand and returns the chosen one to the caller. The brand id and
 * name come in as extras, and the id is sent with the user info params to the models endpoint; the
 * response fills CarModelAdapter. Tapping a row returns that row's Chinese name and model id with
 * RESULT_OK and closes the screen. The custom-model row instead opens AddCarTypeActivity with the
 * brand name and keeps this screen open.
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
import com.telrivo.haihuilai.haihuilai.Adapter.CarModelAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarModel;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

public class ChooseCarModelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout add_custom_model;
    private ListView car_model_list;
    private CarModelAdapter carModelAdapter;
    private HttpTools httpTools;
    /**
     * getStringExtra yields null when the caller did not supply the extra, and brand_id is then
     * sent in the query as that null value.
     */
    private String brand_id;
    private String brand_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_model);
        httpTools = new HttpTools(this);
        Intent intent = getIntent();
        brand_id = intent.getStringExtra("brand_id");
        brand_name = intent.getStringExtra("brand_name");
        initViews();
        initListeners();
        // initViews must run before getModel, because the response callback writes into
        // carModelAdapter.
        getModel();
    }

    private void initViews() {
        add_custom_model=initLinearLayout(R.id.add_custom_model);
        car_model_list=initListView(R.id.car_model_list);
        carModelAdapter = new CarModelAdapter(this);
        car_model_list.setAdapter(carModelAdapter);
    }

    private void initListeners() {
        add_custom_model.setOnClickListener(this);
        car_model_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_custom_model:
                // Started without requesting a result, so nothing entered on that screen is
                // returned to this one.
                Intent intent = new Intent(this, AddCarTypeActivity.class);
                intent.putExtra("brand_name", brand_name);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter directly, since no header or footer views are added to
        // this list.
        CarModel myItem = carModelAdapter.getMyItem(position);
        Intent intent = new Intent();
        intent.putExtra("model_name_cn", myItem.getModel_name_cn());
        intent.putExtra("model_id", myItem.getModel_id());
        // The caller reads "model_name_cn" and "model_id" from this intent when it receives the
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getModel() {
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Adds the brand filter to the map returned by UserStateUtil before the request is sent.
        userInfoParams.put("brand_id", brand_id);
        httpTools.get("https://www.supplier-app.example/app/cars/models", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1) {
            }

            @Override
            public void onResult(String result) {
                Log.e("response_data", result);
                ResponseArray<CarModel> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<CarModel>>() {
                });
                if (responseArray.isSuccess()) {
                    // Replaces the adapter's rows with the returned models. On failure the list
                    // keeps its previous contents and the server message is shown as a toast.
                    carModelAdapter.setList(responseArray.getData());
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
}
