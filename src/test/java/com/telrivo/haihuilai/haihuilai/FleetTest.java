/*
 * Exercises the fleet flows for each role. A driver-guide finds a fleet by its captain's name or
 * joins by team id, and a refused guide names a fleet and resubmits. A captain views guide
 * statistics, a member's calendar, phone, profile and certification, and removes a member. Each
 * test stores a login, opens activities through Robolectric and passes on the Intent each screen
 * started. Results are checked on screen and in the test server's user and driver_suppliers
 * records. Several tests cut the network or hold answers back to check that late or missing data
 * leaves a screen as it was.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.ext.tools.HttpTools;
import com.telrivo.haihuilai.haihuilai.Activity.FleetInfoActivitry;
import com.telrivo.haihuilai.haihuilai.Activity.GuideAuthenticateActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideOrderActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideOrderListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.JoinFleetActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SearchFleetActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TransactionStatusActivity;
import com.telrivo.haihuilai.haihuilai.Utils.DBUtil;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/** The fleet: a member and removing him (captain), joining one (driver-guide), guide statistics. */
public class FleetTest extends AppTestBase {

    @Test
    public void guideFindsFleetByCaptainAndJoinsFromPersonalCentre() throws Exception {
        // The login is stored without a review status; this guide has no fleet, so the personal
        // centre shows the join prompt.
        storeLogin("13800000062");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.user_center_layout);
        waitUntil(() -> "点击加入".equals(text(home, R.id.fleet_name)));
        click(home, R.id.fleet_layout);
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchFleetActivity.class.getName(), toSearch.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchFleetActivity.class, toSearch).setup().get();
        type(search, R.id.fleet_name_edt, "张");
        ListView list = search.findViewById(R.id.fleet_name_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Clicking the only match through the shadow list opens that fleet's info screen.
        shadowOf(list).performItemClick(0);
        Activity info = Robolectric.buildActivity(FleetInfoActivitry.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("张车队", text(info, R.id.caption_name));
        assertEquals("T100", text(info, R.id.fleet_id));
        assertEquals("东京、大阪", text(info, R.id.service_area));
        assertEquals("申请加入", text(info, R.id.next_step));
        // Applying from the info screen and confirming closes both the info and the search screen.
        // It also sets the fleet name on the home screen, which was not rebuilt.
        click(info, R.id.next_step);
        sure();
        waitUntil(info::isFinishing);
        assertTrue(search.isFinishing());
        assertEquals("张车队", text(home, R.id.fleet_name));
        assertEquals("T100", user("13800000062").getString("team_id"));
        // The join is recorded twice: team_id on the user, and on the server's driver supplier row
        // for user_id 62.
        assertEquals("T100", server.find("driver_suppliers", "user_id", "62").getString("team_id"));
    }

    @Test
    public void searchWithoutMatchShowsNoResult() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity search = open(SearchFleetActivity.class, new Intent());
        type(search, R.id.fleet_name_edt, "无此人");
        waitUntil(() -> "无搜索结果".equals(text(search, R.id.no_result_msg)));
    }

    @Test
    public void anOlderEmptyAnswerDoesNotClearNewerResults() throws Exception {
        storeLogin("13800000002", "reviewed");
        Activity search = open(SearchFleetActivity.class, new Intent());
        ListView list = search.findViewById(R.id.fleet_name_list);
        type(search, R.id.fleet_name_edt, "张车队");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        settle();
        // The HTTP executor is read by reflection so the test can see when the request for the
        // unmatched query has run.
        Field f = HttpTools.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor http = (ThreadPoolExecutor) f.get(null);
        long done = http.getCompletedTaskCount();
        type(search, R.id.fleet_name_edt, "无此人");
        // Polls up to 1000 times, 10 ms apart (about 10 seconds), until one more task has
        // completed.
        for (int i = 0; i < 1000 && http.getCompletedTaskCount() == done; i++) {
            Thread.sleep(10); // its answer waits on the main thread
        }
        // Offline, the next query for the fleet gets no answer. One row at the end therefore means
        // the queued empty answer for the older query was not applied.
        offline();
        type(search, R.id.fleet_name_edt, "张车队");
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void guideJoinsByTeamId() throws Exception {
        storeLogin("13800000062", "reviewed");
        Activity a = open(JoinFleetActivity.class, new Intent());
        // An empty id is refused with a toast before any confirm dialog.
        click(a, R.id.join);
        assertEquals("车队ID不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.fleet_id_edt, "T999");
        click(a, R.id.join);
        // sure() confirms the join; the server then answers that no such fleet exists.
        sure();
        waitUntil(() -> "没有这个车队".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.fleet_id_edt, "T100");
        click(a, R.id.join);
        sure();
        waitUntil(a::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // The screen finishes with RESULT_OK, and the new team_id is on the server user.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("T100", user("13800000062").getString("team_id"));
    }

    @Test
    public void guideInAFleetCannotJoinAnother() throws Exception {
        // User 2 already belongs to T100, as memberWithOrderInServiceStays also relies on.
        storeLogin("13800000002", "reviewed");
        Activity a = open(JoinFleetActivity.class, new Intent());
        type(a, R.id.fleet_id_edt, "T100");
        click(a, R.id.join);
        sure();
        waitUntil(() -> "已经加入过车队".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedGuideNamesFleetAndResubmits() throws Exception {
        storeLogin("13800000003", "refused");
        // The refused status is set on the server user as well as in the stored login.
        user("13800000003").put("review_status", "refused");
        Activity search = open(SearchFleetActivity.class, new Intent());
        type(search, R.id.fleet_name_edt, "张车队");
        ListView list = search.findViewById(R.id.fleet_name_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Activity info = Robolectric.buildActivity(FleetInfoActivitry.class, shadowOf(search).getNextStartedActivity()).setup().get();
        click(info, R.id.next_step);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Naming the fleet stores it as sub_team_id and leaves team_id unset.
        assertEquals("T100", user("13800000003").getString("sub_team_id"));
        assertNull(user("13800000003").getString("team_id"));
        // Confirming the dialog resubmits, which sets the account back to pending_review.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pending_review", user("13800000003").getString("review_status"));
    }

    @Test
    public void captainSeesGuideStatisticsAndTheOrdersOfOneGuide() throws Exception {
        storeLogin("13800000063", "reviewed");
        Activity a = open(GuideOrderActivity.class, new Intent());
        ListView list = a.findViewById(R.id.guide_order_list);
        // The list has a header, so rows are counted on the wrapped adapter, which leaves the
        // header out.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits for the first answer, rows or the empty message, before the dates change.
        waitUntil(() -> rows.getCount() > 0 || "无数据".equals(text(a, R.id.no_result_msg)));
        pickDate(a, R.id.from_date, 2026, 11, 1);
        pickDate(a, R.id.to_date, 2026, 11, 30);
        assertEquals("2026-11-01", text(a, R.id.from_date));
        click(a, R.id.search);
        // Two guide rows over three orders in that month; the second row passes its guide's id and
        // order count as extras.
        waitUntil(() -> list.getVisibility() == View.VISIBLE && rows.getCount() == 2);
        assertEquals("总共完成了3订单", text(a, R.id.order_count));
        assertEquals("¥2500", text(a, R.id.order_money));

        shadowOf(list).performItemClick(1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals("DS64", row.getStringExtra("id"));
        assertEquals("2", row.getStringExtra("order_count"));
        Activity orders = Robolectric.buildActivity(GuideOrderListActivity.class, row).setup().get();
        ListView ordersList = orders.findViewById(R.id.order_list);
        waitUntil(() -> ordersList.getAdapter().getCount() == 2);
        // The orders screen is titled with the guide's name and totals that guide's money.
        assertEquals("孙司导", text(orders, R.id.center_title));
        assertEquals("¥2000", text(orders, R.id.order_money));
        shadowOf(ordersList).performItemClick(1);
        Intent order = shadowOf(orders).getNextStartedActivity();
        // An order row opens the transaction status screen with the booking id.
        assertEquals(TransactionStatusActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("B602", order.getStringExtra("id"));

        // A month with no orders hides the list and shows the empty message.
        pickDate(a, R.id.from_date, 2025, 11, 1);
        pickDate(a, R.id.to_date, 2025, 11, 30);
        click(a, R.id.search);
        waitUntil(() -> list.getVisibility() == View.GONE && "无数据".equals(text(a, R.id.no_result_msg)));
    }

    @Test
    public void tapsBeforeTheDataCameDoNothing() throws Exception {
        storeLogin("13800000001", "reviewed");
        // reset clears the static fields dBUtil and db of DBUtil, so no earlier test's data is at
        // hand. Offline, nothing arrives either.
        reset(DBUtil.class, "dBUtil");
        reset(DBUtil.class, "db");
        offline();
        Activity assign = open(GuideListActivity.class, new Intent().putExtra("booking_id", "B501"));
        Activity stats = open(GuideOrderActivity.class, new Intent());
        settle();
        // With no data, the assign screen's fleet row and a statistics row must start no activity
        // when tapped.
        click(assign, R.id.fleet_layout);
        ((ListView) stats.findViewById(R.id.guide_order_list)).performItemClick(null, 0, 0);
        assertNull(next(stats));
    }

    @Test
    public void memberCalendarShowsTodayAndStepsOnceForADoubleTap() throws Exception {
        storeLogin("13800000063", "reviewed");
        // B601 is moved to today so that it falls on the selected day of the month the calendar
        // opens on.
        server.find("bookings", "booking_id", "B601").put("start_date",
                new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date()));
        Activity a = member("DS64");
        ListView day = a.findViewById(R.id.content_list);
        waitUntil(() -> day.getVisibility() == View.VISIBLE && day.getAdapter().getCount() == 1);
        // Two quick taps on the back arrow move back one month, not two. For example, month 1
        // becomes month 12 of the year before, since Calendar.add carries the year.
        click(a, R.id.iv_left);
        click(a, R.id.iv_left);
        settle();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(a, R.id.date_text));
    }

    private Activity member(String driverSupplierId) {
        // Opens a member's detail screen by driver supplier id alone, as the fleet tab would.
        return open(GuideDetailActivity.class, new Intent().putExtra("driver_supplier_id", driverSupplierId));
    }

    @Test
    public void captainSeesMemberWithCalendarPhoneProfileAndCertification() throws Exception {
        storeLogin("13800000063");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.center_layout);
        RecyclerView members = home.findViewById(R.id.guide_list);
        // Waits for the one member and for its view holder at position 0, which exists only once
        // the RecyclerView has laid it out.
        waitUntil(() -> members.getAdapter().getItemCount() == 1 && members.findViewHolderForAdapterPosition(0) != null);
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity a = Robolectric.buildActivity(GuideDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> "13800000064".equals(text(a, R.id.guide_phone)) && !text(a, R.id.date_text).isEmpty());
        assertEquals("孙司导", text(a, R.id.center_title));
        assertEquals("2", text(a, R.id.guide_order_number));

        // back to November 2026, the month of his orders
        MonthDateView month = a.findViewById(R.id.monthDateView);
        Calendar now = Calendar.getInstance();
        // Months from now back to November 2026: (year − 2026) × 12 + month index + 1 − 11, with a
        // 0-based month index. For example, month index 2 in 2027 gives 12 + 3 − 11 = 4 taps. Each
        // tap waits for the selected month to change, so taps cannot merge.
        for (int i = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) + 1 - 11; i > 0; i--) {
            int before = month.getmSelMonth();
            click(a, R.id.iv_left);
            waitUntil(() -> month.getmSelMonth() != before);
        }
        assertEquals("2026年11月", text(a, R.id.date_text));
        // Tapping day 20 lists that day's single order, which opens order detail for B601.
        tapDay(month, 20);
        ListView day = a.findViewById(R.id.content_list);
        assertEquals(View.VISIBLE, day.getVisibility());
        assertEquals(1, day.getAdapter().getCount());
        shadowOf(day).performItemClick(0);
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("B601", order.getStringExtra("booking_id"));

        // A SIM serial is set before the phone row is tapped; the row then starts an ACTION_DIAL
        // Intent for the member's number.
        shadowOf(app().getSystemService(TelephonyManager.class)).setSimSerialNumber("8986001");
        click(a, R.id.phone_layout);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000064", dial.getDataString());

        click(a, R.id.guide_info_layout);
        Activity info = Robolectric.buildActivity(GuideSpaceDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitUntil(() -> "孙司导".equals(text(info, R.id.name)));
        assertEquals("sun_guide", text(info, R.id.weixin_edt));
        assertEquals("2015", text(info, R.id.start_work_date_text));
        assertEquals("未填写", text(info, R.id.nation_text));
        // the member's info is not taken for the captain's own (the assign-guide page shows the captain)
        Activity assign = open(GuideListActivity.class, new Intent().putExtra("booking_id", "B601"));
        waitUntil(() -> "陈车队".equals(text(assign, R.id.fleet_name)));

        click(a, R.id.guide_authenticate_layout);
        Activity cert = Robolectric.buildActivity(GuideAuthenticateActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitUntil(() -> "大专".equals(text(cert, R.id.top_educational)));
        // The member's certification is read only for the captain, so the save button is hidden.
        assertEquals(View.GONE, cert.findViewById(R.id.right_text).getVisibility());
    }

    @Test
    public void captainRemovesMember() throws Exception {
        storeLogin("13800000063", "reviewed");
        Activity a = member("DS64");
        waitUntil(() -> "13800000064".equals(text(a, R.id.guide_phone)));
        // Removal deletes the driver supplier row and clears team_id on the member's user.
        click(a, R.id.delete_member);
        sure();
        waitUntil(a::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("driver_suppliers", "driver_supplier_id", "DS64"));
        assertNull(user("13800000064").getString("team_id"));
    }

    @Test
    public void memberWithOrderInServiceStays() throws Exception {
        storeLogin("13800000001", "reviewed");
        // A member with a booking in service is kept: the server refuses, and team_id stays T100.
        Activity a = member("DS2");
        waitUntil(() -> "13800000002".equals(text(a, R.id.guide_phone)));
        click(a, R.id.delete_member);
        sure();
        waitUntil(() -> "此导游有正在服务的订单".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("T100", server.find("driver_suppliers", "driver_supplier_id", "DS2").getString("team_id"));
    }
}
