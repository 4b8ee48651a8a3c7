/*
 * Drives the order search screen and the guide's order history under Robolectric against the test
 * server, logged in with mobile 13800000001 before each test. `screen()` opens the search screen
 * only once its default type and the server-side history have loaded. `search()` changes the type
 * through the pop-up list, then either types and submits the keyword or, for dates, uses the date
 * picker. `shows()` waits until the result adapter holds exactly the given booking ids in order.
 * Other tests cover empty and unmatched keywords, a dropped network, repeating and clearing
 * history, and paging of the history list.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.HistoryOrderActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;
import com.telrivo.haihuilai.haihuilai.Activity.SearchOrderActivity;
import com.telrivo.haihuilai.haihuilai.Adapter.OrderAdapter;
import com.telrivo.haihuilai.haihuilai.EntityClass.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Searching orders with the server-side history, and a guide's order history. */
public class SearchOrderTest extends AppTestBase {

    @Before
    public void login() {
        storeLogin("13800000001");
    }

    private SearchOrderActivity screen() throws Exception {
        SearchOrderActivity a = open(SearchOrderActivity.class, null);
        // Both conditions must hold: 城市 shown as the type and at least one history entry in the
        // grid, so searches start from the loaded state.
        waitUntil(() -> "城市".equals(text(a, R.id.search_type))
                && ((GridView) a.findViewById(R.id.history_search)).getAdapter().getCount() > 0);
        return a;
    }

    private static RecyclerView results(SearchOrderActivity a) {
        return a.findViewById(R.id.order_list);
    }

    /** Picks the type in the pop-up when needed and searches the query. */
    private void search(SearchOrderActivity a, String type, String query) throws Exception {
        // The pop-up opens only when the type differs. Every matching row is clicked, and the
        // label must then read the requested type.
        if (!type.equals(text(a, R.id.search_type))) {
            click(a, R.id.search_type_layout);
            // The pop-up is taken as the latest PopupWindow that Robolectric recorded for the
            // application.
            ListView types = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search_type_list);
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                if (hasText(types.getAdapter().getView(i, null, types), type)) {
                    shadowOf(types).performItemClick(i);
                }
            }
            assertEquals(type, text(a, R.id.search_type));
        }
        EditText edt = a.findViewById(R.id.search_edt);
        if ("日期".equals(type)) {
            // A date query is split into year, month and day, e.g. 2027-02-18 becomes 2027, 2, 18,
            // and is entered through the picker instead of being typed.
            String[] ymd = query.split("-");
            pickDate(a, R.id.search_edt, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } else {
            edt.setText(query);
            // Sending IME_ACTION_SEARCH to the field is what submits a typed query.
            edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    /** Waits until the result list shows these orders. */
    private void shows(SearchOrderActivity a, String ids) throws Exception {
        OrderAdapter ad = (OrderAdapter) results(a).getAdapter();
        waitUntil(() -> {
            List<String> shown = new ArrayList<>();
            for (OrderInfo o : ad.getmList()) {
                shown.add(o.getBooking_id());
            }
            // `ids` is compared with List.toString, so it has the form [B501, B502] with a comma
            // and a space; the list must also be visible.
            return results(a).getVisibility() == View.VISIBLE && shown.toString().equals(ids);
        });
    }

    @Test
    public void searchByNumberGuestCityGuideOrDate() throws Exception {
        SearchOrderActivity a = screen();
        search(a, "城市", "东京");
        shows(a, "[B501]");
        search(a, "订单号", "B502");
        shows(a, "[B502]");
        search(a, "客人", "陈先生");
        shows(a, "[B503]");
        search(a, "导游", "李司导");
        // The guide query matches five orders, listed B503 to B507.
        shows(a, "[B503, B504, B505, B506, B507]");
        search(a, "日期", "2027-02-18");
        shows(a, "[B505]");
        // the newest search leads the user's history on the server
        JSONObject h = server.where("search_history", "user_id", "1").get(0);
        assertEquals("日期", h.getString("tag_name"));
        assertEquals("2027-02-18", h.getString("content"));
        // an order opens from the results
        RecyclerView list = results(a);
        idle();
        // Row 0 is B505, the single result of the date search.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_layout).performClick();
        android.content.Intent i = next(a);
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("B505", i.getStringExtra("booking_id"));
    }

    @Test
    public void emptyKeywordAndNoResult() throws Exception {
        SearchOrderActivity a = screen();
        EditText edt = a.findViewById(R.id.search_edt);
        // Submitting while the field is empty shows the prompt toast.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字.", ShadowToast.getTextOfLatestToast());
        search(a, "城市", "火星");
        waitUntil(() -> a.findViewById(R.id.layout_tips_view).getVisibility() == View.VISIBLE);
        assertEquals("未查找到相关订单", text(a, R.id.no_result_msg));
    }

    @Test
    public void aDroppedNetworkIsReportedAndTheScreenStaysUsable() throws Exception {
        SearchOrderActivity a = screen();
        offline();
        search(a, "城市", "东京");
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.view_container).getVisibility());
        // opened offline: the types never come, so picking a type or searching does nothing
        ShadowToast.reset();
        // Resetting the toasts first lets the wait below see this screen's own toast and not the
        // one left by `a`.
        SearchOrderActivity b = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, b.findViewById(R.id.view_container).getVisibility());
        click(b, R.id.search_type_layout);
        EditText edt = b.findViewById(R.id.search_edt);
        edt.setText("东京");
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // After settling, the loading view is still GONE: neither the type tap nor the search left
        // it showing.
        assertEquals(View.GONE, b.findViewById(R.id.view_container).getVisibility());
    }

    @Test
    public void searchAgainFromHistoryThenClearIt() throws Exception {
        SearchOrderActivity a = screen();
        GridView history = a.findViewById(R.id.history_search);
        // User 1's seeded history has one entry, 客人 with 王先生. Tapping it sets both the type and
        // the keyword and runs the search again.
        assertEquals(1, history.getAdapter().getCount());
        shadowOf(history).performItemClick(0);
        assertEquals("客人", text(a, R.id.search_type));
        assertEquals("王先生", text(a, R.id.search_edt));
        shows(a, "[B501]");

        click(a, R.id.clear_history);
        // `sure()` confirms the clear dialog. Afterwards the grid is hidden behind the no-history
        // view and the server holds no history for user 1.
        sure();
        waitUntil(() -> a.findViewById(R.id.no_history).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(server.where("search_history", "user_id", "1").isEmpty());
    }

    @Test
    public void guideHistoryPages() throws Exception {
        String ds = server.find("driver_suppliers", "user_id", "2").getString("driver_supplier_id");
        JSONObject seed = server.find("bookings", "booking_id", "B507");
        // 17 copies of B507, with ids B5910 to B5926, push the guide's history past one page. The
        // first page holds 20 orders and the second 2, for a total of 22.
        for (int n = 0; n < 17; n++) {
            JSONObject b = (JSONObject) seed.clone();
            b.put("booking_id", "B59" + (10 + n));
            server.list("bookings").add(b);
        }
        HistoryOrderActivity a = open(HistoryOrderActivity.class, new android.content.Intent().putExtra("driver_supplier_id", ds));
        RecyclerView list = a.findViewById(R.id.serving_list);
        OrderAdapter ad = (OrderAdapter) list.getAdapter();
        waitUntil(() -> ad.getmList().size() == 20);
        // The first page must be in place before any scrolling, with B503 first.
        assertEquals("B503", ad.getMyItem(0).getBooking_id());
        // scrolling to the end with the network down asks for page 2 and says it failed
        offline();
        // Scrolling far past the end reaches the last row and asks for page 2, which fails while
        // offline.
        list.scrollBy(0, 100000);
        waitUntil(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        online();
        // scrolling on asks for page 2 again, once however often the list moves before the answer
        for (int n = 0; n < 3; n++) {
            list.scrollBy(0, -50);
            list.scrollBy(0, 50);
        }
        // 22 is exactly 20 plus the two orders of page 2.
        waitUntil(() -> ad.getmList().size() == 22);
        settle();
        // tapping the footer asks for page 3, which is empty
        list.scrollToPosition(ad.getItemCount() - 1);
        idle();
        TextView foot = list.findViewHolderForAdapterPosition(ad.getItemCount() - 1).itemView.findViewById(R.id.footer_text);
        assertTrue(!"暂无更多内容".equals(foot.getText().toString()));
        foot.performClick();
        waitUntil(() -> "暂无更多内容".equals(foot.getText().toString()));
        // The empty page 3 adds nothing to the list.
        assertEquals(22, ad.getmList().size());

        list.scrollToPosition(0);
        idle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_item_layout).performClick();
        assertEquals("B503", next(a).getStringExtra("booking_id"));
    }

    @Test
    public void shortHistoryAnsweredBeforeTheListIsLaidOut() throws Exception {
        String ds = server.find("driver_suppliers", "user_id", "2").getString("driver_supplier_id");
        // Only `create()` runs at first, so the list is not laid out when the five orders arrive.
        ActivityController<HistoryOrderActivity> c = Robolectric.buildActivity(HistoryOrderActivity.class,
                new android.content.Intent(app(), HistoryOrderActivity.class).putExtra("driver_supplier_id", ds)).create();
        RecyclerView list = c.get().findViewById(R.id.serving_list);
        OrderAdapter ad = (OrderAdapter) list.getAdapter();
        // the five orders arrive while no footer holder exists yet
        waitUntil(() -> ad.getmList().size() == 5);
        c.start().resume().visible();
        idle();
        // Each row is scrolled into view and laid out before its holder is read, because
        // off-screen positions have no holder; each row must show its own order's dates.
        for (int i = 0; i < 5; i++) {
            list.scrollToPosition(i);
            idle();
            assertEquals(ad.getMyItem(i).getDates(), text(list.findViewHolderForAdapterPosition(i).itemView, R.id.order_time));
        }
    }
}
