/*
 * Shows one driver-guide's profile and a month calendar of their bookings, and lets the user call
 * the guide, open their orders, authentication or info, or remove them from the team. onCreate
 * reads driver_supplier_id from the launching intent, wires views and listeners, then getData
 * loads the profile; only after that succeeds does getCalendar(1) load the current month. Each
 * calendar response rebuilds calendarMap and selectList, setCalendar hands them to the
 * MonthDateView, and onClickOnDate shows the selected day's bookings. onItemClick relies on the
 * calendarDetail that onClickOnDate leaves behind, and arrow clicks reuse getCalendar with flag 0
 * or 2.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CalenderListAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalendarDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalenderItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.GuideItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.DialogHelper;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;
import com.telrivo.haihuilai.haihuilai.Views.NoScrollListView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click, date-click and list-item listener, so all user input goes through
 * onClick, onClickOnDate and onItemClick.
 */
public class GuideDetailActivity extends BaseActivity implements View.OnClickListener, MonthDateView.DateClick, AdapterView.OnItemClickListener {

    private HttpTools httpTools;
    private TextView guide_phone;
    private TextView guide_order_number;
    private LinearLayout phone_layout;
    private LinearLayout order_layout;
    private LinearLayout guide_authenticate_layout;
    private RelativeLayout iv_left;
    private RelativeLayout iv_right;
    private MonthDateView monthDateView;
    private TextView tv_date;
    /**
     * Day-of-month numbers that have an entry in the shown month; cleared and refilled on each
     * successful calendar response and passed to the MonthDateView as its marked days.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Day of month to that day's CalendarDetail for the shown month; replaced by a new map on each
     * successful response, so entries from different months never mix.
     */
    private Map<Integer, CalendarDetail> calendarMap = new HashMap<>();
    private LinearLayout content_layout;
    private NoScrollListView content_list;
    private CalenderListAdapter calenderListAdapter;
    /**
     * Holds the launching intent after onCreate, but the phone branch of onClick overwrites it
     * with the dial intent.
     */
    private Intent intent;
    /**
     * Detail of the currently selected day, or null when that day has no entry; onItemClick opens
     * an order only when this is set and reports a booking.
     */
    private CalendarDetail calendarDetail;
    private LinearLayout no_content;
    private String driver_supplier_id;
    private TextView delete_member;
    private Dialog sureMainDialog;
    private LinearLayout guide_info_layout;
    /**
     * Text built by readSIMCard from the SIM state and serial; only that method's boolean result
     * is used in this class.
     */
    private StringBuffer sim_card;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        httpTools = new HttpTools(MainApplication.getInstance());
        intent = getIntent();
        // Every request below sends this id; if the extra is missing it is null and is put into
        // the parameter maps as null.
        driver_supplier_id = intent.getStringExtra("driver_supplier_id");
        initViews();
        intiListeners();
        // Must run after initViews, because its callback writes to guide_phone and
        // guide_order_number and then starts the calendar load.
        getData();
        HashMap<String, Object> hashMap = new HashMap<>();
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "车导详页访问次数", hashMap);
    }

    private void initViews() {
        guide_phone = initTextView(R.id.guide_phone);
        delete_member = initTextView(R.id.delete_member);
        guide_order_number = initTextView(R.id.guide_order_number);
        iv_left = (RelativeLayout) findViewById(R.id.iv_left);
        iv_right = (RelativeLayout) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        no_content = (LinearLayout) findViewById(R.id.no_content);
        phone_layout = initLinearLayout(R.id.phone_layout);
        order_layout = initLinearLayout(R.id.order_layout);
        guide_authenticate_layout = initLinearLayout(R.id.guide_authenticate_layout);
        content_layout = initLinearLayout(R.id.content_layout);
        content_list = (NoScrollListView) findViewById(R.id.content_list);
        calenderListAdapter = new CalenderListAdapter(this);
        content_list.setAdapter(calenderListAdapter);
        guide_info_layout = initLinearLayout(R.id.guide_info_layout);
    }

    private void intiListeners() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        delete_member.setOnClickListener(this);
        phone_layout.setOnClickListener(this);
        order_layout.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        guide_authenticate_layout.setOnClickListener(this);
        content_list.setOnItemClickListener(this);
        guide_info_layout.setOnClickListener(this);
    }

    // flag: 0 = previous month, 1 = current month, 2 = next month
    private void getCalendar(int flag) {
        // Base parameters come from UserStateUtil; month and driver_supplier_id are added before
        // the request.
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        String month = null;
        int mSelYear = monthDateView.getmSelYear();
        int mSelMonth;
        // Works out the requested month from the view's selected month without moving the view.
        // Year ends wrap: selected month 1 with flag 0 gives month 12 of the previous year, and
        // month 12 with flag 2 gives month 1 of the next year.
        if (flag == 0) {
            if (monthDateView.getmSelMonth() != 1) {
                mSelMonth = monthDateView.getmSelMonth() - 1;
            } else {
                mSelYear = mSelYear - 1;
                mSelMonth = 12;
            }
        } else if(flag == 2){
            if (monthDateView.getmSelMonth() == 12){
                mSelMonth = 1;
                mSelYear = mSelYear+1;
            }else {
                mSelMonth = monthDateView.getmSelMonth() + 1;
            }
        }else {
            mSelMonth = monthDateView.getmSelMonth();
        }
        // Pads to two digits, so month 3 is sent as year followed by "-03" while month 11 is sent
        // as "-11".
        if (mSelMonth < 10) {
            month = mSelYear + "-0" + mSelMonth;
        } else {
            month = mSelYear + "-" + mSelMonth;
        }
        userInfoParams.put("month", month);
        userInfoParams.put("driver_supplier_id", driver_supplier_id);
        // Records the month the view shows when the request leaves, so the callback can detect
        // that the view has moved before the answer arrived.
        final int shown = monthDateView.getShownMonth();
        httpTools.get("https://www.travelapp.example/app/stocks/list", userInfoParams, new HttpCallback() {
            private List<CalendarDetail> data;

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                Log.e("response_date", s);
                // An answer asked from a month the view has left since is dropped.
                if (shown != monthDateView.getShownMonth()) {
                    return;
                }
                ResponseArray<CalendarDetail> responseArray = JSON.parseObject(s, new TypeReference<ResponseArray<CalendarDetail>>() {
                });
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                    // Both collections are replaced or cleared so that days from the previous
                    // month do not stay marked.
                    calendarMap = new HashMap<>();
                    selectList.clear();
                    for (int i = 0; i < data.size(); i++) {
                        CalendarDetail calendarDetail = data.get(i);
                        String date = calendarDetail.getDate();
                        // The day comes from the last two characters of the date: a date ending in
                        // "07" gives "07", which Integer.valueOf turns into 7. If two entries
                        // share a day, the map keeps the later one while selectList holds that day
                        // twice.
                        String dayText = date.substring(date.length() - 2, date.length());
                        Integer day = Integer.valueOf(dayText);
                        selectList.add(day);
                        calendarMap.put(day, calendarDetail);
                    }
                    // Marks are set first, then the view moves one month, so an arrow press has no
                    // visible effect until its data arrives. onClickOnDate then refreshes the list
                    // for whichever day is selected after the move.
                    setCalendar();
                    if (flag == 0){
                        monthDateView.onLeftClick();
                    }else if (flag == 2){
                        monthDateView.onRightClick();
                    }
                    onClickOnDate();
                } else {
                    // On failure the view stays on the old month with its old marks and list.
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }

            // Network failures leave the calendar unchanged and show no message.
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


    private void getData() {
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Uses the same base parameters as the calendar request, with the guide id added.
        userInfoParams.put("driver_supplier_id", driver_supplier_id);
        httpTools.get("https://www.travelapp.example/app/driver_suppliers/info", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                ResponseObject<GuideItem> responseObject = JSON.parseObject(s, new TypeReference<ResponseObject<GuideItem>>() {
                });
                if (responseObject.isSuccess()) {
                    GuideItem data = responseObject.getData();
                    guide_phone.setText(data.getDriver_supplier_mobile());
                    // getBookings_count is passed straight to setText; the guide's name becomes
                    // the toolbar title.
                    guide_order_number.setText(data.getBookings_count());
                    initToolbar(data.getDriver_supplier_name());
                    // The calendar is requested only after the profile loads. onClickOnDate runs
                    // at once while calendarMap is still the empty map from construction, so the
                    // empty view shows until the calendar response calls onClickOnDate again.
                    getCalendar(1);
                    onClickOnDate();
                } else {
                    Utils.showShortToast(responseObject.getErrorMsg());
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


    private void setCalendar() {
        // Applies the marked days, colours, day size and this activity as date-click listener;
        // runs after every successful calendar response, so the styling is set again each time.
        monthDateView.setDaysHasThingList(selectList);
        monthDateView.setTextView(tv_date);
        monthDateView.setmCircleColor(getResources().getColor(R.color.calendar_yellow));
        monthDateView.setmSelectDayColor(Color.parseColor("#5bc2d8"));
        monthDateView.setmDayColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmCurrentColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmDaySize(14);
        monthDateView.setDateClick(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids without a case, including content_layout, fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.iv_left:
                // Flag 0 and flag 2 request the previous and next month; the view itself moves
                // only inside the response callback.
                getCalendar(0);
                break;
            case R.id.iv_right:
                getCalendar(2);
                break;
            case R.id.order_layout: {
                Intent intent = new Intent(this, HistoryOrderActivity.class);
                intent.putExtra("driver_supplier_id", driver_supplier_id);
                startActivity(intent);
                break;
            }
            case R.id.guide_authenticate_layout: {
                Intent intent = new Intent(this, GuideAuthenticateActivity.class);
                intent.putExtra("can_changed", false);
                intent.putExtra("driver_supplier_id", driver_supplier_id);
                startActivity(intent);
                break;
            }
            case R.id.phone_layout:
                // Dials only when readSIMCard can read a SIM serial. ACTION_DIAL opens the dialer
                // with the number filled in rather than placing the call.
                if (readSIMCard()) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + guide_phone.getText().toString()));
                    startActivity(intent);
                    HashMap<String, Object> hashMap = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "拨打车导电话次数统计", hashMap);
                } else {
                    Utils.showShortToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                }
                break;
            case R.id.guide_info_layout: {
                Intent intent = new Intent(this, GuideSpaceDetailActivity.class);
                intent.putExtra("check_guide_info", true);
                intent.putExtra("guide_id",driver_supplier_id);
                startActivity(intent);
                break;
            }
            case R.id.delete_member:
                // The dialog is kept in a field so the inner listener can close it; any button
                // dismisses it, and only btn_sure goes on to delete the member.
                sureMainDialog = DialogHelper.sureMainDialog(this, "提示", "是否确认删除该成员", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sureMainDialog.dismiss();
                        switch (view.getId()){
                            case R.id.btn_sure:
                                deleteMember();
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickOnDate() {
        // Registered with MonthDateView through setDateClick, and also called directly from
        // getData and getCalendar. The result depends only on whether the selected day number is a
        // key of calendarMap: day 15 with an entry shows its bookings, any other day clears
        // calendarDetail and shows the empty view.
        int mSelDay = monthDateView.getmSelDay();
        if (calendarMap.containsKey(mSelDay)) {
            CalendarDetail dayDetail = calendarMap.get(mSelDay);
            calendarDetail = dayDetail;
            content_list.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
            List<CalenderItem> bookings = dayDetail.getBookings();
            // The adapter is refreshed only in this branch; when the day has no entry, the old
            // rows are merely hidden by the visibility switch.
            calenderListAdapter.refreshToLish(bookings);
        } else {
            calendarDetail = null;
            no_content.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
        }
    }

    private void deleteMember() {
        Map<String, String> userInfoParams = UserStateUtil.getInstace().getUserInfoParams();
        // Same base parameters as the other requests, with the guide id to remove.
        userInfoParams.put("driver_supplier_id", driver_supplier_id);
        httpTools.post("https://www.travelapp.example/app/teams/remove", userInfoParams, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String s) {
                // Parsed as a raw ResponseArray because only the success flag and error message
                // are read.
                ResponseArray responseArray = JSON.parseObject(s, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    Utils.showShortToast("删除成功");
                    HashMap<String, Object> hashMap = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "删除成员次数统计", hashMap);
                    // After a successful removal the screen closes, so no further actions are
                    // taken on a removed member.
                    finish();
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
            public void onLoading(long l, long l1) {

            }
        });

    }
    public boolean readSIMCard() {
        TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		sim_card = new StringBuffer();
		// Only the state text is appended here; states outside these cases append nothing.
		switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
		case TelephonyManager.SIM_STATE_ABSENT:
			sim_card.append("无卡");
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			sim_card.append("未知状态");
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			sim_card.append("需要NetworkPIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			sim_card.append("需要PIN解锁");
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			sim_card.append("需要PUK解锁");
			break;
		case TelephonyManager.SIM_STATE_READY:
			sim_card.append("良好");
			break;
		}
		// The return value depends only on whether the serial can be read, not on the state above,
		// so a ready SIM whose serial is unreadable still counts as unavailable.
		if (tm.getSimSerialNumber() != null) { // 取出ICCID
			sim_card.append("@"+tm.getSimSerialNumber());
			return true;
		} else {
			sim_card.append("@无法取得SIM卡号");
			return false;
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens an order only when the selected day has an entry that reports a booking; position
		// indexes the adapter's current rows, which onClickOnDate filled from that same day.
		if (calendarDetail != null && calendarDetail.isBooking()){
			CalenderItem myItem = calenderListAdapter.getMyItem(position);
			HashMap<String, Object> hashMap = new HashMap<>();
			ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日历日期下订单点击跳转次数", hashMap);
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("booking_id",myItem.getBooking_id());
			startActivity(intent);
		}
	}
}
