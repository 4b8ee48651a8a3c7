/*
 * Runs the third step of a four-step guide registration form, where the user fills in or confirms
 * name, WeChat id, email, home city, team leader and four spinner choices (work start year,
 * licence year, nation, origin place). onCreate builds the year list, binds views and adapters,
 * then fetches the area list and the stored profile; the profile response prefills the form and
 * sets userInfo, which the next button needs before it will submit. The city and team leader are
 * chosen in other screens and come back as EventBus events that update city_id and captionInfo.
 * uploadDetail posts the merged parameters and, on success, moves on to the authentication step.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.SpinnerAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.Area;
import com.telrivo.haihuilai.haihuilai.EntityClass.FleetInfo;
import com.telrivo.haihuilai.haihuilai.EntityClass.RegistFish;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.EntityClass.ServiceCityLocation;
import com.telrivo.haihuilai.haihuilai.EntityClass.UserInfo;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DateHelper;
import com.telrivo.haihuilai.haihuilai.Utils.EditUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click, touch and item-selected listener, so each callback below switches on the
 * view id to tell the widgets apart.
 */
public class GuideRegistDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener, View.OnTouchListener {
    private EditText name_edit;
    private EditText weixin_edt;
    private EditText fleet_name;
    private EditText email_edt;
    private TextView location_id;
    private TextView caption_name;
    private TextView next_step;
    /**
     * Filled by getPlaceData when the locations request succeeds; stays null until then or if it
     * fails.
     */
    private List<Area> data;
    private LinearLayout location_id_layout;
    private LinearLayout caption_layout;

    /**
     * Set only by the FleetInfo event; while null, uploadDetail falls back to the sub team id from
     * the loaded profile.
     */
    private FleetInfo captionInfo;
    private LinearLayout nation_layout;
    private LinearLayout nation_place_layout;
    private LinearLayout work_start_layout;
    private LinearLayout card_layout;
    private Spinner nation_spinner;
    private Spinner nation_place_spinner;
    private Spinner work_start_spinner;
    private Spinner card_spinner;
    private SpinnerAdapter nationPlaceSpinnerAdapter;
    private SpinnerAdapter nationSpinnerAdapter;
    private SpinnerAdapter workStartSpinnerAdapter;
    private SpinnerAdapter cardSpinnerAdapter;
    private HttpTools mHttpTools;

    private String user_email;
    private String user_token;
    /**
     * Starts as the profile's location id in setData and is replaced by any ServiceCityLocation
     * event; uploadDetail sends it as location_id.
     */
    private String city_id;
    /**
     * Counts onItemSelected calls for a spinner, so that only the first call (value 0) hides the
     * selected view.
     */
    private int isSexSpinnerFirst = 0;
    private UserInfo userInfo;
    private TextView work_start_tv;
    private TextView card_tv;
    private TextView nation_tv;
    private TextView nation_place_tv;
    private RelativeLayout work_start_pull;
    private RelativeLayout card_pull;
    private RelativeLayout nation_pull;
    private RelativeLayout nation_place_pull;
    private int isWorkSpinnerFirst=0;
    private int isCardSpinnerFirst=0;
    private int isPlaceSpinnerFirst=0;
    private List<String> nation_place;
    /**
     * Stays true unless setData finds a stored work year, licence year, nation or origin place
     * that is not in its list; the submit check reads the four flags below only when this is
     * false.
     */
    private boolean haveChoosed=true;
    /**
     * These four flags turn true once the user touches or taps the matching spinner or its row,
     * and never go back to false.
     */
    private boolean startWorkChoosed=false;
    private boolean cardTimeChoosed=false;
    private boolean nationChoosed=false;
    private boolean nationPlaceChoosed=false;
    private List<String> nation;
    private View name_line;
    private View weixin_line;
    private View email_line;

    /**
     * The call order matters: getResource must fill year, nation and nation_place before initViews
     * hands them to the adapters, and mHttpTools must exist before the two requests start.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_regist_detail);

        // Email and token from the previous step are used only as query parameters for the
        // locations request.
        Intent intent = getIntent();
        user_email = intent.getStringExtra("user_email");
        user_token = intent.getStringExtra("user_token");

        getResource();
        initViews();
        initListener();
        mHttpTools = new HttpTools(this);
        getPlaceData();
        getData();
        // Registered after the requests start; the events it receives arrive only once other
        // screens post them, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setEditFocusChange();


    }
    /**
     * Pairs each text field with the underline view below it so EditUtil can change the line on
     * focus; cancelLineColor later resets all three.
     */
    private void setEditFocusChange(){
        EditUtil.setEditFocusChange(name_edit,name_line);
        EditUtil.setEditFocusChange(weixin_edt,weixin_line);
        EditUtil.setEditFocusChange(email_edt,email_line);
    }
    /**
     * Year labels shared by the work start and licence spinners, newest first, each a number
     * followed by 年.
     */
    private ArrayList<String> year;
    /**
     * Binds views and gives each spinner its own adapter; the work start and licence adapters
     * share the same year list.
     */
    private void initViews() {
        initToolbar("个人信息（3/4）");
        work_start_pull=initRelativeLayout(R.id.work_start_pull);
        card_pull=initRelativeLayout(R.id.card_pull);
        nation_place_pull=initRelativeLayout(R.id.nation_place_pull);
        nation_pull=initRelativeLayout(R.id.nation_pull);
        location_id_layout = initLinearLayout(R.id.location_id_layout);
        // The toolbar back button is hidden, which together with onKeyDown keeps the user from
        // leaving this step by going back.
        initTextView(R.id.back).setVisibility(View.GONE);
        next_step = initTextView(R.id.next_step);
        name_edit = initEditText(R.id.name_edt);
        weixin_edt = initEditText(R.id.weixin_edt);
        fleet_name = initEditText(R.id.fleet_name);
        email_edt = initEditText(R.id.email_edt);
        location_id = initTextView(R.id.location_id);
        caption_name = initTextView(R.id.caption_name);
        caption_layout = initLinearLayout(R.id.caption_layout);

        work_start_spinner = (Spinner) findViewById(R.id.work_start_spinner);
        card_spinner = (Spinner) findViewById(R.id.card_spinner);
        nation_place_spinner = (Spinner) findViewById(R.id.nation_place_spinner);
        nation_spinner = (Spinner) findViewById(R.id.nation_spinner);

        work_start_layout = (LinearLayout) findViewById(R.id.work_start_layout);
        card_layout = (LinearLayout) findViewById(R.id.card_layout);
        nation_place_layout = (LinearLayout) findViewById(R.id.nation_place_layout);
        nation_layout = (LinearLayout) findViewById(R.id.nation_layout);

        workStartSpinnerAdapter = new SpinnerAdapter(this);
        cardSpinnerAdapter = new SpinnerAdapter(this);
        nationPlaceSpinnerAdapter = new SpinnerAdapter(this);
        nationSpinnerAdapter = new SpinnerAdapter(this);

        work_start_spinner.setAdapter(workStartSpinnerAdapter);
        card_spinner.setAdapter(cardSpinnerAdapter);
        nation_place_spinner.setAdapter(nationPlaceSpinnerAdapter);
        nation_spinner.setAdapter(nationSpinnerAdapter);
        // setPopupBackgroundResource exists on Spinner only from API 16, so older devices keep the
        // default popup background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            work_start_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            card_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            nation_place_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
            nation_spinner.setPopupBackgroundResource(R.drawable.spinner_draw);
        }

        workStartSpinnerAdapter.setList(year);
        cardSpinnerAdapter.setList(year);
        nationPlaceSpinnerAdapter.setList(nation_place);
        nationSpinnerAdapter.setList(nation);

        work_start_tv = initTextView(R.id.work_start_tv);
        card_tv = initTextView(R.id.card_tv);
        nation_tv = initTextView(R.id.nation_tv);
        nation_place_tv = initTextView(R.id.nation_place_tv);

        name_line = findViewById(R.id.name_line);
        weixin_line = findViewById(R.id.weixin_line);
        email_line = findViewById(R.id.email_line);
    }


    /**
     * Both the small pull arrows and the whole row layouts get click handlers, while the spinners
     * get touch handlers so a direct tap on a spinner also counts as a choice.
     */
    public void initListener() {
        next_step.setOnClickListener(this);
        location_id_layout.setOnClickListener(this);
        card_pull.setOnClickListener(this);
        nation_place_pull.setOnClickListener(this);
        work_start_pull.setOnClickListener(this);
        nation_pull.setOnClickListener(this);
        card_layout.setOnClickListener(this);
        nation_place_layout.setOnClickListener(this);
        work_start_layout.setOnClickListener(this);
        nation_layout.setOnClickListener(this);
        caption_layout.setOnClickListener(this);

        card_spinner.setOnTouchListener(this);
        work_start_spinner.setOnTouchListener(this);
        nation_spinner.setOnTouchListener(this);
        nation_place_spinner.setOnTouchListener(this);

    }
    /**
     * Builds the year labels from the current year down to 1970, then loads the origin place and
     * nation lists from string array resources.
     */
    public void getResource() {
        int now_year = DateHelper.getNowYear();
        int little_year = 1970;
        // Counts both ends, so if the current year is N the list holds N minus 1969 entries, from
        // N年 down to 1970年.
        int total_years = now_year - little_year + 1;
        year = new ArrayList<>();
        for (int i = 0; i < total_years; i++) {
            // Post-decrement adds the current value before lowering it, which is why the first
            // entry is the current year.
            year.add(now_year-- + "年");
        }

        // Arrays.asList gives a fixed-size list backed by the array; setData only reads it with
        // contains and get.
        String[] nationPLaceArr = getResources().getStringArray(R.array.origin_place);
        nation_place = Arrays.asList(nationPLaceArr);

        String[] nationArr = getResources().getStringArray(R.array.nation);
        nation = Arrays.asList(nationArr);

    }

    /**
     * Dispatches on the clicked view id; the four pull arrow ids have empty cases, so only the row
     * layouts open their spinners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                // Until getData succeeds and sets userInfo, the next button does nothing; this
                // also keeps uploadDetail's fallback to userInfo's sub team id from meeting a
                // null.
                if (userInfo == null) {
                    return;
                }
                String name = name_edit.getText().toString();
                String weixin = weixin_edt.getText().toString();
                String email = email_edt.getText().toString();
                String location_id_str = location_id.getText().toString();
                String nation_str = nation_spinner.getSelectedItem().toString();
                String work_start_str = work_start_spinner.getSelectedItem().toString();
                String card_str = card_spinner.getSelectedItem().toString();
                String nation_place_str = nation_place_spinner.getSelectedItem().toString();

                // Only the trimmed text goes to the email format check, while the emptiness check
                // above uses the raw text, so a field holding only spaces passes the first test
                // and fails the second.
                String email_format= email_edt.getText().toString().trim();


                // Since && binds tighter than ||, the form is incomplete when any of the four text
                // values is empty, or when haveChoosed is false and at least one of the four
                // pickers has not been touched.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(weixin) || TextUtils.isEmpty(email) || TextUtils.isEmpty(location_id_str)||!(cardTimeChoosed&&nationChoosed&&nationPlaceChoosed&&startWorkChoosed)&&!haveChoosed) {
                    Utils.showShortToast("信息未填完整");
                } else {
                    // Utils.isEmail decides the format; only a value it accepts reaches
                    // uploadDetail.
                    if (!Utils.isEmail(email_format)){
                        Utils.showShortToast("请输入正确的邮箱格式");
                    }else {
                        uploadDetail();
                    }
                }
                break;
            case R.id.work_start_pull:
                break;
            case R.id.card_pull:
                break;
            case R.id.nation_place_pull:
                break;
            case R.id.nation_pull:
                break;
            // Marks the picker as chosen, hides the placeholder label and clears underline
            // highlights before opening the dropdown.
            case R.id.work_start_layout:
                startWorkChoosed=true;
                work_start_tv.setVisibility(View.GONE);
                cancelLineColor();
                // performClick opens the spinner's dropdown; the spinner is then made visible,
                // since setData may have left it INVISIBLE when no stored value matched.
                work_start_spinner.performClick();
                work_start_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.card_layout:
                cardTimeChoosed=true;
                card_tv.setVisibility(View.GONE);
                cancelLineColor();
                card_spinner.performClick();
                card_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.nation_layout:
                nationChoosed=true;
                nation_tv.setVisibility(View.GONE);
                cancelLineColor();
                nation_spinner.performClick();
                nation_spinner.setVisibility(View.VISIBLE);
                break;
            case R.id.nation_place_layout:
                nationPlaceChoosed=true;
                nation_place_tv.setVisibility(View.GONE);
                cancelLineColor();
                nation_place_spinner.performClick();
                nation_place_spinner.setVisibility(View.VISIBLE);
                break;
            // Opens the city picker with type choose_live; the chosen city comes back through the
            // ServiceCityLocation event handler, not through onActivityResult.
            case R.id.location_id_layout:
                cancelLineColor();
                Intent intent = new Intent(this, ServiceLandActivity.class);
                intent.putExtra("type", "choose_live");
                startActivity(intent);
                break;
            // The team leader search result comes back as a FleetInfo event.
            case R.id.caption_layout:
                cancelLineColor();
                Intent intent2 = new Intent(this, SearchFleetActivity.class);
                startActivity(intent2);
                break;
        }
    }




    /**
     * Swallows the back key by returning true, so this step cannot be closed with back; other keys
     * keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts from the shared user parameters, adds every form value and posts them; the
     * GuideRegistAuthenticationActivity is opened only when the response reports success.
     */
    public void uploadDetail() {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        String work_start_time = work_start_spinner.getSelectedItem().toString();
        String card_start_time = card_spinner.getSelectedItem().toString();
        String place=nation_place_spinner.getSelectedItem().toString();
        String nation=nation_spinner.getSelectedItem().toString();

        // Drops the trailing 年 from each year label, so a label made of four digits and 年 is sent
        // as just the four digits, the same form setData compares against.
        work_start_time =  work_start_time.substring(0, work_start_time.length() - 1);
        card_start_time = card_start_time.substring(0, card_start_time.length() - 1);


        params.put("started_working_date", work_start_time);
        params.put("license_date", card_start_time);
        params.put("nation_place", place);
        params.put("fullname", name_edit.getText().toString());
        params.put("weixin", weixin_edt.getText().toString());
        params.put("email", email_edt.getText().toString().trim());
        params.put("nation", nation);
        // city_id may still be null if the profile had no location id and no city was picked.
        params.put("location_id", city_id);
        params.put("lock_pending_review", "0");
        // A leader picked in this screen overrides the sub team id stored in the profile.
        if (captionInfo != null) {
            params.put("sub_team_id", captionInfo.getTeam_id());
        } else {
            params.put("sub_team_id", userInfo.getSub_team_id());
        }

        // No loading tip is shown in onStart here, yet onFinish still calls hideLoadingTips.
        mHttpTools.upload("https://www.travel-app.example/app/suppliers/info", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            // Parses the reply as a plain ResponseArray, using only its success flag and error
            // message.
            @Override
            public void onResult(String string) {
                ResponseArray responseArray = JSON.parseObject(string,ResponseArray.class);
                if (responseArray.isSuccess()){
                    Intent intent=new Intent(GuideRegistDetailActivity.this, GuideRegistAuthenticationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);
                }else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            // Network failures show only a generic toast; the user stays on this step and can
            // press next again.
            @Override
            public void onError(Exception e) {
                Utils.showShortToast("error");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Requests the location list with the email and token passed in the intent; it runs in
     * parallel with getData and nothing waits for it.
     */
    public void getPlaceData() {

        Map<String, String> params = new HashMap<>();
        params.put("user_email", user_email);
        params.put("user_token", user_token);

        mHttpTools.get("https://www.travel-app.example/app/locations", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                // The anonymous subclass keeps the generic type ResponseArray<Area> at runtime, so
                // fastjson can build Area items rather than raw maps.
                TypeReference<ResponseArray<Area>> type = new TypeReference<ResponseArray<Area>>() {
                };
                Log.e("111111", string);
                // On success the area list is kept in data.
                ResponseArray responseArray = JSON.parseObject(string, type);
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Hides the shown item the first time each spinner reports a selection, so the placeholder
     * label can show instead of a value the user did not pick.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.work_start_spinner:
                if (isWorkSpinnerFirst==0){
                    view.setVisibility(View.INVISIBLE);
                }
                isWorkSpinnerFirst++;
                break;
            case R.id.card_spinner:
                if (isCardSpinnerFirst==0){
                    view.setVisibility(View.INVISIBLE);
                }
                isCardSpinnerFirst++;
                break;
            case R.id.nation_spinner:
                if (isPlaceSpinnerFirst==0){
                    view.setVisibility(View.INVISIBLE);
                }
                isPlaceSpinnerFirst++;
                break;
            case R.id.nation_place_spinner:
                if (isPlaceSpinnerFirst==0){
                    view.setVisibility(View.INVISIBLE);
                }
                isPlaceSpinnerFirst++;
                break;
            case R.id.sex_spinner:
                if (isSexSpinnerFirst==0){
                    view.setVisibility(View.INVISIBLE);
                }
                isSexSpinnerFirst++;
                break;
        }
    }

    /**
     * When nothing is selected the spinner is made visible again.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        parent.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the stored profile to prefill the form. The loading tip shown in onStart is hidden in
     * onResult or onError.
     */
    private void getData() {
        // Sends the shared user parameters; the returned profile fills the form through setData.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        mHttpTools.get("https://www.travel-app.example/app/accounts/user_info", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(String string) {
                // The tip is hidden here and in onError, rather than in onFinish, which does
                // nothing in this request.
                hideLoadingTips();
                ResponseObject<UserInfo> responseObject = JSON.parseObject(string, new TypeReference<ResponseObject<UserInfo>>() {
                });
                if (responseObject.isSuccess()) {
                    Log.e("response_data:", string);
                    // setData runs before userInfo is assigned, so the next button stays disabled
                    // until the form has been filled.
                    setData(responseObject.getData());
                    userInfo = responseObject.getData();
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                hideLoadingTips();
                Utils.showShortToast("error");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    /**
     * Prefills the form from the profile; each of the four spinners either selects the stored
     * value and hides its placeholder, or stays INVISIBLE and clears haveChoosed, which makes the
     * submit check require a user choice.
     */
    private void setData(UserInfo userInfo) {
        name_edit.setText(userInfo.getName());
        weixin_edt.setText(userInfo.getWeixin());
        email_edt.setText(userInfo.getEmail());
        String team_leader_name = userInfo.getTeam_leader_name();
        if (!TextUtils.isEmpty(team_leader_name)) {
            caption_name.setText(team_leader_name);
            caption_name.setTextColor(getResources().getColor(R.color.text_dark_gray));
        }
        // Taken from the profile whether or not a location name is present, so submit may send an
        // id even while the label shows nothing.
        city_id = userInfo.getLocation_id();

        // Stored years are plain numbers, so 年 is appended before looking them up; for example a
        // stored value of 2005 matches the label 2005年, and the loop selects its index.
        if (year.contains(userInfo.getStarted_working_date()+"年")){
            for (int i=0;i<year.size();i++){
                if (year.get(i).equals(userInfo.getStarted_working_date()+"年")){
                    work_start_spinner.setSelection(i);
                    work_start_tv.setVisibility(View.GONE);

                }
            }
        }else {
            // A missing or out-of-range year leaves the spinner hidden behind its placeholder and
            // switches submit to checking the choice flags.
            haveChoosed=false;
            work_start_spinner.setVisibility(View.INVISIBLE);
        }
        if (year.contains(userInfo.getLicense_date()+"年")){
            for (int i=0;i<year.size();i++){
                if (year.get(i).equals(userInfo.getLicense_date()+"年")){
                    card_spinner.setSelection(i);
                    card_tv.setVisibility(View.GONE);

                }
            }
        }else {
            haveChoosed=false;
            card_spinner.setVisibility(View.INVISIBLE);
        }
        if (nation.contains(userInfo.getNation())){
            for (int i=0;i<nation.size();i++){
                if (nation.get(i).equals(userInfo.getNation())){
                    nation_spinner.setSelection(i);
                    nation_tv.setVisibility(View.GONE);
                }
            }
        }else {
            haveChoosed=false;
            nation_spinner.setVisibility(View.INVISIBLE);
        }
        if (nation_place.contains(userInfo.getNation_place())){
            for (int i=0;i<nation_place.size();i++){
                if (nation_place.get(i).equals(userInfo.getNation_place())){
                    Log.e("nation_place_spinner",i+"");
                    nation_place_spinner.setSelection(i);
                    nation_place_tv.setVisibility(View.GONE);
                }
            }

        }else {
            haveChoosed=false;
            nation_place_spinner.setVisibility(View.INVISIBLE);
        }
        // Only a non-empty location name replaces the label and its color; otherwise the label
        // keeps the layout's text.
        if (!TextUtils.isEmpty(userInfo.getLocation_name())) {
            location_id.setTextColor(getResources().getColor(R.color.text_dark_gray));
            location_id.setText(userInfo.getLocation_name());
        }

        // This runs after the team leader block, so when a team id exists the caption shows
        // userInfo's name instead of the leader name set above.
        if (!TextUtils.isEmpty(userInfo.getTeam_id())) {
            caption_name.setTextColor(getResources().getColor(R.color.text_dark_gray));
            caption_name.setText(userInfo.getName());
        }

    }

    /**
     * Closes this step when a RegistFish event reports the registration flow as finished.
     */
    @Subscribe
    public void onEventMainThread(RegistFish event) {
        if (event.isFinish()) {
            finish();
        }
    }

    /**
     * Ignores null events; otherwise shows the picked leader's full name and keeps the info so
     * uploadDetail sends its team id.
     */
    @Subscribe
    public void onEventMainThread(FleetInfo info) {
        if (info != null) {
            caption_name.setText(info.getFullname());
            caption_name.setTextColor(getResources().getColor(R.color.text_dark_gray));
            captionInfo = info;
        }
    }

    /**
     * Updates both the visible city name and city_id from the picked city, replacing any value
     * from the profile.
     */
    @Subscribe
    public void onEventMainThread(ServiceCityLocation serviceCityLocation) {
        location_id.setTextColor(getResources().getColor(R.color.text_dark_gray));
        location_id.setText(serviceCityLocation.getLocation_name());
        city_id = serviceCityLocation.getLocation_id();
    }



    /**
     * Unregisters from EventBus, pairing with the register call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Puts all three text field underlines back to the plain line color, clearing any focus
     * highlight when the user moves to a picker or another screen.
     */
    public void cancelLineColor(){
        email_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        name_line.setBackgroundColor(getResources().getColor(R.color.line_color));
        weixin_line.setBackgroundColor(getResources().getColor(R.color.line_color));
    }

    /**
     * Fires on every touch event on a spinner, so a direct tap counts as a choice just like
     * tapping its row.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        cancelLineColor();

        switch (v.getId()){
            case R.id.work_start_spinner:
                startWorkChoosed=true;
                work_start_tv.setVisibility(View.GONE);
                break;
            case R.id.card_spinner:
                cardTimeChoosed=true;
                card_tv.setVisibility(View.GONE);
                break;
            case R.id.nation_spinner:
                nationChoosed=true;
                nation_tv.setVisibility(View.GONE);
                break;
            case R.id.nation_place_spinner:
                nationPlaceChoosed=true;
                nation_place_tv.setVisibility(View.GONE);
                break;
        }
        // Returns false so the spinner still gets the touch and opens its dropdown as usual.
        return false;
    }
}
