/*
 * Assigns a booking to one driver supplier, or reassigns it when change_driver is set. The
 * supplier comes in through intent extras and is shown with phone, order count and a monthly stock
 * calendar. getCalendar fetches the stock days of the shown, previous or next month, rebuilds
 * selectList and calendarMap by day of month, repaints MonthDateView, then moves it. onClickOnDate
 * lists the selected day's bookings from calendarMap. The confirm button opens a dialog whose sure
 * button calls deliverOrder, which posts the assignment, sends a FinishEvent and closes the page.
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
import com.telrivo.haihuilai.haihuilai.EntityClass.FinishEvent;
import com.telrivo.haihuilai.haihuilai.EntityClass.ResponseArray;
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

import org.greenrobot.eventbus.EventBus;

public class DeliverOrderActivity extends BaseActivity implements View.OnClickListener, MonthDateView.DateClick, AdapterView.OnItemClickListener {

    /**
     * Identifies the supplier in every request and every intent this page starts; it is
     * overwritten in onCreate by the extra, which may be null.
     */
    private String driver_supplier_id = "";
    private Dialog sureMainDialog;
    private String name;
    private TextView guide_phone, ensure_deliver_order, guide_order_number, tv_date;
    private RelativeLayout iv_left, iv_right;
    /**
     * has_stock gates the confirm button both visually and in onClick. change_driver selects the
     * reassign wording, the reassign dialog and the extra analytics event after success.
     */
    private boolean has_stock, change_driver;
    private HttpTools httpTools;
    private String booking_id, bookings_count, driver_supplier_mobile;
    private LinearLayout guide_info_layout, content_layout, guide_authenticate_layout, no_content, order_layout;
    /**
     * Rebuilt on each readSIMCard call with a state description, then the serial number or a
     * placeholder.
     */
    private StringBuffer sim_card;
    /**
     * Days of the month that have stock in the displayed month; setCalendar hands this list to the
     * view to draw its marks.
     */
    private List<Integer> selectList = new ArrayList<>();
    /**
     * Maps day of month to that day's detail for the month last fetched successfully;
     * onClickOnDate looks up the selected day here.
     */
    private Map<Integer, CalendarDetail> calendarMap = new HashMap<>();
    private MonthDateView monthDateView;
    /**
     * Detail of the currently selected day, or null when that day has no entry; onItemClick uses
     * it to decide whether a row tap navigates.
     */
    private CalendarDetail calendarDetail = null;
    private NoScrollListView content_list;
    private CalenderListAdapter calenderListAdapter;
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_order);
        httpTools = new HttpTools(MainApplication.getInstance());
        intent = getIntent();
        name = intent.getStringExtra("driver_supplier_name");
        driver_supplier_id = intent.getStringExtra("driver_supplier_id");
        driver_supplier_mobile = intent.getStringExtra("driver_supplier_mobile");
        bookings_count = intent.getStringExtra("bookings_count");
        booking_id = intent.getStringExtra("booking_id");
        has_stock = intent.getBooleanExtra("has_stock", false);
        change_driver = intent.getBooleanExtra("change_driver", false);
        initViews();
        intiListeners();
        // The current month is requested first. setCalendar and onClickOnDate then run right away
        // with the still-empty list and map, so the calendar shows no marks and the day panel
        // shows no_content until the answer arrives.
        getCalendar(1);
        setCalendar();
        onClickOnDate();
    }

    private void initViews() {
        initToolbar(name);
        guide_phone = initTextView(R.id.guide_phone);
        ensure_deliver_order = initTextView(R.id.ensure_deliver_order);
        // Without stock the button is drawn grey and marked unclickable. onClick also checks
        // has_stock, so a tap that still reaches the listener does nothing.
        if (has_stock) {
            ensure_deliver_order.setClickable(true);
            ensure_deliver_order.setBackgroundColor(getResources().getColor(R.color.light_blue));
        } else {
            ensure_deliver_order.setClickable(false);
            ensure_deliver_order.setTextColor(getResources().getColor(R.color.text_gray));
            ensure_deliver_order.setBackgroundColor(getResources().getColor(R.color.bg_dark_gray));
        }
        // Only the label changes here; the matching reassign dialog is chosen in onClick.
        if (change_driver) {
            ensure_deliver_order.setText("确认改派");
        }
        guide_phone.setText(driver_supplier_mobile);
        guide_order_number = initTextView(R.id.guide_order_number);
        guide_order_number.setText(bookings_count);
        order_layout = initLinearLayout(R.id.order_layout);

        iv_left = (RelativeLayout) findViewById(R.id.iv_left);
        iv_right = (RelativeLayout) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        no_content = (LinearLayout) findViewById(R.id.no_content);
        content_layout = initLinearLayout(R.id.content_layout);
        guide_authenticate_layout = initLinearLayout(R.id.guide_authenticate_layout);
        content_list = (NoScrollListView) findViewById(R.id.content_list);
        calenderListAdapter = new CalenderListAdapter(this);
        content_list.setAdapter(calenderListAdapter);

        guide_info_layout = initLinearLayout(R.id.guide_info_layout);

    }

    private void intiListeners() {
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        order_layout.setOnClickListener(this);
        content_layout.setOnClickListener(this);
        guide_phone.setOnClickListener(this);
        ensure_deliver_order.setOnClickListener(this);
        guide_authenticate_layout.setOnClickListener(this);
        content_list.setOnItemClickListener(this);
        guide_info_layout.setOnClickListener(this);
    }

    //获取日历数据
    private void getCalendar(final int month_method) {
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        int mCurrentYear = monthDateView.getmSelYear();
        int mCurrentMonth;
        // Previous month wraps the year: a selected month of 1 becomes month 12 of the year
        // before, and any other month just drops by one.
        if (month_method == 0) {
            if (monthDateView.getmSelMonth() != 1) {
                mCurrentMonth = monthDateView.getmSelMonth() - 1;
            } else {
                mCurrentMonth = 12;
                mCurrentYear -= 1;
            }
        } else if (month_method == 2) {
            // Next month wraps forward: month 12 becomes month 1 of the following year.
            if (monthDateView.getmSelMonth() == 12) {
                mCurrentYear += 1;
                mCurrentMonth = 1;
            } else {
                mCurrentMonth = monthDateView.getmSelMonth() + 1;
            }
        } else {
            mCurrentMonth = monthDateView.getmSelMonth();
        }
        String date;
        // Months below 10 get a leading zero, so year Y month 3 is sent as Y-03 and month 11 as
        // Y-11.
        if (mCurrentMonth < 10) {
            date = mCurrentYear + "-" + "0" + mCurrentMonth;
        } else {
            date = mCurrentYear + "-" + mCurrentMonth;
        }
        params.put("month", date);
        params.put("driver_supplier_id", driver_supplier_id);
        // The view's shown month is captured before sending so the callback can tell whether the
        // user moved on while the request was in flight.
        final int shown = monthDateView.getShownMonth();
        httpTools.get("https://www.travel-app.example/app/stocks/list", params, new HttpCallback() {

            private List<CalendarDetail> data;

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_date", string);
                ResponseArray<CalendarDetail> responseArray = JSON.parseObject(string, new TypeReference<ResponseArray<CalendarDetail>>() {
                });
                // An answer computed from a month the view has left since (a second arrow tap
                // before the first answer) is dropped, so the marks always match the shown month.
                if (shown != monthDateView.getShownMonth()) {
                    return;
                }
                if (responseArray.isSuccess()) {
                    data = responseArray.getData();
                    // A fresh map replaces the old one, so days from the previous month cannot
                    // survive. selectList is cleared in place and then refilled.
                    calendarMap = new HashMap<>();
                    selectList.clear();
                    for (int i = 0; i < data.size(); i++) {
                        CalendarDetail detail = data.get(i);
                        String date = detail.getDate();
                        // The day is taken from the last two characters of the date string, e.g. a
                        // date ending in 07 gives 7. This needs every date to end in two digits,
                        // or Integer.valueOf throws.
                        String dayString = date.substring(date.length() - 2, date.length());
                        Integer day = Integer.valueOf(dayString);
                        // If two entries share a day, both are added to selectList, but the later
                        // one replaces the earlier in calendarMap.
                        selectList.add(day);
                        calendarMap.put(day, detail);
                    }
                    // The view is repainted with the refilled list before it moves, so the marks
                    // belong to the month it is about to show.
                    setCalendar();
                    // The view is moved only after the new month's data has arrived, so the marks
                    // and the displayed month change together. On failure the view stays where it
                    // was.
                    if (month_method == 0) {
                        monthDateView.onLeftClick();
                    }else if (month_method == 2) {
                        monthDateView.onRightClick();
                    }
                    // Refreshes the day panel for whatever day the view now has selected, using
                    // the new map.
                    onClickOnDate();
                } else {
                    // On failure the list and map are left untouched and only the server message
                    // is shown.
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
            public void onLoading(long count, long current) {

            }
        });


    }

    //设置日历样式
    private void setCalendar() {
        // setCalendar runs at startup and after each successful fetch. Each run passes selectList
        // again and re-registers this activity as the date-click receiver.
        monthDateView.setDaysHasThingList(selectList);
        monthDateView.setTextView(tv_date);
        monthDateView.setmCircleColor(getResources().getColor(R.color.calendar_yellow));
        monthDateView.setmSelectDayColor(Color.parseColor("#5bc2d8"));
        monthDateView.setmCurrentColor(getResources().getColor(R.color.text_dark_gray));
        monthDateView.setmDaySize(14);
        monthDateView.setDateClick(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrows only request data; the calendar itself changes month inside getCalendar's
            // callback once the answer succeeds.
            case R.id.iv_left:
                getCalendar(0);
                break;
            case R.id.iv_right:
                getCalendar(2);
                break;
            case R.id.guide_info_layout:
                Intent guideInfoIntent = new Intent(this, GuideSpaceDetailActivity.class);
                guideInfoIntent.putExtra("check_guide_info", true);
                guideInfoIntent.putExtra("guide_id", driver_supplier_id);
                startActivity(guideInfoIntent);
                break;
            case R.id.guide_phone:
                // ACTION_DIAL opens the dialer with the number filled in from the phone TextView.
                // The text was set from the driver_supplier_mobile extra in initViews.
                if (readSIMCard()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + guide_phone.getText().toString()));
                    startActivity(intent);
                } else {
                    Utils.showShortToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                }
                break;
            case R.id.order_layout:
                Intent historyIntent = new Intent(this, HistoryOrderActivity.class);
                historyIntent.putExtra("driver_supplier_id", driver_supplier_id);
                startActivity(historyIntent);
                break;
            case R.id.guide_authenticate_layout:
                Intent AuthenticateIntent = new Intent(this, GuideAuthenticateActivity.class);
                AuthenticateIntent.putExtra("can_changed", false);
                AuthenticateIntent.putExtra("driver_supplier_id", driver_supplier_id);
                startActivity(AuthenticateIntent);
                break;
            case R.id.ensure_deliver_order:
                // With no stock this branch does nothing, so no dialog appears.
                if (has_stock) {
                    if (change_driver) {
                        // The listener dismisses the dialog for any button but calls deliverOrder
                        // only for btn_sure. It reads sureMainDialog at click time, after the
                        // field has been assigned.
                        sureMainDialog = DialogHelper.sureMainDialog(this, "改派导游", "本订单只有1次改派机会，是否确定将订单改派给" + name + "(" + driver_supplier_mobile + ")", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureMainDialog.dismiss();
                                if (v.getId() == R.id.btn_sure) {
                                    deliverOrder();
                                }
                            }
                        });
                    } else {
                        sureMainDialog = DialogHelper.sureMainDialog(this, "订单指派信息", "确认将订单指派给" + name + "(" + driver_supplier_mobile + ")", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sureMainDialog.dismiss();
                                if (v.getId() == R.id.btn_sure) {
                                    deliverOrder();
                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    private void deliverOrder() {
        // The request sends the user-info parameters plus the supplier and the booking being
        // assigned.
        Map<String, String> params = UserStateUtil.getInstace().getUserInfoParams();
        params.put("driver_supplier_id", driver_supplier_id);
        params.put("booking_id", booking_id);
        httpTools.post("https://www.travel-app.example/app/bookings/choose", params, new HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(String string) {
                Log.e("response_data", string);
                // Parsed into a raw ResponseArray because only the success flag and the error
                // message are read.
                ResponseArray responseArray = JSON.parseObject(string, ResponseArray.class);
                if (responseArray.isSuccess()) {
                    // The extra analytics event is recorded only for a reassignment, not for a
                    // first assignment.
                    if (change_driver) {
                        HashMap<String, Object> eventProperty = new HashMap<String, Object>();
                        ZhugeSDK.getInstance().track(MainApplication.getInstance(), "改派导游次数", eventProperty);
                    }
                    // FinishEvent is posted before finish so that EventBus subscribers elsewhere
                    // can react to the completed assignment.
                    EventBus.getDefault().post(new FinishEvent(true));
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
            public void onLoading(long count, long current) {

            }
        });
    }

    //判断是否插入sim 卡
    public boolean readSIMCard() {
        boolean canUse = false;
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        sim_card = new StringBuffer();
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
        if (tm.getSimSerialNumber() != null) {
            sim_card.append("@" + tm.getSimSerialNumber().toString());
            canUse = true;
        } else {
            sim_card.append("@无法取得SIM卡号");
        }

        return canUse;
    }

    //点击日期
    @Override
    public void onClickOnDate() {
        // The selected day is looked up by day of month alone, so calendarMap must belong to the
        // month the view is showing. The stale-answer check in getCalendar keeps the two matched.
        int day = monthDateView.getmSelDay();
        if (calendarMap.containsKey(day)) {
            calendarDetail = calendarMap.get(day);
            content_layout.setClickable(true);
            content_list.setVisibility(View.VISIBLE);
            no_content.setVisibility(View.GONE);
            // The bookings of the chosen day replace the adapter's list, and content_layout
            // becomes clickable.
            List<CalenderItem> data = calendarDetail.getBookings();
            calenderListAdapter.setList(data);
        } else {
            content_layout.setClickable(false);
            // Clearing calendarDetail makes onItemClick ignore taps until a day with data is
            // selected.
            calendarDetail = null;
            no_content.setVisibility(View.VISIBLE);
            content_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // A row opens the order detail only when the selected day has data and that detail reports
        // isBooking; otherwise the tap is ignored.
        if (calendarDetail != null && calendarDetail.isBooking()) {
            CalenderItem calenderItem = calenderListAdapter.getMyItem(i);
            HashMap<String, Object> eventProperty = new HashMap<String, Object>();
            ZhugeSDK.getInstance().track(MainApplication.getInstance(), "日历日期下订单点击跳转次数", eventProperty);
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // The booking_id comes from the adapter row at the tapped position in the current
            // day's list.
            intent.putExtra("booking_id", calenderItem.getBooking_id());
            startActivity(intent);
        }
    }
}
