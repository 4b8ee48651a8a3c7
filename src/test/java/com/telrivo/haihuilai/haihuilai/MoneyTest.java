/*
 * Covers the income screens against the test server's seeded data: balances, month-by-month and
 * year-by-year transaction lists, withdrawal detail, and the withdrawal flow from choosing orders
 * through signing, preview and submission. month(back) gives the yyyy-MM label relative to today,
 * so the expected months follow the clock. income(mobile) logs in and waits for the balances to
 * load. Several tests swap server handlers through server.on to add delays, failures or empty
 * answers. Others drive lifecycles through ActivityController to check that late answers and
 * failed requests leave the screens usable.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.DealDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GetMoneyActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GetMoneyFailedActivity;
import com.telrivo.haihuilai.haihuilai.Activity.GuideSpaceDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.IncomeListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.IncomeMonthListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.InvoiceListActivity;
import com.telrivo.haihuilai.haihuilai.Activity.InvoicePreviewActivity;
import com.telrivo.haihuilai.haihuilai.Activity.LandscapeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SignAgreementActivity;
import com.telrivo.haihuilai.haihuilai.Activity.UserIncomeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.AddInvoiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Income, withdrawals and their detail. */
public class MoneyTest extends AppTestBase {

    /**
     * Calendar.add rolls the year when needed, so back 1 taken in a January gives December of the
     * year before. Locale.CHINA fixes the digits and format used for the label.
     */
    static String month(int back) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(c.getTime());
    }

    private UserIncomeActivity income(String mobile) throws Exception {
        storeLogin(mobile);
        UserIncomeActivity a = open(UserIncomeActivity.class,
                new Intent(app(), UserIncomeActivity.class).putExtra("has_bank", false));
        // all_income stays empty until the summary answers, so non-empty text means the balances
        // have loaded.
        waitUntil(() -> text(a, R.id.all_income).length() > 0);
        return a;
    }

    @Test
    public void incomeShowsBalancesAndReceivedEntriesOpenTheirOrders() throws Exception {
        UserIncomeActivity a = income("13800000001");
        // The seeded figures add up: 2300 + 600 + 1700 = 4600 across the three parts shown below.
        assertEquals("¥4600.00", text(a, R.id.all_income));
        assertEquals("¥2300.00", text(a, R.id.cam_out_money));
        assertEquals("¥600.00", text(a, R.id.outing_money));
        assertEquals("¥1700.00", text(a, R.id.all_get_money));

        click(a, R.id.income_layout);
        Intent i = next(a, IncomeMonthListActivity.class);
        // The income entry starts the month list with no type extra, unlike the withdrawn entry
        // used in the next test.
        assertNull(i.getStringExtra("type"));
        IncomeMonthListActivity m = open(IncomeMonthListActivity.class, i);
        // The current month holds three seeded entries, and the previous month holds two.
        waitUntil(() -> count(m, R.id.income_detail_list) == 3);
        assertEquals(month(0), text(m, R.id.month_text));
        assertEquals("订单号：2001", row(list(m, R.id.income_detail_list), 0, R.id.income_number));
        clickItem(m, R.id.income_detail_list, 0);
        assertEquals("2001", next(m, OrderDetailActivity.class).getStringExtra("booking_id"));

        click(m, R.id.last_month);
        waitUntil(() -> count(m, R.id.income_detail_list) == 2);
        assertEquals(month(1), text(m, R.id.month_text));

        // two months further back, the first one answered after the second tap: the month shown is
        // the one asked last (it has no entries)
        JSONObject older = (JSONObject) server.find("transactions", "transaction_id", "9001").clone();
        // The copy gets a new id and a date two months back, so that month now has an entry that a
        // stale answer could show.
        older.put("transaction_id", "9091");
        older.put("date", month(2) + "-05");
        server.list("transactions").add(older);
        click(m, R.id.last_month);
        // The HTTP library's private executor is read by reflection. This lets the test wait until
        // the first request's network work has finished before the second tap is made.
        java.lang.reflect.Field f = com.android.volley.ext.tools.HttpTools.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor http = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
        while (http.getActiveCount() > 0 || !http.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        click(m, R.id.last_month);
        // Three months back has no entries, so the empty message shows. The earlier month's entry
        // must not replace it.
        waitUntil(() -> "暂无交易记录".equals(text(m, R.id.no_result_msg)));
        settle();
        // An empty month hides the list entirely instead of showing it with no rows.
        assertEquals(View.GONE, m.findViewById(R.id.income_detail_list).getVisibility());

        // an answer that comes after the screen is closed is dropped
        server.on("GET", "/app/transactions/lists", c -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return JSONObject.parseObject("{\"transactions\":[]}");
        });
        // Built from the same intent, set up, then destroyed at once. settle lets the late answer
        // arrive, and the test passes as long as nothing throws.
        ActivityController<IncomeMonthListActivity> gone = Robolectric.buildActivity(IncomeMonthListActivity.class, i).setup();
        gone.pause().stop().destroy();
        settle();
    }

    @Test
    public void withdrawnListOpensTheWithdrawalWithItsOrders() throws Exception {
        UserIncomeActivity a = income("13800000001");
        click(a, R.id.all_get_money_layout);
        IncomeMonthListActivity m = open(IncomeMonthListActivity.class, next(a, IncomeMonthListActivity.class));
        // The current month has no withdrawn entries. The one seeded withdrawal, 9101, is in the
        // previous month.
        waitUntil(() -> "暂无交易记录".equals(text(m, R.id.no_result_msg)));
        click(m, R.id.last_month);
        waitUntil(() -> count(m, R.id.income_detail_list) == 1);
        clickItem(m, R.id.income_detail_list, 0);
        Intent i = next(m, DealDetailActivity.class);
        assertEquals("9101", i.getStringExtra("transaction_id"));

        DealDetailActivity d = open(DealDetailActivity.class, i);
        waitUntil(() -> count(d, R.id.order_list) == 1);
        assertEquals("已完成", text(d, R.id.status));
        assertEquals("¥1000.00", text(d, R.id.local_money));
        assertEquals(month(1), text(d, R.id.date).substring(0, 7));
        // The row decorates the booking id, while the click below passes the bare id 1990 to the
        // order screen.
        assertEquals("HHL1990/", row(list(d, R.id.order_list), 0, R.id.booking_id));
        clickItem(d, R.id.order_list, 0);
        assertEquals("1990", next(d, OrderDetailActivity.class).getStringExtra("booking_id"));
    }

    @Test
    public void incomeByYearLoadsEarlierYearsUntilThereAreNoMore() throws Exception {
        storeLogin("13800000001");
        IncomeListActivity a = open(IncomeListActivity.class, new Intent(app(), IncomeListActivity.class));
        ListView lv = list(a, R.id.income_list);
        // The adapter wraps a footer, so a count above 1 means at least one year row has loaded.
        waitUntil(() -> lv.getAdapter().getCount() > 1);
        ViewGroup months = (ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.month_layout);
        // The first row is the current year. Its month_layout holds one child per month with the
        // received and unreceived totals.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", row(lv, 0, R.id.income_year));
        assertEquals("已收：¥2300.00", ((TextView) months.getChildAt(0).findViewById(R.id.month_received)).getText());
        assertEquals("未收：¥500.00", ((TextView) months.getChildAt(0).findViewById(R.id.month_not_received)).getText());

        // the first record is 14 months back; pull up until the server has no earlier month
        int years = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(month(14).substring(0, 4)) + 1;
        // The cast shows the list wraps its rows with a footer. The footer's first child is the
        // load-more control clicked below.
        HeaderViewListAdapter wrapped = (HeaderViewListAdapter) lv.getAdapter();
        // a pull-up that fails is reported, and the next one asks again
        offline();
        ((ViewGroup) wrapped.getView(wrapped.getCount() - 1, null, lv)).getChildAt(0).performClick();
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        online();
        // Each pass waits until y years are loaded and then pulls again. The pass after the last
        // year finds nothing and ends with the no-records toast.
        for (int y = 1; y <= years; y++) {
            final int rows = y;
            waitUntil(() -> wrapped.getWrappedAdapter().getCount() == rows);
            ((ViewGroup) wrapped.getView(wrapped.getCount() - 1, null, lv)).getChildAt(0).performClick();
        }
        waitUntil(() -> "没有交易记录".equals(ShadowToast.getTextOfLatestToast()));
        // The final empty answer adds no row, so the count stays at the number of years.
        assertEquals(years, wrapped.getWrappedAdapter().getCount());
    }

    @Test
    public void monthListAsksAFailedPageAgain() throws Exception {
        // A one-element array lets the handler lambda keep its counter.
        int[] asked = {0};
        server.on("GET", "/app/transactions/lists", c -> {
            int page = Integer.parseInt(c.need("page"));
            // Because of short-circuiting, the counter only moves for page 2. Page 2 fails on its
            // first two requests (counter 0 and 1) and succeeds from the third on.
            if (page == 2 && asked[0]++ < 2) {
                throw new IllegalStateException("connection dropped");    // the app sees a network error
            }
            com.alibaba.fastjson.JSONArray rows = new com.alibaba.fastjson.JSONArray();
            // Page 1 returns 20 rows, a full page, which makes the list ask for page 2. Page 2
            // returns 1 row, and later pages return none. Ids come out as page, a zero, then n, so
            // page 2 row 0 is "200".
            for (int n = 0; n < (page == 1 ? 20 : page == 2 ? 1 : 0); n++) {
                JSONObject row = new JSONObject();
                row.put("booking_id", page + "0" + n);
                rows.add(row);
            }
            JSONObject r = new JSONObject();
            r.put("transactions", rows);
            return r;
        });
        storeLogin("13800000001");
        IncomeMonthListActivity m = open(IncomeMonthListActivity.class, new Intent(app(), IncomeMonthListActivity.class));
        waitUntil(() -> count(m, R.id.income_detail_list) == 20);
        // scrolling down row by row asks for page 2, which fails; scrolling down again asks for it again
        for (int p = 0; p < 40 && count(m, R.id.income_detail_list) == 20; p++) {
            list(m, R.id.income_detail_list).setSelection(p % 20);
            settle();
        }
        assertTrue(ShadowToast.showedToast("请检查网络"));
        // 20 + 1 rows: page 2 is added exactly once even though it was asked for repeatedly.
        assertEquals(21, count(m, R.id.income_detail_list));
    }

    @Test
    public void incomeByYearWithNoYearAnswered() throws Exception {
        server.on("GET", "/app/transactions/months", c -> new com.alibaba.fastjson.JSONArray());
        storeLogin("13800000001");
        IncomeListActivity a = open(IncomeListActivity.class, new Intent(app(), IncomeListActivity.class));
        settle();
        // An empty array of years leaves the wrapped adapter empty and the screen still running.
        assertEquals(0, ((HeaderViewListAdapter) list(a, R.id.income_list).getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void withdrawCheckThatFailsOrAnswersLateLeavesTheButtonUsable() throws Exception {
        storeLogin("13800000001");
        // A controller is used so the test can stop and restart this same activity.
        ActivityController<UserIncomeActivity> c = Robolectric.buildActivity(UserIncomeActivity.class,
                new Intent(app(), UserIncomeActivity.class).putExtra("has_bank", false)).setup();
        UserIncomeActivity a = c.get();
        waitUntil(() -> text(a, R.id.all_income).length() > 0);
        offline();
        click(a, R.id.get_money);
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The button is clickable again after the failed check.
        assertTrue(a.findViewById(R.id.get_money).isClickable());
        online();
        // the check answers after the screen was left; back on it, withdrawing works
        click(a, R.id.get_money);
        // Stopping before settle makes the check's answer arrive while the screen is stopped.
        // After restart, a fresh tap must still open the selection dialog.
        c.pause().stop();
        settle();
        c.restart().resume();
        settle();
        click(a, R.id.get_money);
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("SelectListDialog") != null);
    }

    @Test
    public void withdrawWithTheSingleInvoiceAccountIsSignedAndRecorded() throws Exception {
        UserIncomeActivity a = income("13800000001");
        click(a, R.id.get_money);
        waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("SelectListDialog") != null);
        DialogFragment pick = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SelectListDialog");
        ListView types = (ListView) pick.getView().findViewById(R.id.dialog_format_list);
        // The first choice in the list starts the withdrawal with type "server".
        types.performItemClick(null, 0, 0);
        Intent i = next(a, GetMoneyActivity.class);
        assertEquals("server", i.getStringExtra("type"));

        ActivityController<GetMoneyActivity> gc = Robolectric.buildActivity(GetMoneyActivity.class, i).setup();
        GetMoneyActivity g = gc.get();
        waitUntil(() -> count(g, R.id.order_list) == 2);
        assertEquals("1200.00", text(g, R.id.local_money));    // the required order is in
        assertTrue(text(g, R.id.get_money_day).startsWith("预计付款日期"));
        clickItem(g, R.id.order_list, 0);
        // The first order is the required one, so tapping it only shows a toast and leaves the
        // amount unchanged.
        assertEquals("此订单无法取消", ShadowToast.getTextOfLatestToast());
        clickItem(g, R.id.order_list, 1);
        // Adding the second order moves the amount from 1200.00 to 2000.00, so that order is worth
        // 800.00.
        assertEquals("2000.00", text(g, R.id.local_money));
        click(g, R.id.quest_money);
        Intent sign = next(g, LandscapeActivity.class);
        // With a single invoice account, the flow goes straight to signing for 8001 and skips the
        // account list used in the next test.
        assertEquals("8001", sign.getStringExtra("invoice_account_id"));
        assertEquals(Arrays.asList("9001", "9002"), sign.getBundleExtra("bundle").getStringArrayList("transaction_ids"));

        LandscapeActivity l = open(LandscapeActivity.class, sign);
        click(l, R.id.save);
        // Saving with nothing drawn is refused with a toast, and the screen stays open.
        assertEquals("您没有签名", ShadowToast.getTextOfLatestToast());
        signAndSave(l);
        waitUntil(l::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        shadowOf(g).receiveResult(sign, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        Intent preview = next(g, InvoicePreviewActivity.class);
        // The invoice number chosen for signing is carried through to the preview.
        assertEquals(sign.getStringExtra("invoice_number"), preview.getStringExtra("invoice_number"));

        InvoicePreviewActivity p = open(InvoicePreviewActivity.class, preview);
        assertTrue(shadowOf((android.webkit.WebView) p.findViewById(R.id.invoice_preview)).getLastLoadedUrl()
                .startsWith("https://"));
        assertEquals("确定提现申请", text(p, R.id.create_invoice));
        // with the network down the request fails, is reported, and the button works again
        offline();
        click(p, R.id.create_invoice);
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        online();
        click(p, R.id.create_invoice);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(g::isFinishing);    // the success dialog's OK ends the withdrawal flow

        JSONObject w = server.find("withdrawals", "invoice_number", sign.getStringExtra("invoice_number"));
        // The withdrawal record holds both transactions, and its status string has not yet reached
        // the completed state checked in the detail test.
        assertEquals("未完成", w.getString("status"));
        assertEquals(Arrays.asList("9001", "9002"), w.getJSONArray("transaction_ids").toJavaList(String.class));
        assertEquals("withdrawing", server.find("transactions", "transaction_id", "9002").getString("status"));
        UserIncomeActivity again = income("13800000001");
        // Withdrawing 2000.00 moves it between balances: 600 + 2000 = 2600 outgoing, and 2300 -
        // 2000 = 300 left to withdraw.
        assertEquals("¥2600.00", text(again, R.id.outing_money));
        assertEquals("¥300.00", text(again, R.id.cam_out_money));
    }

    @Test
    public void withdrawWithSeveralInvoiceAccountsPicksOneFromTheList() throws Exception {
        // A copy of account 8001 saved as 8002 gives user 1 two invoice accounts, which changes
        // where the flow goes on submit.
        JSONObject second = (JSONObject) server.find("invoice_accounts", "invoice_account_id", "8001").clone();
        second.put("invoice_account_id", "8002");
        second.put("name", "Zhang Fleet Thailand");
        server.list("invoice_accounts").add(second);
        storeLogin("13800000001");
        GetMoneyActivity g = open(GetMoneyActivity.class,
                new Intent(app(), GetMoneyActivity.class).putExtra("type", "reservation"));
        waitUntil(() -> count(g, R.id.order_list) == 1);
        // For the reservation type the expected payment date is hidden.
        assertEquals(View.GONE, g.findViewById(R.id.get_money_day).getVisibility());
        click(g, R.id.quest_money);
        // The first submit comes before anything is chosen, and it is refused with a toast.
        assertEquals("提现金额不能为负", ShadowToast.getTextOfLatestToast());
        click(g, R.id.all_choose);
        // Choosing all selects the single listed order, worth 300.00.
        assertEquals("300.00", text(g, R.id.local_money));
        click(g, R.id.quest_money);
        // With two invoice accounts, submit opens the account list in get_money mode instead of
        // going straight to signing.
        Intent i = next(g, InvoiceListActivity.class);
        assertEquals("get_money", i.getStringExtra("type"));

        InvoiceListActivity list = open(InvoiceListActivity.class, i);
        waitUntil(() -> count(list, R.id.invoice_list) == 2);
        // In get_money mode the list hides its add button.
        assertEquals(View.GONE, list.findViewById(R.id.add_invoice).getVisibility());
        assertEquals("Zhang Fleet Thailand", row(list(list, R.id.invoice_list), 1, R.id.invoice_name));
        clickItem(list, R.id.invoice_list, 1);
        Intent sign = next(list, LandscapeActivity.class);
        LandscapeActivity l = open(LandscapeActivity.class, sign);
        signAndSave(l);
        waitUntil(l::isFinishing);
        shadowOf(list).receiveResult(sign, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        Intent preview = next(list, InvoicePreviewActivity.class);
        // The preview uses the account picked from the list, 8002, and only transaction 9003.
        assertEquals("8002", preview.getStringExtra("invoice_account_id"));
        assertEquals(Arrays.asList("9003"), preview.getBundleExtra("bundle").getStringArrayList("transaction_ids"));
        // The uploaded signature record is stored against the chosen account.
        JSONObject sig = server.find("withdrawal_signatures", "account_signature_id", preview.getStringExtra("account_signature_id"));
        assertEquals("8002", sig.getString("invoice_account_id"));
    }

    @Test
    public void blockedWithdrawalListsTheProblemsUntilTheyAreFixed() throws Exception {
        JSONObject guide = server.find("users", "mobile", "13800000002");
        // Clearing the guide's email gives user 1's withdrawal check a problem to report, so the
        // failure screen opens instead of the selection dialog.
        guide.put("email", "");
        UserIncomeActivity a = income("13800000001");
        click(a, R.id.get_money);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a, GetMoneyFailedActivity.class);

        ActivityController<GetMoneyFailedActivity> fc = Robolectric.buildActivity(GetMoneyFailedActivity.class, i).setup();
        GetMoneyFailedActivity f = fc.get();
        waitUntil(() -> count(f, R.id.default_message) == 1);
        // Only the guide section shows, since the seeded problem concerns a guide and not the
        // fleet.
        assertEquals(View.VISIBLE, f.findViewById(R.id.guide_info_layout).getVisibility());
        assertEquals(View.GONE, f.findViewById(R.id.fleet_info_layout).getVisibility());
        assertEquals("李司导", row(list(f, R.id.default_message), 0, R.id.name));
        clickItem(f, R.id.default_message, 0);
        Intent guideIntent = next(f, GuideSpaceDetailActivity.class);
        assertEquals("2", guideIntent.getStringExtra("guide_id"));
        // The guide screen is opened in checking mode for guide 2.
        assertTrue(guideIntent.getBooleanExtra("check_guide_info", false));

        guide.put("email", "guide@example.com");
        // Fixing the email and then pausing and resuming makes the screen check again. With no
        // problems left, it finishes.
        fc.pause().resume();
        waitUntil(f::isFinishing);
    }

    @Test
    public void unsignedProtocolAsksForTheAgreementSignature() throws Exception {
        // User 2 has not signed the protocol, so loading income shows a dialog.
        UserIncomeActivity a = income("13800000002");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_sure).performClick();
        Intent i = next(a, SignAgreementActivity.class);
        SignAgreementActivity s = open(SignAgreementActivity.class, i);
        assertTrue(shadowOf((android.webkit.WebView) s.findViewById(R.id.web)).getLastLoadedUrl()
                .endsWith("/app/invoice_accounts/protocol?user_email=13800000002%40suppliers.example&user_token=token-guide-2"));
        // Location goes to the agreement page's own site only, and the grant is not kept.
        android.webkit.WebChromeClient chrome = shadowOf((android.webkit.WebView) s.findViewById(R.id.web)).getWebChromeClient();
        List<String> grants = new ArrayList<>();
        for (String origin : new String[]{server.url() + "/", "https://elsewhere.example/"}) {
            // The callback records origin, allow and retain joined together, so each grant can be
            // compared as one string.
            chrome.onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> grants.add(o + allow + retain));
        }
        // Only the server's own origin is allowed, and neither grant is kept.
        assertEquals(Arrays.asList(server.url() + "/truefalse", "https://elsewhere.example/falsefalse"), grants);
        click(s, R.id.sign);
        Intent sign = next(s, LandscapeActivity.class);
        // The signature screen is opened for the agreement type rather than an account type.
        assertEquals("agreement_sign", sign.getStringExtra("type"));
        LandscapeActivity l = open(LandscapeActivity.class, sign);
        signAndSave(l);
        waitUntil(l::isFinishing);
        shadowOf(s).receiveResult(sign, Activity.RESULT_OK, shadowOf(l).getResultIntent());
        assertTrue(s.isFinishing());
        JSONObject u = server.find("users", "mobile", "13800000002");
        // Signing marks the user as having the protocol and stores the signature's uploaded path.
        assertTrue(u.getBooleanValue("has_protocol"));
        assertTrue(u.getString("protocol_signature").startsWith("/files/"));
        UserIncomeActivity again = income("13800000002");
        // The latest dialog is still the one from the first visit, so no new protocol dialog
        // appeared once the protocol was signed.
        assertSame(d, ShadowDialog.getLatestDialog());
        click(again, R.id.get_money);    // no invoice account yet: add one first
        next(again, AddInvoiceActivity.class);
    }
}
