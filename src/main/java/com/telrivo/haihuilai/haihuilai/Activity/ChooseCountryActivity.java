/*
 * Lets the user pick a country from a list with a letter index. The list is read from an ACache
 * entry when one is present and fetched from the countries endpoint otherwise. Only a successful
 * response is cached, stored as the raw JSON text, so both paths parse the same string into
 * ResponseArray<Country> and pass it to setData. Choosing a country through CountryAdapter returns
 * its name and val with RESULT_OK and closes the screen.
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
import com.telrivo.haihuilai.haihuilai.Adapter.CountryAdapter;
import com.telrivo.haihuilai.haihuilai.Adapter.LetterAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.Countries;
import com.telrivo.haihuilai.haihuilai.EntityClass.Country;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.ACache;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.List;

public class ChooseCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView letter_list;
    private LetterAdapter letterAdapter;
    private ListView country_list;
    private CountryAdapter countryAdapter;
    private HttpTools httpTools;
    private ACache aCache;
    /**
     * The same key is written by getData and read in onCreate.
     */
    private final String COUNTRY_KEY = "country_list";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        aCache = ACache.get(this);
        initViews();
        initListeners();
        httpTools = new HttpTools(MainApplication.getInstance());
        String s = aCache.getAsString(COUNTRY_KEY);
        // A null or empty cached string falls through to the network request.
        if (!TextUtils.isEmpty(s)) {
            ResponseArray<Country> data = JSON.parseObject(s, new TypeReference<ResponseArray<Country>>() {
            });
            setData(data);
        } else {
            getData();
        }
    }

    private void initViews() {
        initToolbar("选择国家");
        letter_list = initListView(R.id.letter_list);
        country_list = initListView(R.id.country_list);
        letterAdapter = new LetterAdapter(this);
        countryAdapter = new CountryAdapter(this, new CountryAdapter.GetClickEvent() {
            @Override
            public void getCountries(Countries countries) {
                Intent intent = new Intent();
                intent.putExtra("country_name", countries.getName());
                intent.putExtra("country_val", countries.getVal());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        letter_list.setAdapter(letterAdapter);
        country_list.setAdapter(countryAdapter);
    }

    private void initListeners() {
        letter_list.setOnItemClickListener(this);
    }


    public void getData() {
        // Sent with null params, so unlike the other pickers this request carries no user info.
        httpTools.get("https://www.supplier-app.example/app/countries", null, new HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1) {
            }

            @Override
            public void onResult(String s) {
                ResponseArray<Country> data = JSON.parseObject(s, new TypeReference<ResponseArray<Country>>() {
                });
                if (data.isSuccess()) {
                    setData(data);
                    // cache the country list for one day (seconds)
                    aCache.put(COUNTRY_KEY, s, 86400);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only letter_list is given this listener, so a tap handled here comes from the letter
        // index.
        if (parent instanceof ListView) {
            Country myItem = letterAdapter.getMyItem(position);
            Utils.showShortToast(myItem.getIndex());
            // Scrolls the country list to the tapped letter's index, which assumes both lists hold
            // the same entries in the same order.
            country_list.setSelection(position);
        }
    }

    public void setData(ResponseArray<Country> data) {
        // The letter adapter receives the server list first. A blank Country is then appended to
        // the end of that list before it is handed to the country adapter.
        Country country = new Country();
        letterAdapter.setList(data.getData());
        List<Country> countryList = data.getData();
        countryList.add(country);
        countryAdapter.setList(countryList);
    }

}
