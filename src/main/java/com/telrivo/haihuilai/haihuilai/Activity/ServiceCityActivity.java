/*
 * Shows the cities of one country grouped under index letters, lets the user tick single cities or
 * the whole country as service areas, and saves the choice. onCreate reads the country id from the
 * intent, builds the two lists and loads the cities. The result fills the shared cities list and
 * countryInfo, which the click handlers and the upload both read. onClick returns early until
 * countryInfo is set, which keeps the tick-all and save paths from running before the load. Saving
 * sends either the country id alone or the ticked city ids in a PUT request, and closes the screen
 * on success.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceCityAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.ServiceLetterAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CountryInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCities;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCityActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private ListView letter_list;
    private ListView country_list;
    private ServiceLetterAdapter serviceLetterAdapter;
    private ServiceCityAdapter serviceCityAdapter;
    /**
     * Id of the country whose cities are listed, read from the "location_id" intent extra and sent
     * with the city query.
     */
    private String location_id;
    private HttpTools httpTools;
    private TextView right_text;
    /**
     * City groups from the last successful load. The same list object goes to both adapters, the
     * tick-all step changes its items in place, and the upload reads their flags.
     */
    private List<ServiceCities> cities;
    /**
     * Country entry from the last load. Its has flag is the whole-country choice, and its location
     * id is the path segment of the save request.
     */
    private CountryInfo countryInfo;
    private ImageView all_choose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_cities);
        location_id = getIntent().getStringExtra("location_id");

        initViews();
        initListeners();
        httpTools = new HttpTools(MainApplication.getInstance());
        getData();
    }



    private void initViews() {
        initToolbar("选择国家");
        right_text = initTextView(R.id.right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        letter_list = initListView(R.id.letter_list);
        country_list = initListView(R.id.country_list);

        all_choose = initImageView(R.id.all_choose);
        serviceLetterAdapter = new ServiceLetterAdapter(this);
        serviceCityAdapter = new ServiceCityAdapter(this);
        letter_list.setAdapter(serviceLetterAdapter);
        country_list.setAdapter(serviceCityAdapter);
    }

    private void initListeners() {
        letter_list.setOnItemClickListener(this);
        all_choose.setOnClickListener(this);
        right_text.setOnClickListener(this);
    }

    public void getData() {
        // The query is the user info params plus this country's id.
        Map params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("location_id", location_id);
        httpTools.get("https://www.travel-host.example/app/locations/cities_by_country",
                params, new HttpCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long l, long l1) {

                    }

                    @Override
                    public void onResult(String result) {
                        // The body is parsed into a generic response wrapper. On success, cities
                        // and country replace the current state, and the tick-all icon is set from
                        // the country's flag before the lists are filled.
                        ResponseObject<ServiceCityInfo> response = JSON.parseObject(result,
                                new TypeReference<ResponseObject<ServiceCityInfo>>() {});
                        if (response.isSuccess()) {
                            ServiceCityInfo serviceCityInfo = response.getData();

                            cities = serviceCityInfo.getCities();
                            countryInfo = serviceCityInfo.getCourntry();
                            if(countryInfo.isHas()){
                                all_choose.setImageResource(R.mipmap.check_true);
                            }else{
                                all_choose.setImageResource(R.mipmap.check_false);
                            }
                            setData(cities);
                        } else {
                            // On failure the server message is toasted and the previous state is
                            // kept, which is still null after a failed first load.
                            Utils.showShortToast(response.getErrorMsg());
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's index letter is toasted, and the same position is passed to the city
        // list; setData gives both adapters the same list.
        if (parent instanceof ListView) {
            ServiceCities serviceCities = serviceLetterAdapter.getMyItem(position);
            Utils.showShortToast(serviceCities.getIndex());
            country_list.setSelection(position);
        }
    }

    /**
     * Called only from the load callback after countryInfo is assigned, so the city adapter always
     * receives the current country entry.
     */
    public void setData(List<ServiceCities> data){
        serviceLetterAdapter.setList(data);
        serviceCityAdapter.setList(data);
        serviceCityAdapter.setCountryInfo(countryInfo);
    }

    @Override
    public void onClick(View v) {
        // countryInfo stays null until the first successful load, so taps on the tick-all icon or
        // the save text do nothing before then.
        if (countryInfo == null) {
            return;
        }
        switch (v.getId()){
            case R.id.all_choose:
                // Flips the whole-country flag and pushes the new value to every city, so ticking
                // the country ticks all cities and unticking it clears them all.
                countryInfo.setHas(!countryInfo.isHas());
                if(countryInfo.isHas()){
                    all_choose.setImageResource(R.mipmap.check_true);
                    setListAllChoose(true);
                }else{
                    all_choose.setImageResource(R.mipmap.check_false);
                    setListAllChoose(false);
                }
                break;
            case R.id.right_text:
                uploadServiceCity();
                break;
        }
    }

    /**
     * Sets the has flag of every location in every group to choose, then has the city adapter
     * redraw from the changed list.
     */
    public void setListAllChoose(boolean choose){
        for(int i = 0;i < cities.size();i++){
            ServiceCities serviceCities = cities.get(i);
            List<ServiceCityLocation> serviceCityLocations = serviceCities.getLocations();
            for(int j = 0;j < serviceCityLocations.size();j++){
                ServiceCityLocation serviceCityLocation = serviceCityLocations.get(j);
                serviceCityLocation.setHas(choose);
            }
        }
        serviceCityAdapter.refreshToLish(cities);
    }

    /**
     * Clears the whole-country flag and its icon without touching any city flags, unlike the
     * tick-all toggle.
     */
    public void deleteAllChoose(){
        countryInfo.setHas(false);
        all_choose.setImageResource(R.mipmap.check_false);
    }

    public void uploadServiceCity(){
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        JSONObject params = new JSONObject();

        List<String> location_ids = new ArrayList<>();
        // When the whole country is chosen, only its id is sent and the city flags are ignored.
        // Otherwise every ticked location id is collected in list order. Example: with the country
        // unticked and two of five cities ticked, the array has two ids.
        if(countryInfo.isHas()){
            location_ids.add(countryInfo.getLocation_id());
        }else{
            for (int i = 0;i < cities.size();i++){
                ServiceCities serviceCity = cities.get(i);
                List<ServiceCityLocation> locations = serviceCity.getLocations();
                for(int j = 0;j < locations.size();j++){
                    ServiceCityLocation serviceCityLocation = locations.get(j);
                    if(serviceCityLocation.isHas()){
                        location_ids.add(serviceCityLocation.getLocation_id());
                    }
                }
            }
        }
        JSONArray jsonArray;
        // With nothing selected, the array carries a single empty string instead of being empty.
        if(location_ids.size() != 0){
            jsonArray = new JSONArray(location_ids);
        }else{
            jsonArray = new JSONArray();
            jsonArray.put("");
        }
        try {
            // A JSONException from put is only printed, and the request is still sent with
            // whatever fields were added.
            params.put("user_email", UserStateUtil.getInstace().getUserName());
            params.put("user_token", UserStateUtil.getInstace().getUserToken());
            params.put("services_location_ids",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The PUT goes to the country's location resource, keyed by the country id even when only
        // city ids are sent.
        JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.PUT,
                "https://www.travel-host.example/app/locations/" + countryInfo.getLocation_id(),
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideLoadingTips();
                        // The reply is turned back into a string so fastjson can map it onto
                        // ResponseArray. Success toasts a saved message and closes the screen;
                        // failure toasts the server message and stays.
                        ResponseArray data = JSON.parseObject(response.toString(), ResponseArray.class);
                        if (data.isSuccess()) {
                            Utils.showShortToast("保存成功");
                            finish();
                        } else {
                            Utils.showShortToast(data.getErrorMsg());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors only hide the loading tip; no message is shown.
                        hideLoadingTips();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // These two headers replace the request's defaults, so the body is sent and the
                // reply requested as JSON.
                Map<String, String> tempHeader = new HashMap<String, String>();
                tempHeader.put("Accept", "application/json");
                tempHeader.put("Content-Type", "application/json; charset=UTF-8");
                return tempHeader;
            }
        };
        requestQueue.add(jsonRequest);
    }
}
