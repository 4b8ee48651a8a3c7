package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.FleetInfoActivitry;
import com.telrivo.haihuilai.haihuilai.Activity.GuideOrderActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideOrderListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.TransactionStatusActivity;
import com.telrivo.haihuilai.haihuilai.Activity.JoinFleetActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SearchFleetActivity;
import com.telrivo.haihuilai.haihuilai.Utils.SharePrefenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fleet: its members for the captain, and joining one for a driver-guide. */
public class FleetTest extends AppTestBase {

    private void login(String mobile, String checkStatus) {
        storeLogin(mobile);
        new SharePrefenceUtil(app()).save("check_status", checkStatus);
    }

    private <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent.setClass(app(), c)).setup().get();
    }

    private JSONObject user(String mobile) {
        return server.find("users", "mobile", mobile);
    }

    private static void sure() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void guideFindsFleetByCaptainAndJoins() throws Exception {
        login("13800000062", "reviewed");
        Activity search = open(SearchFleetActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.fleet_name_edt)).setText("张");
        ListView list = search.findViewById(R.id.fleet_name_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(search).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(FleetInfoActivitry.class, next).setup().get();
        assertEquals("张车队", text(info, R.id.caption_name));
        assertEquals("T100", text(info, R.id.fleet_id));
        assertEquals("东京、大阪", text(info, R.id.service_area));
        assertEquals("申请加入", text(info, R.id.next_step));
        click(info, R.id.next_step);
        sure();
        waitUntil(info::isFinishing);
        assertTrue(search.isFinishing());
        assertEquals("T100", user("13800000062").getString("team_id"));
        assertEquals("T100", server.find("driver_suppliers", "user_id", "62").getString("team_id"));
    }

    @Test
    public void searchWithoutMatchShowsNoResult() throws Exception {
        login("13800000002", "reviewed");
        Activity search = open(SearchFleetActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.fleet_name_edt)).setText("无此人");
        waitUntil(() -> "无搜索结果".equals(text(search, R.id.no_result_msg)));
    }

    @Test
    public void guideJoinsByTeamId() throws Exception {
        login("13800000062", "reviewed");
        Activity a = open(JoinFleetActivity.class, new Intent());
        click(a, R.id.join);
        assertEquals("车队ID不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.fleet_id_edt)).setText("T999");
        click(a, R.id.join);
        sure();
        waitUntil(() -> "没有这个车队".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) a.findViewById(R.id.fleet_id_edt)).setText("T100");
        click(a, R.id.join);
        sure();
        waitUntil(a::isFinishing);
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("T100", user("13800000062").getString("team_id"));
    }

    @Test
    public void guideInAFleetCannotJoinAnother() throws Exception {
        login("13800000002", "reviewed");
        Activity a = open(JoinFleetActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.fleet_id_edt)).setText("T100");
        click(a, R.id.join);
        sure();
        waitUntil(() -> "已经加入过车队".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusedGuideNamesFleetAndResubmits() throws Exception {
        login("13800000003", "refused");
        user("13800000003").put("review_status", "refused");
        Activity search = open(SearchFleetActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.fleet_name_edt)).setText("张车队");
        ListView list = search.findViewById(R.id.fleet_name_list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Activity info = Robolectric.buildActivity(FleetInfoActivitry.class, shadowOf(search).getNextStartedActivity()).setup().get();
        click(info, R.id.next_step);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("T100", user("13800000003").getString("sub_team_id"));
        assertNull(user("13800000003").getString("team_id"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(info::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("pending_review", user("13800000003").getString("review_status"));
    }

    /** Picks a date in the DatePickerFragment that a tap on the view opens. */
    private void pickDate(Activity a, int view, int year, int month, int day) throws Exception {
        click(a, view);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month - 1, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !d.isShowing());
    }

    @Test
    public void captainSeesGuideStatisticsAndTheOrdersOfOneGuide() throws Exception {
        login("13800000001", "reviewed");
        Activity a = open(GuideOrderActivity.class, new Intent());
        ListView list = a.findViewById(R.id.guide_order_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() > 0 || "无数据".equals(text(a, R.id.no_result_msg)));
        pickDate(a, R.id.from_date, 2026, 11, 1);
        pickDate(a, R.id.to_date, 2026, 11, 30);
        assertEquals("2026-11-01", text(a, R.id.from_date));
        click(a, R.id.search);
        waitUntil(() -> list.getVisibility() == View.VISIBLE && rows.getCount() == 2);
        assertEquals("总共完成了3订单", text(a, R.id.order_count));
        assertEquals("¥2500", text(a, R.id.order_money));

        shadowOf(list).performItemClick(1);
        Intent row = shadowOf(a).getNextStartedActivity();
        assertEquals("DS2", row.getStringExtra("id"));
        assertEquals("2", row.getStringExtra("order_count"));
        Activity orders = Robolectric.buildActivity(GuideOrderListActivity.class, row).setup().get();
        ListView ordersList = orders.findViewById(R.id.order_list);
        waitUntil(() -> ordersList.getAdapter().getCount() == 2);
        assertEquals("李司导", text(orders, R.id.center_title));
        assertEquals("¥2000", text(orders, R.id.order_money));
        shadowOf(ordersList).performItemClick(1);
        Intent order = shadowOf(orders).getNextStartedActivity();
        assertEquals(TransactionStatusActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("B602", order.getStringExtra("id"));

        pickDate(a, R.id.from_date, 2025, 11, 1);
        pickDate(a, R.id.to_date, 2025, 11, 30);
        click(a, R.id.search);
        waitUntil(() -> list.getVisibility() == View.GONE && "无数据".equals(text(a, R.id.no_result_msg)));
    }
}
