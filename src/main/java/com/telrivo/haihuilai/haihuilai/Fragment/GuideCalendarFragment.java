/*
 * Shows a month calendar of the guide's schedule. It marks the days that have entries and lists
 * the selected day's bookings under the calendar. getCalendar fetches one month and builds
 * calendarMap, which maps each day of the month to its detail, and selectList, which holds the
 * marked days. Only after a successful fetch does it move the MonthDateView to the previous or
 * next month, and then it refreshes the list for the selected day. onClickOnDate runs both on day
 * taps and after each load, and stores the selected day's detail in calendarDetail. onItemClick
 * reads that field to open an order.
 */
package com.telrivo.haihuilai.haihuilai.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telrivo.haihuilai.baselibary.chengframe.BaseFragment;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainApplication;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.CalenderListAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalendarDetail;
import com.telrivo.haihuilai.haihuilai.EntityClass.CalenderItem;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
import com.telrivo.haihuilai.haihuilai.R;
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
 * Implementing DateClick lets setCalendar register this fragment, so monthDateView calls
 * onClickOnDate whenever a day is tapped.
 */
public class GuideCalendarFragment extends BaseFragment implements View.OnClickListener, MonthDateView.DateClick ,AdapterView.OnItemClickListener{
    private MainActivity mActivity;
    private HttpTools httpTools;
    private TextView tv_date;
    private MonthDateView monthDateView;
    private RelativeLayout iv_left, iv_right;
    private LinearLayout no_content,content_layout;
    private NoScrollListView content_list;
    /**
     * Keys are day-of-month numbers for the last month that loaded; each successful response
     * replaces the whole map.
     */
    private HashMap<Integer, CalendarDetail> calendarMap = new HashMap<>();//日期与Detail数据
    /**
     * The days handed to monthDateView to be drawn with a mark; it is cleared and refilled on each
     * successful response.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Detail for the currently selected day, or null when that day has none; onItemClick reads it.
     */
    private CalendarDetail calendarDetail = null;
    private CalenderListAdapter calenderListAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the application context rather than the activity.
        httpTools = new HttpTools(MainApplication.getInstance());
    }

    @Override
    public void getExtView(View view) {
        initViews(view);
        initListeners();
        // Code 1 is neither 0 nor 2, so the first request is for the month the view already shows.
        getCalendar(1);
        // These run before the response arrives, so the view is configured and the empty state is
        // shown while the lists are still empty.
        setCalendar();
        onClickOnDate();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_calendar;
    }

    private void initViews(View view) {
        iv_left = (RelativeLayout) view.findViewById(R.id.iv_left);
        iv_right = (RelativeLayout) view.findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) view.findViewById(R.id.monthDateView);
        tv_date = (TextView) view.findViewById(R.id.date_text);
        no_content = (LinearLayout) view.findViewById(R.id.no_content);
        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        content_list = (NoScrollListView) view.findViewById(R.id.content_list);
        calenderListAdapter = new CalenderListAdapter(mActivity);
        content_list.setAdapter(calenderListAdapter);
    }

    private void initListeners() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        content_list.setOnItemClickListener(this);
    }

    /**
     * The target month is only computed here. The view itself moves to that month in onResult, and
     * only on success, so a failed request leaves the calendar on the old month.
     */
    public void getCalendar(final int month_method ) {//获取某月的日程数据：0前一个月，2下一个月，其他为当前月
        Map params  = UserStateUtil.getInstace().getUserInfoParams();
        int year = monthDateView.getmSelYear();
        int month;
        if (month_method==0){//点击前一个月
            // Stepping back from month 1 wraps to month 12 of the previous year; stepping forward
            // from month 12 below wraps to month 1 of the next year.
            if (monthDateView.getmSelMonth()==1){
                month = 12;
                year = year-1;
            }else {
                month = monthDateView.getmSelMonth() - 1;
            }
        }else if (month_method==2){//点击下一个月
            if (monthDateView.getmSelMonth()==12){
                month = 1;
                year = year+1;
            }else {
                month = monthDateView.getmSelMonth() + 1;
            }
        }else {//默认当前选中的月份
            month = monthDateView.getmSelMonth();
        }
        String time;
        // The month is zero-padded to two digits, so month 9 of year Y is sent as "Y-09" and month
        // 11 as "Y-11".
        if (month<10){
            time = year+"-"+"0"+month;
        }else {
            time = year+"-"+month;
        }
        params.put("month", time);
        // The view's shown month at the moment of the request, compared again in onResult.
        final int shown = monthDateView.getShownMonth();
        httpTools.get("https://www.travel-guide.example/app/stocks/list", params, new HttpCallback() {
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
            public void onResult(String result) {
                // Returns before touching views or resources once the fragment is no longer added.
                if (!isAdded()) {
                    return;
                }
                // An answer computed from a month the view has left since (a second arrow tap
                // before the first answer) is dropped, so the marks always match the shown month.
                if (shown != monthDateView.getShownMonth()) {
                    return;
                }
                Log.e("response_date",result);
                ResponseArray<CalendarDetail> responseArray = JSON.parseObject(result, new TypeReference<ResponseArray<CalendarDetail>>() {
                });
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                    calendarMap = new HashMap<>();
                    selectList.clear();
                    for (int i=0;i<data.size();i++){
                        CalendarDetail calendarDetail = data.get(i);
                        String date = calendarDetail.getDate();
                        // The day is taken from the last two characters of the date string; a date
                        // ending in "07" gives day 7. This needs the string to be at least two
                        // characters long.
                        String stockDay = date.substring(date.length()-2,date.length());
                        Integer day = Integer.valueOf(stockDay);
                        selectList.add(day);
                        // If two entries share a day, the later one replaces the earlier in the
                        // map, while selectList holds that day twice.
                        calendarMap.put(day,calendarDetail);
                        setCalendar();
                    }
                    setCalendar();
                    // The view moves left or right only at this point, after the new marks are
                    // set, so it never shows a month without its data.
                    if(month_method==0){
                        monthDateView.onLeftClick();
                    }else if (month_method==2){
                        monthDateView.onRightClick();
                    }
                    // Re-reads the selected day against the new map, so the list below the
                    // calendar matches the month that just loaded.
                    onClickOnDate();
                } else {
                    Utils.showShortToast(responseArray.getErrorMsg());
                }
            }
            @Override
            public void onError(Exception error) {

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
     * Pushes the marked days, the date label, the colours, the day text size and the click
     * listener to monthDateView; each call sets the same values again, so calling it more than
     * once is harmless.
     */
    private void setCalendar() {
        monthDateView.setDaysHasThingList(selectList);
        monthDateView.setTextView(tv_date);
        monthDateView.setmCircleColor(getResources().getColor(R.color.calendar_yellow));
        monthDateView.setmSelectDayColor(Color.parseColor("#5bc2d8"));//选中日期的颜色
        monthDateView.setmDayColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmCurrentColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmDaySize(14);
        monthDateView.setDateClick(this);
    }

    @Override
    public void onClickOnDate() {
        int day = monthDateView.getmSelDay();
        // Days with no entry, including every day before the first response, show the empty layout
        // and clear calendarDetail.
        if (calendarMap.containsKey(day)){
            calendarDetail = calendarMap.get(day);
            // The content area is clickable only while there are bookings to show.
            content_layout.setClickable(true);
            content_list.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
            List<CalenderItem> list =calendarDetail.getBookings();
            calenderListAdapter.setList(list);
        }else {
            content_layout.setClickable(false);
            calendarDetail = null;
            no_content.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both arrows record the same analytics event with an empty property map and then request
        // the neighbouring month; 0 means previous and 2 means next.
        switch (v.getId()){
            case R.id.iv_left:
                HashMap<String, Object> lastmonth = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日历月份切换次数",lastmonth);
                getCalendar(0);
                break;
            case R.id.iv_right:
                HashMap<String, Object> nextmonth = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日历月份切换次数",nextmonth);
                getCalendar(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row opens an order only when the selected day has a detail whose isBooking is true;
        // the row's booking_id is passed to OrderDetailActivity.
        if (calendarDetail!=null){
            if (calendarDetail.isBooking()){
                CalenderItem calenderItem = calenderListAdapter.getMyItem(position);
                HashMap<String, Object> properties = new HashMap<>();
                ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日历日期下订单点击跳转次数",properties);
                Intent intent = new Intent(mActivity,OrderDetailActivity.class);
                intent.putExtra("booking_id",calenderItem.getBooking_id());
                startActivity(intent);
            }
        }
    }
}
