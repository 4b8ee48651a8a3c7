/*
 * Shows a month calendar of the user's availability and lets the user toggle single days.
 * getCalendar requests one month, relative to the month the view shows, from the stocks/list
 * endpoint. It sorts each returned day into a free list or a booked list, hands both lists to the
 * MonthDateView through setCalendar, and only then moves the view to that month. Tapping a day
 * that is not booked posts it to set_stock; on success the day is flipped in or out of the free
 * list locally and the view is redrawn. The two lists are state shared by the fetch, the toggle
 * and the view, so setCalendar is rerun after either one replaces or changes them.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalendarDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseObject;
import com.telrivo.haihuilai.haihuilai.R;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Utils.Utils;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered in setCalendar as the view's DateClick listener, which is how day taps reach
 * onClickOnDate.
 */
public class CalendarManagerActivity extends BaseActivity implements View.OnClickListener, MonthDateView
        .DateClick {

    private MonthDateView monthDateView;
    private RelativeLayout iv_left, iv_right;
    private TextView tv_date;
    /**
     * Days of the shown month whose entries are not booked. upDataDate adds and removes days here.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Booked days of the shown month. Taps on these days never send a request.
     */
    private List<Integer> grayDayList = new ArrayList<>();
    private HttpTools httpTools;
    /**
     * Lets the direct call from onCreate pass through onClickOnDate without sending anything.
     * Every later call is treated as a real tap.
     */
    private boolean first = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_manager);
        httpTools = new HttpTools(MainApplication.getInstance());
        initViews();
        initListeners();
        // Loads the view's current month. The setCalendar call that follows configures the view
        // with the still-empty lists.
        getCalendar(1);
        setCalendar();
        onClickOnDate();

        //诸葛SDK接口，日程管理访问次数
        HashMap<String, Object> eventProperty = new HashMap<>();
        // Records one visit to this screen with the analytics SDK, with no event properties.
        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日程管理访问次数", eventProperty);
    }

    private void initViews() {
        iv_left = (RelativeLayout) findViewById(R.id.iv_left);
        iv_right = (RelativeLayout) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
    }

    private void initListeners() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    /**
     * @param state 0:上一月、2:下一月、其他:当前月
     * @des 查看档期
     */
    private void getCalendar(int state) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        int year = monthDateView.getmSelYear();
        int month = 0;
        // Finds the target month from the view's month, rolling over the year. With state 0 on
        // month 1 the result is month 12 of the previous year. With state 2 on month 12 it is
        // month 1 of the next year. Any other state keeps the view's month.
        if (state == 0) {
            if (monthDateView.getmSelMonth() == 1) {
                month = 12;
                year = year - 1;
            } else {
                month = monthDateView.getmSelMonth() - 1;
            }
        } else if (state == 2) {
            if (monthDateView.getmSelMonth() == 12) {
                month = 1;
                year = year + 1;
            } else {
                month = monthDateView.getmSelMonth() + 1;
            }
        } else {
            month = monthDateView.getmSelMonth();
        }
        String year_month;
        // Pads single-digit months, so year Y with month 3 becomes "Y-03", while month 11 becomes
        // "Y-11".
        if (month < 10) {
            year_month = year + "-0" + month;
        } else {
            year_month = year + "-" + month;
        }
        params.put("month", year_month);
        httpTools.get("https://www.api.example/app/stocks/list", params, new HttpCallback() {
            private List<CalendarDetail> data;

            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String response) {
                Log.e("response_date", response);
                ResponseArray<CalendarDetail> responseArray = JSON.parseObject(response, new
                        TypeReference<ResponseArray<CalendarDetail>>() {
                        });
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                    // Both lists are rebuilt from this response, so days from the previously shown
                    // month do not carry over.
                    selectList.clear();
                    grayDayList = new ArrayList<>();
                    selectList = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        CalendarDetail calendarDetail = data.get(i);
                        String date = calendarDetail.getDate();
                        // The day number comes from the last two characters of the date string: a
                        // date ending in "-07" gives 7. This relies on the string ending in a
                        // two-digit day.
                        Integer day = Integer.valueOf(date.substring(date.length() - 2, date.length()));
                        if (!calendarDetail.isBooking()) {
                            selectList.add(day);
                        } else {
                            grayDayList.add(day);
                        }
                    }
                    // The view must be handed the lists again because the fields now point at new
                    // objects. The view is moved only after the target month's data is in place,
                    // so a failed request leaves it on its current month.
                    setCalendar();
                    if (state == 0) {
                        monthDateView.onLeftClick();
                    } else if (state == 2) {
                        monthDateView.onRightClick();
                    }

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

    /**
     * @des 设置日历样式
     */
    private void setCalendar() {
        monthDateView.setmSelectDayColor(Color.parseColor("#9b9b9b"));
        monthDateView.setmDayColor(Color.parseColor("#4a4a4a"));
        monthDateView.setDaysHasThingList(selectList);
        monthDateView.setGrayDayList(grayDayList);
        monthDateView.setTextView(tv_date);
        monthDateView.setmCircleColor(getResources().getColor(R.color.calendar_yellow));
        monthDateView.setmCurrentColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmDaySize(14);
        monthDateView.setDateClick(this);
    }

    /**
     * @des 设置档期
     */
    @Override
    public void onClickOnDate() {
        if (first) {
            first = false;
        } else {
            // Builds a zero-padded year-month-day string. Year Y, month 3, day 5 gives "Y-03-05";
            // month 12, day 25 gives "Y-12-25".
            String date = null;
            int day = monthDateView.getmSelDay();
            int month = monthDateView.getmSelMonth();
            int year = monthDateView.getmSelYear();
            // Booked days cannot be toggled, so no request is made for them.
            if (grayDayList.contains(day)) {

            } else {
                if (month < 10) {
                    if (day < 10) {
                        date = year + "-0" + month + "-0" + day;
                    } else {
                        date = year + "-0" + month + "-" + day;
                    }
                } else {
                    if (day < 10) {
                        date = year + "-" + month + "-0" + day;
                    } else {
                        date = year + "-" + month + "-" + day;
                    }
                }
                upDataDate(date, day);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left and right arrows request the previous and next month. The view changes month
        // only when that request succeeds.
        switch (v.getId()) {
            case R.id.iv_left:
                getCalendar(0);
                break;
            case R.id.iv_right:
                getCalendar(2);
                break;
        }
    }

    /**
     * Posts one date to set_stock. day is final so the callback can use it to update selectList
     * locally, without fetching the month again.
     */
    private void upDataDate(String date, final int day) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("date", date);
        httpTools.post("https://www.api.example/app/stocks/set_stock", params, new HttpCallback() {
            @Override
            public void onStart() {
                setLoadingTips();
            }

            @Override
            public void onFinish() {
                hideLoadingTips();
            }

            @Override
            public void onResult(String response) {
                ResponseObject responseObject = JSON.parseObject(response, ResponseObject.class);
                if (responseObject.isSuccess()) {
                    // Toggles the day locally: a day already in the free list is removed,
                    // otherwise it is added. This mirrors the change the server accepted.
                    if (selectList.contains(day)) {
                        for (int i = 0; i < selectList.size(); i++) {
                            Integer selectedDay = selectList.get(i);
                            if (selectedDay == day) {
                                selectList.remove(i);
                            }
                        }
                    } else {
                        selectList.add(day);
                    }

                    // Redraws so the toggled day shows its new state, then counts one schedule
                    // change with the analytics SDK.
                    setCalendar();
                    //诸葛SDK接口，日程管理次数
                    HashMap<String, Object> eventProperty = new HashMap<>();
                    ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日程管理次数", eventProperty);

                } else {
                    // On failure the free list is unchanged and the server's error text is shown.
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


}
