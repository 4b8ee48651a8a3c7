/*
 * Lists the user's car stock entries, fetching them on creation and again on every resume, so
 * changes made in the add or detail screens appear on return. Tapping a row opens the detail
 * screen with that entry and the registration flag. In registration mode the bottom button submits
 * the stock for review and a top-right "添加" button adds entries. Otherwise the bottom button opens
 * the add screen unless the server reports is_all. A successful submission posts RegistFish on
 * EventBus and opens CheckActivity with a locally built pending-review result.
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
import com.telrivo.haihuilai.haihuilai.Adapter.CarsStockAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarStock;
import com.telrivo.haihuilai.haihuilai.EntityClass.CarStockInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ReviewStatus;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CarsStockActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView cars_stock_list;
    private TextView add_cars_stock;
    private CarsStockAdapter carsStockAdapter;
    /**
     * The last successful server response. It stays null until the first load succeeds, and until
     * then the bottom button does nothing outside registration mode.
     */
    private CarStock data;

    /**
     * Read from the "registe" extra (false if absent). It is passed on to the add and detail
     * screens so they apply the same rules.
     */
    private boolean registe;

    private HttpTools httpTools;

    private TextView right_text;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_stock);

        httpTools = new HttpTools(MainApplication.getInstance());
        registe = getIntent().getBooleanExtra("registe", false);

        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        initToolbar("车辆库存");
        cars_stock_list = initListView(R.id.cars_stock_list);
        add_cars_stock = initTextView(R.id.add_cars_stock);

        carsStockAdapter = new CarsStockAdapter(this);
        cars_stock_list.setAdapter(carsStockAdapter);

        right_text = initTextView(R.id.right_text);

//        右上角 添加
        if (registe) {

            add_cars_stock.setText("提交审核");
            right_text.setText("添加");
            right_text.setVisibility(View.VISIBLE);
            right_text.setOnClickListener(this);
        }


    }

    private void initListeners() {
        add_cars_stock.setOnClickListener(this);
        cars_stock_list.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_cars_stock:

                if (registe) {                      //注册页面

                    // Submission needs at least one entry in the adapter, which holds the list
                    // from the last successful load.
                    if (carsStockAdapter.getList().size() == 0) {

                        Utils.showShortToast("车辆库存不能为空");
                        return;
                    } else {

                        upload_check();
                    }

                } else {                            //非注册页面
                    if (data != null) {
                        // When is_all is true, the button does nothing; getData also greys the
                        // button out in that case.
                        if (!data.is_all()) {
                            Intent intent = new Intent(this, AddCarStockActivity.class);
                            intent.putExtra("registe", registe);
                            startActivity(intent);
                        }
                    }
                }

                break;

            case R.id.right_text:       //注册页面添加车辆库存

                Intent intent = new Intent(this, AddCarStockActivity.class);
                intent.putExtra("registe", registe);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The entry is passed as a Serializable extra; CarStockDetailActivity reads it under the
        // same "CarStockInfo" key.
        CarStockInfo carStockInfo = carsStockAdapter.getMyItem(position);
        Intent intent = new Intent(this, CarStockDetailActivity.class);
        intent.putExtra("CarStockInfo", carStockInfo);
        intent.putExtra("registe", registe);
        startActivity(intent);
    }

    /**
     * 库存列表
     */

    private void getData() {

        Map params = UserStateUtil.getInstace().getUserInfoParams();

        httpTools.get("https://www.app-server.example/app/car_stocks", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String result) {

                ResponseObject<CarStock> response = JSON.parseObject(result, new TypeReference<ResponseObject<CarStock>>() {
                });
                if (response.isSuccess()) {
                    // The response is kept so the button handler can check is_all later.
                    data = response.getData();
                    List<CarStockInfo> list = data.getCar_stocks();
                    // Both branches replace the adapter's list, so an empty result also clears
                    // rows from an earlier load; only the empty case shows the "库存车辆为空"
                    // placeholder.
                    if (list.size() != 0) {

                        hideTipsLayout();
                        carsStockAdapter.setList(list);

                    } else {

                        carsStockAdapter.setList(list);
                        showTipsLayout("库存车辆为空", R.mipmap.no_car);
                    }
                    // The button colors track is_all, matching the click rule in onClick: grey
                    // when adding is disabled, blue when it is allowed.
                    if (data.is_all()) {
                        add_cars_stock.setBackgroundColor(getResources().getColor(R.color.bg_color));
                        add_cars_stock.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        add_cars_stock.setBackgroundColor(getResources().getColor(R.color.light_blue));
                        add_cars_stock.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception ex) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs right after onCreate, and again each time the user returns from a pushed
        // screen.
        getData();
    }


    /**
     * 提交审核，成功后进入审核页面
     */

    private void upload_check() {


        Map params = UserStateUtil.getInstace().getUserInfoParams();

        httpTools.post("https://www.app-server.example/app/accounts/lock_pending_review", params, new HttpCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current) {

            }

            @Override
            public void onResult(String result) {
                // Parsed as a ResponseArray and only the success flag is checked; a failed
                // submission shows no message.
                ResponseArray response = JSON.parseObject(result, ResponseArray.class);
                if (response.isSuccess()) {
                    // Tells other subscribers on the default bus that registration was submitted.
                    EventBus.getDefault().post(new RegistFish(true));

                    // Builds locally a result shaped like a review-status response (status "0000",
                    // review_status "pending_review", empty reason). It is serialized to JSON and
                    // passed as the "check_result" extra, and finish() removes this screen from
                    // the back stack.
                    ResponseObject<ReviewStatus> checkResult = new ResponseObject<>();
                    ReviewStatus status = new ReviewStatus();
                    status.setReason("");
                    status.setReview_status("pending_review");
                    checkResult.setStatus("0000");
                    checkResult.setMsg("成功");
                    checkResult.setData(status);
                    String str_result = JSON.toJSONString(checkResult);
                    Intent intent = new Intent(CarsStockActivity.this, CheckActivity.class);
                    intent.putExtra("check_result", str_result);
                    startActivity(intent);
                    finish();
                }

            }

            @Override
            public void onError(Exception ex) {

            }

            @Override
            public void onFinish() {
            }
        });
    }
}
