package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.AboutOurActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CalendarManagerActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ContactsActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SettingActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WelcomeActivity;
import com.telrivo.haihuilai.haihuilai.Utils.AppUtils;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tall screen: the order rows are tall and every row of a page is checked. */
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTestBase {

    @Before
    public void device() throws Exception {
        // the device's part: its id, and no WeChat share or leftover Back press from another test
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7f3a");
        WXAPIFactory.lastSentReq = null;
        reset(MainActivity.class, "isExit");
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("isExit");
        f.setAccessible(true);
        f.set(null, false);
    }

    /** Logs in on the log-in screen and opens the home screen it starts. */
    static ActivityController<MainActivity> home(AppTestBase t, String mobile, String password) throws Exception {
        Activity login = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edt)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edt)).setText(password);
        click(login, R.id.login);
        t.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** The texts of the visible TextViews under v, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(View v, String... s) {
        return texts(v).containsAll(Arrays.asList(s));
    }

    /** The order list on page i of the order tab. */
    private static RecyclerView orders(MainActivity a, int page) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.serving_list);
    }

    /** The latest dialog made by DialogHelper; its button with the given id is pressed. */
    static void press(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().findViewById(button).performClick();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_title)).getText().toString();
    }

    private JSONObject user(String id) {
        return server.find("users", "user_id", id);
    }

    @Test
    public void fleetOwnerHomeTabs() throws Exception {
        MainActivity a = home(this, "13800000001", "fleet123").get();
        // orders in service, waiting, and history with paging
        waitUntil(() -> shows(orders(a, 0), "东京", "大阪", "服务中", "¥12000", "导游    李司导"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_icon).getVisibility());
        ((RadioGroup) a.findViewById(R.id.group)).check(1);
        waitUntil(() -> shows(orders(a, 1), "成田机场", "待指派", "未指派导游", "京都", "未开始"));
        ((RadioGroup) a.findViewById(R.id.group)).check(2);
        waitUntil(() -> orders(a, 2) != null && orders(a, 2).getAdapter().getItemCount() == 5 + 1);
        RecyclerView history = orders(a, 2);
        assertTrue(shows(history, "银座", "已完成"));
        clickFooter(history);
        waitUntil(() -> history.getAdapter().getItemCount() == 6 + 1);
        clickFooter(history);
        waitUntil(() -> shows(history, "暂无更多内容"));
        assertEquals(7, history.getAdapter().getItemCount());

        // the fleet's members
        click(a, R.id.center_layout);
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "(2)", "李司导", "13800000002", "陈司导"));
        assertEquals("车队", text(a, R.id.center_title));
        assertEquals(View.GONE, a.findViewById(R.id.logo).getVisibility());
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "张车队"));

        // the partners' grid and the unread badge
        click(a, R.id.earth_layout);
        assertEquals("全球合伙人", text(a, R.id.center_title));
        assertEquals(View.GONE, a.findViewById(R.id.right_icon).getVisibility());
        waitUntil(() -> shows(a.findViewById(R.id.global_grid), "公告", "地球村", "规则标准", "荣誉榜", "培训中心", "车导宝典"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.global_count).getVisibility());

        // the personal centre with its completion rate; settings behind the right icon
        click(a, R.id.user_center_layout);
        assertEquals("个人中心", text(a, R.id.center_title));
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "张车队", "车队ID：T100", "13800000001"));
        waitUntil(() -> text(a, R.id.complete_text).matches("信息完成度：\\d+%"));
        assertEquals("66%", text(a, R.id.credentials_rate));
        click(a, R.id.right_icon);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the device was bound to the account
        assertEquals("1", server.find("devices", "regist_id", "device-7f3a").getString("user_id"));
    }

    private void clickFooter(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.findViewById(R.id.footer_text) != null);
        list.findViewById(R.id.footer_text).performClick();
    }

    @Test
    public void driverGuideHomeTabs() throws Exception {
        // the guide's booking B1003 falls on today, so it is in the month the calendar opens on
        JSONObject b = server.find("bookings", "booking_id", "B1003");
        b.put("start_time", LocalDate.now() + " 08:00");
        b.put("end_time", LocalDate.now() + " 18:00");
        MainActivity a = home(this, "13800000002", "guide123").get();
        waitUntil(() -> shows(orders(a, 0), "东京", "服务中"));
        assertFalse(texts(orders(a, 0)).contains("¥12000"));

        click(a, R.id.center_layout);
        assertEquals("日程", text(a, R.id.center_title));
        assertEquals("日程管理", text(a, R.id.right_text));
        assertEquals(View.GONE, a.findViewById(R.id.right_icon).getVisibility());
        LocalDate today = LocalDate.now();
        waitUntil(() -> text(a, R.id.date_text).equals(today.getYear() + "年" + today.getMonthValue() + "月"));
        // wait for the month's data, then tap today
        waitUntil(() -> {
            tapDay((MonthDateView) a.findViewById(R.id.monthDateView), today);
            return shows(a.findViewById(R.id.content_list), "订单号：B1003");
        });
        ListView list = (ListView) a.findViewById(R.id.content_list);
        String first = texts(list).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, "订单号：" + detail.getStringExtra("booking_id"));
        click(a, R.id.right_text);
        assertEquals(CalendarManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        click(a, R.id.user_center_layout);
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "李司导", "13800000002", "张车队"));
        waitUntil(() -> text(a, R.id.complete_text).matches("信息完成度：\\d+%"));
    }

    private static void tapDay(MonthDateView v, LocalDate day) {
        int first = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        int index = day.getDayOfMonth() + first - 1;
        float x = v.getWidth() / 7f * (index % 7 + 0.5f);
        float y = v.getHeight() / 6f * (index / 7 + 0.5f);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
