/*
 * Shows the current user's temporary guides fetched from the server, and sends a tapped entry to
 * another screen together with the booking it was opened for. onCreate reads the booking id and
 * two flags from the intent, registers with EventBus, builds the views, then requests the list.
 * onResume requests the list again, so coming back from a screen it opened reloads it. The can_edt
 * flag decides whether the add button shows and which screen an item tap opens. A FinishEvent
 * whose isFinish is true closes the screen, and the EventBus registration is released in
 * onDestroy.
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
import com.telrivo.haihuilai.haihuilai.Adapter.TemporaryGuideAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.FinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.TemporaryDetail;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//临时导游列表界面
public class TemporaryGuideActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView guide_list;
    private TemporaryGuideAdapter temporaryGuideAdapter;
    private TextView add;
    private String booking_id;
    /**
     * Never read here except to forward it unchanged with every item tap.
     */
    private boolean change_driver;//是否需要替换司机
    /**
     * Also chooses the target of an item tap: the detail screen when true, the add screen when
     * false.
     */
    private boolean can_edt;//true，能编辑
    private HttpTools httpTools;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_guide);
        Intent intent = getIntent();
        booking_id = intent.getStringExtra("booking_id");
        // Both flags default to false when the caller omits them, which hides the add button and
        // sends item taps to AddTemporaryActivity.
        change_driver = intent.getBooleanExtra("change_driver", false);
        can_edt = intent.getBooleanExtra("can_edt", false);
        httpTools = new HttpTools(MainApplication.getInstance());
        // Must stay paired with the unregister in onDestroy, or the event bus keeps a reference to
        // this finished screen.
        EventBus.getDefault().register(this);
        initViews();
        initListeners();
        getData();
    }

    private void initViews() {
        initToolbar("临时导游");
        guide_list = initListView(R.id.guide_list);
        temporaryGuideAdapter = new TemporaryGuideAdapter(this);
        guide_list.setAdapter(temporaryGuideAdapter);
        add = initTextView(R.id.add);
        if(can_edt){
            add.setVisibility(View.VISIBLE);
        }else{
            add.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        add.setOnClickListener(this);
        guide_list.setOnItemClickListener(this);
    }

    private void getData(){
        // Only the user's session parameters are sent; booking_id is not, so the list does not
        // depend on which booking opened the screen.
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        httpTools.get("https://www.app-server.example/app/drivers", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String result) {
                ResponseArray<TemporaryDetail> response = JSON.parseObject(result, new TypeReference<ResponseArray<TemporaryDetail>>() {});
                if(response.isSuccess()){
                    List<TemporaryDetail> data = response.getData();
                    // An empty list makes the ListView INVISIBLE rather than GONE, so it keeps its
                    // layout space while the tips layout shows the no-guide image.
                    if(data.size() != 0){
                        hideTipsLayout();
                        guide_list.setVisibility(View.VISIBLE);
                        temporaryGuideAdapter.refreshToLish(data);
                    }else{
                        guide_list.setVisibility(View.INVISIBLE);
                        showTipsLayout("无导游", getResources().getColor(R.color.text_gray), R.mipmap.no_guide);
                    }
                }else{
                    // A failed response only shows the server message; whatever the list already
                    // shows stays on screen.
                    Utils.showShortToast(response.getErrorMsg());
                }
            }

            // Network errors are ignored silently, leaving the previous list in place.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                    // Unlike an item tap, this launch carries no extras, so no booking or guide
                    // data reaches the add screen.
                    Intent intent = new Intent(this, AddTemporaryActivity.class);
                    startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TemporaryDetail myItem = temporaryGuideAdapter.getMyItem(position);
        Intent intent;
        // The same extras are sent whichever screen is chosen, so both targets must accept these
        // keys.
        if(can_edt) {
            intent = new Intent(this, TemporaryDetailActivity.class);
        }else{
            intent = new Intent(this, AddTemporaryActivity.class);
        }
        // deliver_order is always true from this screen, and booking_id may be null if the caller
        // gave none.
        intent.putExtra("deliver_order", true);
        intent.putExtra("booking_id", booking_id);

        intent.putExtra("driver_id", myItem.getDriver_id());
        intent.putExtra("driver_name", myItem.getDriver_name());//名字
        intent.putExtra("driver_weixin", myItem.getDriver_weixin());//微信
        intent.putExtra("driver_mobile", myItem.getDriver_mobile());//电话
        intent.putExtra("driver_picture", myItem.getDriver_picture());//头像
        intent.putExtra("insurance_id", myItem.getDriver_insurance_id());//保险单号
        intent.putExtra("insurance_date", myItem.getDriver_insurance_date());
        intent.putExtra("safe_certificate", myItem.getDriver_safe_certificate());
        intent.putExtra("country_code", myItem.getDriver_country_code());//国际代码
        intent.putExtra("change_driver", change_driver);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first display sends two list requests.
        getData();
    }

    @Subscribe
    public void onEventMainThread(FinishEvent finishEvent){
        if(finishEvent.isFinish()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
