/*
 * Searches fleet teams by name as the user types, lists the matches and opens FleetInfoActivitry
 * with the tapped FleetInfo. Each text change stores the text in lastSearch and, if it is
 * non-empty, sends a GET request with the user's info params plus q. Replies whose echoed q no
 * longer equals lastSearch are dropped, so a slower, older reply cannot overwrite newer results.
 * Empty text clears the list and hides the tips layout, and an empty result list shows a no-result
 * tip. The screen finishes on cancel, or when a FleetInfo or UploadCheck event arrives on the
 * EventBus.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.FleetNameAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetData;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.UploadCheck;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchFleetActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    private HttpTools httpTools;
    private EditText fleet_name_edt;
    /**
     * The most recent search text, compared with the q echoed in each reply to decide whether that
     * reply is still current.
     */
    private String lastSearch;
    private ListView fleet_name_list;
    private FleetNameAdapter fleetNameAdapter;
    private ImageView delete_edt;
    private TextView cancel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fleet);
        httpTools = new HttpTools(this);
        initViews();
        initListeners();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        fleet_name_edt = initEditText(R.id.fleet_name_edt);
        fleet_name_list = initListView(R.id.fleet_name_list);
        delete_edt = initImageView(R.id.delete_edt);
        cancel = initTextView(R.id.cancel);
        fleetNameAdapter = new FleetNameAdapter(this);
        fleet_name_list.setAdapter(fleetNameAdapter);
    }

    private void initListeners() {
        fleet_name_edt.addTextChangedListener(this);
        fleet_name_list.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        delete_edt.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Stored before the request is sent, so any reply that arrives later is checked against
        // the newest text.
        lastSearch = editable.toString();
        // Empty text clears the list and hides the tip without sending a request.
        if (TextUtils.isEmpty(lastSearch)) {
            hideTipsLayout();
            fleetNameAdapter.clear();
        } else
            getFleetNameData(lastSearch);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is put into a Bundle under fleetInfo, and that Bundle under the bundle extra,
        // so the receiver must unpack both levels.
        FleetInfo item = fleetNameAdapter.getMyItem(position);
        Intent intent = new Intent(SearchFleetActivity.this,FleetInfoActivitry.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fleetInfo",item);
        intent.putExtra("bundle",bundle);
        startActivity(intent);
    }

    private void getFleetNameData(final String name) {
        // The search term is added as q next to the user info parameters supplied by
        // UserStateUtil.
        Map userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        userInfoParams.put("q", name);
        httpTools.get("https://www.supplier-app.example/app/teams/search", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                // The TypeReference keeps the generic type, so getData() yields a FleetData rather
                // than an untyped JSON object.
                ResponseObject<FleetData> data = JSON.parseObject(string, new TypeReference<ResponseObject<FleetData>>() {
                });
                if (data.isSuccess()) {
                    FleetData fleetData = data.getData();
                    String q = fleetData.getQ();
                    // Discards stale replies: typing a and then ab sends two requests, and if the
                    // reply for a arrives after lastSearch became ab, it is dropped.
                    if (!q.equals(lastSearch)) {
                        return;
                    }
                    // An empty team list clears the old rows and shows the no-result tip in gray
                    // text with its image.
                    if(fleetData.getTeams().size()==0){
                        fleetNameAdapter.clear();
                        showTipsLayout("无搜索结果", getResources().getColor(R.color.text_gray), R.mipmap.no_search_result);
                    }else {
                        hideTipsLayout();
                        if (q.equals(lastSearch)) {
                            fleetNameAdapter.setList(fleetData.getTeams());
                        }
                    }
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
            public void onLoading(long count, long current) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any FleetInfo event closes this screen, whatever its contents.
     */
    @Subscribe
    public void onEventMainThread(FleetInfo fleetInfo) {
        finish();
    }

    /**
     * Any UploadCheck event closes this screen, whatever its contents.
     */
    @Subscribe
    public void onEventMainThread(UploadCheck uploadCheck) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.delete_edt:
                // Clearing the text triggers afterTextChanged with an empty string, which clears
                // the list and hides the tip.
                fleet_name_edt.setText("");
                fleet_name_edt.setHint("请输入邀请你的队长的真实姓名");
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }
}
