/*
 * Tests the home screen and the screens reached from it. This covers the order tabs with paging,
 * caching and retries, the fleet, partners and personal-centre tabs, and invites by contacts or
 * WeChat. It also covers syncing orders to the phone calendar, settings and log-out, leaving with
 * Back, first-launch coach marks, and an opened push notification. Most tests log in through the
 * log-in screen with home(), which builds MainActivity from the Intent that screen started. The
 * two content providers at the end answer the app's contacts and calendar calls from memory, and
 * the calendar tests read back what the app wrote.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.telrivo.haihuilai.haihuilai.Activity.AboutOurActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CalendarManagerActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ContactsActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.AddPointActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CarInfoListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.CredentialsActivity;
import com.telrivo.haihuilai.haihuilai.Activity.FleetSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceAreaActivity;
import com.telrivo.haihuilai.haihuilai.Activity.UserIncomeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SettingActivity;
import com.telrivo.haihuilai.haihuilai.Activity.StartActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WelcomeActivity;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;
import com.telrivo.haihuilai.haihuilai.Utils.UserStateUtil;
import com.telrivo.haihuilai.haihuilai.Views.dialog.SelectListDialog;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Tall screen: the order rows are tall and every row of a page is checked. */
@Config(qualifiers = "h2000dp")
public class HomeTest extends AppTestBase {

    @Before
    public void device() throws Exception {
        // the device's part: its id, and no WeChat share or leftover Back press from another test
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7f3a");
        // lastSentReq is static, so it is cleared before each test and only this test's share can
        // set it.
        WXAPIFactory.lastSentReq = null;
        // isExit is a static field of MainActivity. Reflection resets it so that a first Back
        // press in another test cannot turn this test's first press into an exit.
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("isExit");
        f.setAccessible(true);
        f.set(null, false);
    }

    /** Logs in on the log-in screen and opens the home screen it starts. */
    static ActivityController<MainActivity> home(AppTestBase t, String mobile, String password) throws Exception {
        // peekNextStartedActivity leaves the Intent queued; getNextStartedActivity then consumes
        // it to build the home screen.
        Activity login = login(mobile, password);
        t.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** The order list on page i of the order tab. */
    private static RecyclerView orders(MainActivity a, int page) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // The pager's fragment for that page has no view until the pager has created the page;
        // this returns null then, so callers wait on it.
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        return f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.serving_list);
    }

    @Test
    public void fleetOwnerHomeTabs() throws Exception {
        MainActivity a = home(this, "13800000001", "fleet123").get();
        // orders in service, waiting, and history with paging
        waitUntil(() -> shows(orders(a, 0), "纽约", "时代广场", "服务中", "¥2500", "导游    李司导"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.logo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_icon).getVisibility());
        ((RadioGroup) a.findViewById(R.id.group)).check(1);
        waitUntil(() -> shows(orders(a, 1), "成田机场", "待指派", "未指派导游", "京都", "即将开始"));
        ((RadioGroup) a.findViewById(R.id.group)).check(2);
        // History first shows five orders plus the footer row. Each footer click loads one more
        // page: 6 + 1 rows, then the no-more text with 7 rows in all.
        waitUntil(() -> orders(a, 2) != null && orders(a, 2).getAdapter().getItemCount() == 5 + 1);
        RecyclerView history = orders(a, 2);
        assertTrue(shows(history, "银座", "已结束"));
        clickFooter(history);
        waitUntil(() -> history.getAdapter().getItemCount() == 6 + 1);
        clickFooter(history);
        waitUntil(() -> shows(history, "暂无更多内容"));
        assertEquals(7, history.getAdapter().getItemCount());

        // the fleet's members
        click(a, R.id.center_layout);
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "(1)", "李司导", "13800000002"));
        assertEquals("车队", text(a, R.id.center_title));
        assertEquals(View.GONE, a.findViewById(R.id.logo).getVisibility());
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "张车队"));

        // the partners' grid and the unread badge
        click(a, R.id.earth_layout);
        assertEquals("全球合伙人", text(a, R.id.center_title));
        assertEquals(View.GONE, a.findViewById(R.id.right_icon).getVisibility());
        waitUntil(() -> shows(a.findViewById(R.id.global_grid), "公告", "地球村", "规则标准", "荣誉榜", "培训中心", "车导宝典"));
        // The unread badge on the partners tab is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.global_count).getVisibility());

        // the personal centre with its completion rate; settings behind the right icon
        click(a, R.id.user_center_layout);
        assertEquals("个人中心", text(a, R.id.center_title));
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "张车队", "车队ID：T100", "13800000001"));
        // The completion rate arrives later than the tab, so it is awaited as any whole
        // percentage.
        waitUntil(() -> text(a, R.id.complete_text).matches("信息完成度：\\d+%"));
        assertTrue(text(a, R.id.credentials_rate).matches("\\d+%"));
        click(a, R.id.right_icon);
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the personal centre's rows open the fleet's screens
        Object[][] rows = {{R.id.fleet_info_layout, FleetSpaceDetailActivity.class}, {R.id.user_income_layout, UserIncomeActivity.class},
                {R.id.cars_number, CarInfoListActivity.class}, {R.id.credentials, CredentialsActivity.class},
                {R.id.add_point, AddPointActivity.class}, {R.id.service_area, ServiceAreaActivity.class}};
        for (Object[] row : rows) {
            click(a, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // the device was bound to the account
        assertEquals("1", server.find("devices", "regist_id", "device-7f3a").getString("user_id"));
    }

    private void clickFooter(RecyclerView list) throws Exception {
        // Scrolls to the last adapter position so the footer gets bound, then waits for its view
        // before clicking, since it is null until laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.findViewById(R.id.footer_text) != null);
        list.findViewById(R.id.footer_text).performClick();
    }

    @Test
    public void driverGuideHomeTabs() throws Exception {
        // the guide's order B503 falls on today, so it is in the month the calendar opens on
        server.find("bookings", "booking_id", "B503").put("start_date", LocalDate.now().toString());
        ActivityController<MainActivity> c = home(this, "13800000002", "guide123");
        MainActivity a = c.get();
        waitUntil(() -> shows(orders(a, 0), "纽约", "服务中"));
        // A guide's order rows show no price.
        assertFalse(texts(orders(a, 0)).contains("¥2500"));

        click(a, R.id.center_layout);
        assertEquals("日程", text(a, R.id.center_title));
        assertEquals("日程管理", text(a, R.id.right_text));
        assertEquals(View.GONE, a.findViewById(R.id.right_icon).getVisibility());
        LocalDate today = LocalDate.now();
        waitUntil(() -> text(a, R.id.date_text).equals(today.getYear() + "年" + today.getMonthValue() + "月"));
        // the month's data lists today's orders (today is selected)
        waitUntil(() -> shows(a.findViewById(R.id.content_list), "订单号：B503"));
        ListView list = (ListView) a.findViewById(R.id.content_list);
        // The first row's text is kept so the opened order can be checked against it.
        String first = texts(list).get(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, "订单号：" + detail.getStringExtra("booking_id"));
        click(a, R.id.right_text);
        assertEquals(CalendarManagerActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // two taps back before the answer go back one month, the one answered
        click(a, R.id.iv_left);
        click(a, R.id.iv_left);
        settle();
        assertEquals(today.minusMonths(1).getYear() + "年" + today.minusMonths(1).getMonthValue() + "月", text(a, R.id.date_text));

        click(a, R.id.user_center_layout);
        waitUntil(() -> shows(a.findViewById(R.id.fragment_center), "李司导", "13800000002", "张车队"));
        waitUntil(() -> text(a, R.id.complete_text).matches("信息完成度：\\d+%"));
        // a month answered after the home screen is gone is dropped
        click(a, R.id.center_layout);
        click(a, R.id.iv_left);
        // The screen is destroyed while the month request is still open; settle() then delivers
        // the answer to a destroyed screen, and the test expects no crash.
        c.pause().stop().destroy();
        settle();
    }

    /** n copies of an order of the fleet owner, for one more page. */
    private void copies(String booking, int n) {
        // Each copy clones the seeded booking and gives it the id "<booking>-i". It is then
        // appended to the server's bookings, so it lands in the same tab.
        for (int i = 0; i < n; i++) {
            com.alibaba.fastjson.JSONObject b = (com.alibaba.fastjson.JSONObject) server.find("bookings", "booking_id", booking).clone();
            b.put("booking_id", booking + "-" + i);
            server.list("bookings").add(b);
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void orderTabsAskEachPageOnceAndAFailedPageAgain() throws Exception {
        reset(DBUtil.class, "dBUtil");   // no orders kept by another test
        reset(DBUtil.class, "db");
        copies("B507", 5);   // in service: 5 + 3
        copies("B501", 2);   // waiting: 5 + 1
        copies("B508", 5);   // history: 5 + 5 + 1
        MainActivity a = home(this, "13800000001", "fleet123").get();
        // Pages hold five orders; the extra 1 is the footer row.
        waitUntil(() -> orders(a, 0) != null && orders(a, 0).getAdapter().getItemCount() == 5 + 1);
        RecyclerView serving = orders(a, 0);
        // scrolling on before the answer asks for page 2 once
        serving.scrollBy(0, 100000);
        serving.scrollBy(0, -50);
        serving.scrollBy(0, 50);
        waitUntil(() -> serving.getAdapter().getItemCount() == 8 + 1);
        settle();
        serving.scrollToPosition(8);
        waitUntil(() -> serving.findViewById(R.id.footer_text) != null);
        // The footer below the eighth order does not yet report that there is nothing more.
        assertFalse("暂无更多内容".equals(text(serving, R.id.footer_text)));

        // a page that failed is asked again: from the footer
        ((RadioGroup) a.findViewById(R.id.group)).check(1);
        waitUntil(() -> orders(a, 1) != null && orders(a, 1).getAdapter().getItemCount() == 5 + 1);
        settle();
        RecyclerView waiting = orders(a, 1);
        // An offline footer click fails. Back online, the same footer asks for page 2 again and
        // the one extra waiting order arrives (6 + 1).
        offline();
        clickFooter(waiting);
        settle();
        online();
        clickFooter(waiting);
        waitUntil(() -> waiting.getAdapter().getItemCount() == 6 + 1);

        // and by scrolling
        ((RadioGroup) a.findViewById(R.id.group)).check(2);
        waitUntil(() -> orders(a, 2) != null && orders(a, 2).getAdapter().getItemCount() == 5 + 1);
        settle();
        RecyclerView history = orders(a, 2);
        // The offline scroll to the end fails. Back online, scrolling up and down asks again, and
        // the second page of five arrives (10 + 1).
        offline();
        history.scrollBy(0, 100000);
        settle();
        online();
        history.scrollBy(0, -50);
        history.scrollBy(0, 50);
        waitUntil(() -> history.getAdapter().getItemCount() == 10 + 1);
    }

    @Test
    public void orderTabsOfflineShowTheirCacheAndAnswersAfterTheScreenIsGoneAreDropped() throws Exception {
        reset(DBUtil.class, "dBUtil");
        reset(DBUtil.class, "db");
        ActivityController<MainActivity> c = home(this, "13800000001", "fleet123");
        // Both tabs are loaded once while online, so each has orders to keep.
        waitUntil(() -> shows(orders(c.get(), 0), "纽约"));
        RadioGroup tabs = (RadioGroup) c.get().findViewById(R.id.group);
        tabs.check(2);
        waitUntil(() -> orders(c.get(), 2) != null && shows(orders(c.get(), 2), "银座"));
        settle();
        // no orders any more; the tabs' answers come after the screen was closed
        server.list("bookings").clear();
        // With the bookings gone, switching tabs and then destroying the screen makes the empty
        // answers arrive after it is closed; they must not replace what the tabs had.
        tabs.check(1);
        tabs.check(2);
        c.pause().stop().destroy();
        settle();

        // offline, the tabs show the orders they last had
        shadowOf((android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shows(orders(b, 0), "纽约"));
        ((RadioGroup) b.findViewById(R.id.group)).check(2);
        waitUntil(() -> orders(b, 2) != null && shows(orders(b, 2), "银座"));
    }

    @Test
    public void personalCentreRowsWaitForTheProfile() throws Exception {
        reset(DBUtil.class, "dBUtil");
        reset(DBUtil.class, "db");
        // The profile request is refused, so the income row of the personal centre must start
        // nothing without a profile.
        refuse("GET", "/app/accounts/user_info");
        storeLogin("13800000001", "reviewed");
        MainActivity fleet = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(fleet, R.id.user_center_layout);
        settle();
        click(fleet, R.id.user_income_layout);
        assertNull(shadowOf(fleet).getNextStartedActivity());

        storeLogin("13800000002", "reviewed");
        // UserStateUtil's static instance is reset so the guide's state is read afresh and not the
        // fleet owner's.
        reset(UserStateUtil.class, "userStateUtil");
        MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(guide, R.id.user_center_layout);
        settle();
        click(guide, R.id.fleet_layout);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheFleetListCame() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // The driver_suppliers answer is held on a latch; await returns on countDown or after five
        // seconds, and an empty list is then returned.
        server.on("GET", "/app/driver_suppliers", call -> {
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ArrayList<>();
        });
        storeLogin("13800000001", "reviewed");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.center_layout);
        idle();
        // The screen is destroyed before the answer is released; settle() then lets the answer
        // reach the destroyed screen.
        c.pause().stop().destroy();
        answer.countDown();
        settle();
    }

    /** The invite choice dialog of the fleet tab: item i picked. */
    private static void invite(MainActivity a, int item) {
        click(a, R.id.center_layout);
        click(a, R.id.right_icon);
        // idle() lets the dialog fragment be added before it is looked up by its tag.
        idle();
        SelectListDialog d = (SelectListDialog) a.getSupportFragmentManager().findFragmentByTag("SelectListDialog");
        ListView list = (ListView) d.getDialog().findViewById(R.id.dialog_format_list);
        // The item shown at the given position must equal that entry of the invite_list resource.
        assertEquals(Arrays.asList(a.getResources().getStringArray(R.array.invite_list)).get(item), list.getAdapter().getItem(item));
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void inviteFromContacts() throws Exception {
        // The contacts provider is registered under com.android.contacts, and READ_CONTACTS is
        // granted, before the home screen is opened.
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity a = home(this, "13800000001", "fleet123").get();
        invite(a, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ContactsActivity.class.getName(), open.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(ContactsActivity.class, open).setup().get();
        ListView list = (ListView) c.findViewById(R.id.contacts_list);
        assertTrue(shows(list, "王五", "13900000005", "赵六", "13900000006"));
        // Row 1 is the second contact. The SMS goes to that number and carries the fleet's invite
        // link with team_id=T100.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
        Intent sms = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000006", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("https://www.tripapp.example/invite?team_id=T100"));
    }

    @Test
    public void inviteChoiceSurvivesRecreation() throws Exception {
        ActivityController<MainActivity> home = home(this, "13800000001", "fleet123");
        click(home.get(), R.id.center_layout);
        click(home.get(), R.id.right_icon);
        idle();
        // recreate rebuilds the activity. The dialog fragment is found again by its tag, with the
        // invite entries still in its list.
        home.recreate();
        SelectListDialog d = (SelectListDialog) home.get().getSupportFragmentManager().findFragmentByTag("SelectListDialog");
        ListView list = (ListView) d.getDialog().findViewById(R.id.dialog_format_list);
        assertEquals(Arrays.asList(home.get().getResources().getStringArray(R.array.invite_list)).get(1), list.getAdapter().getItem(1));
    }

    @Test
    public void inviteByWeChat() throws Exception {
        MainActivity a = home(this, "13800000001", "fleet123").get();
        invite(a, 1);
        waitUntil(() -> WXAPIFactory.lastSentReq != null);
        // The WeChat share is titled with the fleet's name and links to the invite page for team
        // T100.
        assertEquals("邀请您加入张车队", WXAPIFactory.lastSentReq.message.title);
        assertEquals("https://www.tripapp.example/invite?team_id=T100",
                ((WXWebpageObject) WXAPIFactory.lastSentReq.message.mediaObject).webpageUrl);
    }

    @Test
    public void unreviewedFleetCannotInvite() throws Exception {
        MainActivity a = home(this, "13800000004", "reject123").get();
        click(a, R.id.center_layout);
        click(a, R.id.right_icon);
        // An account not yet reviewed gets a message dialog, and no choice dialog is added.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("账号还未审核通过，无法邀请成员。", shadowOf(d).getMessage().toString());
        assertNull(a.getSupportFragmentManager().findFragmentByTag("SelectListDialog"));
    }

    @Test
    public void calendarSyncAtThePrompt() throws Exception {
        // The calendar provider is registered under com.android.calendar, with read and write
        // permission granted, before logging in.
        CalendarProvider cal = Robolectric.buildContentProvider(CalendarProvider.class).create("com.android.calendar").get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home(this, "13800000001", "fleet123");
        // first the reminder of the unuploaded opinion form, then the offer to sync
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("意见单"));
        assertEquals("您有1个已完成的订单还未上传意见单，请尽快上传。", dialogText());
        press(R.id.btn_sure);
        // Accepting the offer records a calendar sync for this device's id and turns calendar_open
        // on for the user.
        waitUntil(() -> dialogText().startsWith("新增手机日历同步功能"));
        press(R.id.btn_sure);
        waitUntil(() -> server.find("calendar_syncs", "uid", "device-7f3a") != null);
        assertTrue(user("13800000001").getBooleanValue("calendar_open"));
        // the fleet's seven orders not yet served, each with its reminder
        List<String> titles = cal.column("events", "title");
        // column reads values in insertion order. Each of the seven events has one reminder row,
        // and each reminder is 60 minutes.
        assertEquals(7, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("接机 东京-成田机场（订单号B501）", "包车 纽约-时代广场（订单号B507）")));
        assertEquals(Arrays.asList("60", "60", "60", "60", "60", "60", "60"), cal.column("reminders", "minutes"));
    }

    @Test
    public void calendarSwitchInSettings() throws Exception {
        CalendarProvider cal = Robolectric.buildContentProvider(CalendarProvider.class).create("com.android.calendar").get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        storeLogin("13800000002");
        // calendar_open is set on the server, so the switch shows the open icon once settings has
        // loaded it.
        user("13800000002").put("calendar_open", true);
        Activity s = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
        View sw = s.findViewById(R.id.calender_switch);
        waitUntil(() -> icon(sw) == R.mipmap.calender_open);
        // Turning the switch off clears the flag and leaves no event rows.
        sw.performClick();
        waitUntil(() -> icon(sw) == R.mipmap.calender_close);
        assertFalse(user("13800000002").getBooleanValue("calendar_open"));
        assertTrue(cal.column("events", "title").isEmpty());
        // Turning it on again records a sync and writes the guide's five events.
        sw.performClick();
        waitUntil(() -> server.find("calendar_syncs", "uid", "device-7f3a") != null);
        assertEquals(R.mipmap.calender_open, icon(sw));
        assertTrue(user("13800000002").getBooleanValue("calendar_open"));
        List<String> titles = cal.column("events", "title");
        assertEquals(5, titles.size());
        assertTrue(titles.contains("包车 京都-岚山（订单号B503）"));
    }

    private static int icon(View v) {
        // Reads the resource id the switch's drawable was made from, so its state can be compared
        // with the two mipmap ids.
        return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void calendarPermissionRefusedTurnsSyncOff() throws Exception {
        // reading the calendar was granted, writing it was not
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        user("13800000002").put("calendar_open", true);
        MainActivity a = home(this, "13800000002", "guide123").get();
        // The missing WRITE_CALENDAR is requested. The test answers it with DENIED through
        // onRequestPermissionsResult, using the activity's own request code.
        waitUntil(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // The refusal brings up the calendar-permission prompt. Confirming it turns sync off with
        // a toast and clears the flag.
        assertTrue(dialogText().startsWith("手机日历权限未开"));
        press(R.id.btn_sure);
        waitUntil(() -> "日历已关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user("13800000002").getBooleanValue("calendar_open"));

        // switching it on in the settings asks for writing too
        Activity s = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
        View sw = s.findViewById(R.id.calender_switch);
        // Settings opens with the switch off, and tapping it asks again for WRITE_CALENDAR.
        waitUntil(() -> icon(sw) == R.mipmap.calender_close);
        sw.performClick();
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(s).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void logOutFromSettingsAndAbout() throws Exception {
        ActivityController<MainActivity> home = home(this, "13800000001", "fleet123");
        MainActivity a = home.get();
        // Waits for the device to be registered first, so the log-out can be seen to remove it.
        waitUntil(() -> server.find("devices", "regist_id", "device-7f3a") != null);
        click(a, R.id.user_center_layout);
        click(a, R.id.right_icon);
        Activity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();

        click(s, R.id.about_our);
        Intent about = shadowOf(s).getNextStartedActivity();
        assertEquals(AboutOurActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("版本号：V1.0.0", text(Robolectric.buildActivity(AboutOurActivity.class, about).setup().get(), R.id.version));

        // Confirming log-out starts the start screen, finishes both settings and home, unbinds the
        // device, and clears the stored login and user state.
        click(s, R.id.out_login);
        assertEquals("确认退出登录吗？", dialogText());
        press(R.id.btn_sure);
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(StartActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertTrue(a.isFinishing());
        assertNull(server.find("devices", "regist_id", "device-7f3a"));
        SharePrefenceUtil sp = new SharePrefenceUtil(app());
        assertFalse(sp.readBoolean("haveLogin"));
        assertTrue(sp.read("user_states") == null || sp.read("user_states").isEmpty());
    }

    @Test
    public void backTwiceLeavesTheApp() throws Exception {
        MainActivity a = home(this, "13800000001", "fleet123").get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back shows the press-again toast and keeps the activity open.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // System.exit is stopped by a security manager (Java 17 allows one)
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only exit is blocked. checkExit turns
        // System.exit(status) into an exception carrying that status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            org.junit.Assert.fail("the second Back should end the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The earlier manager is restored in finally, whether or not exit was caught.
            System.setSecurityManager(before);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void coachMarksAndSyncOfferOnlyOnFirstLaunch() throws Exception {
        MainActivity a = home(this, "13800000001", "fleet123").get();
        View lead = a.findViewById(R.id.show_lead);
        assertEquals(View.VISIBLE, lead.getVisibility());
        // Four taps step through the coach marks and hide them.
        for (int i = 0; i < 4; i++) {
            lead.performClick();
        }
        assertEquals(View.GONE, lead.getVisibility());
        // First comes the opinion-form reminder, then the sync offer, which is declined with
        // cancel.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("意见单"));
        press(R.id.btn_sure);
        waitUntil(() -> dialogText().startsWith("新增手机日历同步功能"));
        press(R.id.btn_cancel);
        // ShadowDialog.reset forgets the dialogs shown so far, so the next launch's dialogs become
        // the latest.
        ShadowDialog.reset();

        // next launch: neither the order tab's guide nor the offer comes back
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.show_lead).getVisibility());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("意见单"));
        press(R.id.btn_sure);
        // 300 ms and idle() give a sync offer time to appear; if the latest dialog is still the
        // reminder, none came.
        Thread.sleep(300);
        idle();
        assertTrue(dialogText().contains("意见单"));
    }

    @Test
    public void openedPushNotificationBringsTheAppForward() {
        // The broadcast carries the push SDK's notification-opened action, with the app's package
        // as category and target; the receiver starts the welcome screen.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.addCategory("com.telrivo.haihuilai.haihuilai");
        opened.setPackage(app().getPackageName());
        app().sendBroadcast(opened);
        idle();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** The phone's contacts (the device's part): two people with a number. */
    public static class ContactsProvider extends DeviceProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query returns the same two people, whatever the URI, selection or order. Each
            // requested column gets the name when it is display_name and the number otherwise.
            MatrixCursor c = new MatrixCursor(projection);
            String[][] people = {{"王五", "13900000005"}, {"赵六", "13900000006"}};
            for (String[] p : people) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals("display_name") ? p[0] : p[1];
                }
                c.addRow(row);
            }
            return c;
        }
    }

    /** The phone's calendar (the device's part): tables of rows by the first path segment; selections "a=? AND b=?". */
    public static class CalendarProvider extends DeviceProvider {
        /**
         * Rows per table, keyed by the URI's first path segment.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();
        /**
         * Last _id handed out; one counter shared by all tables.
         */
        private long ids;

        List<String> column(String table, String column) {
            // Values of one column in insertion order, with null for a row that lacks the column.
            List<String> out = new ArrayList<>();
            for (ContentValues v : rows(table)) {
                out.add(v.getAsString(column));
            }
            return out;
        }

        private List<ContentValues> rows(String table) {
            // A table is created empty on first use, so reading an unknown table gives no rows
            // instead of null.
            if (!tables.containsKey(table)) {
                tables.put(table, new ArrayList<>());
            }
            return tables.get(table);
        }

        private static boolean matches(ContentValues v, String selection, String[] args) {
            // A null selection matches every row.
            if (selection == null) {
                return true;
            }
            // Splits the selection on " AND " and strips "=?" to get each column, compared with
            // the argument at the same index. For example, "calendar_id=? AND title=?" with
            // {"1","x"} needs calendar_id "1" and title "x". args needs one entry per part.
            String[] parts = selection.split(" AND ");
            for (int i = 0; i < parts.length; i++) {
                // Values are compared in their string form, so a stored number matches its decimal
                // text.
                if (!args[i].equals(v.getAsString(parts[i].replace("=?", "").trim()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues v : rows(uri.getPathSegments().get(0))) {
                if (matches(v, selection, args)) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // Only the requested columns are copied; a column the row lacks is null.
                        row[i] = v.get(projection[i]);
                    }
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues v = new ContentValues(values);
            // The values are copied before _id is added, so the caller's ContentValues is left
            // unchanged.
            v.put("_id", ++ids);
            rows(uri.getPathSegments().get(0)).add(v);
            // The returned URI has any query parameters removed and the new id appended.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), ids);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> rows = rows(uri.getPathSegments().get(0));
            int n = rows.size();
            rows.removeIf(v -> matches(v, selection, args));
            // The removed count is the table size before removeIf minus the size after.
            return n - rows.size();
        }
    }
}
