/*
 * Robolectric tests of the message centre, reached from the home screen of a stored log-in. The
 * helpers chain in order: home stores the log-in and builds MainActivity, messages clicks its
 * notice button and builds MessageActivity from the intent it started, and dots, list and row read
 * the tab bar and each page's list. The tests read, delete and mark-all-read notifications, then
 * check both the screens and the notifications records on the shared test server. A second test
 * checks the placeholder shown on a tab with no messages.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MessageActivity;
import com.telrivo.haihuilai.haihuilai.Activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageTest extends AppTestBase {

    /** Home of a stored log-in; its message button opens the message centre. */
    private ActivityController<MessageActivity> messages(ActivityController<MainActivity> home) {
        MainActivity a = home.get();
        click(a, R.id.notice_layout);
        Intent open = shadowOf(a).getNextStartedActivity();
        // Robolectric only records the started intent, so it is checked here and then passed to
        // buildActivity so its extras reach the new activity.
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MessageActivity.class, open).setup();
    }

    private ActivityController<MainActivity> home(String mobile) {
        // The log-in must be stored before setup, because MainActivity is created during setup.
        storeLogin(mobile);
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup();
    }

    /** Which tabs show the unread dot. */
    private static List<Boolean> dots(MessageActivity m) {
        TabLayout tabs = (TabLayout) m.findViewById(R.id.tabLayout);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView t = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text);
            // Index 2 of getCompoundDrawables is the right-hand drawable, so a non-null entry
            // means the tab shows its dot.
            out.add(t.getCompoundDrawables()[2] != null);
        }
        return out;
    }

    private static RecyclerView list(MessageActivity m, int tab) {
        ViewPager pager = (ViewPager) m.findViewById(R.id.viewPager);
        View v = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // Null while the page's fragment has no view yet, which is why callers poll through
        // waitUntil.
        return v == null ? null : (RecyclerView) v.findViewById(R.id.message_recycle);
    }

    private static View row(RecyclerView list, int position) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null and
        // this throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.message_layout);
    }

    @Test
    public void readDeleteAndReadAll() throws Exception {
        ActivityController<MainActivity> home = home("13800000001");
        MainActivity a = home.get();
        waitUntil(() -> a.findViewById(R.id.new_message).getVisibility() == View.VISIBLE);
        MessageActivity m = messages(home).get();
        // The booking tab, tab 0, starts with unread items, as do tabs 1 and 3; tab 2 has none.
        waitUntil(() -> dots(m).equals(Arrays.asList(true, true, false, true)));
        RecyclerView list = list(m, 0);
        waitUntil(() -> shows(list, "新订单", "您有一个新的接机订单B501，请尽快指派导游。", "行程变更"));

        // read one: it opens its order and the booking tab has no unread left
        row(list, 0).performClick();
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B501", detail.getStringExtra("booking_id"));
        // Only tab 0 loses its dot, so reading one item clears that tab alone.
        waitUntil(() -> dots(m).equals(Arrays.asList(false, true, false, true)));
        assertTrue(note("N1").getBooleanValue("is_read"));

        // delete one after the confirmation, asked by a finger's long press that opens nothing
        View held = row(list, 1);
        // Down, one second of looper time past the long-press timeout, then up, so the press
        // counts as a long press and not a click.
        held.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        held.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("确认删除此条消息", dialogText());
        // No activity was started, so the long press did not also act as a click.
        assertNull(shadowOf(m).getNextStartedActivity());
        press(R.id.btn_sure);
        waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(note("N2"));
        // The adapter drops the deleted row locally as well as on the server.
        assertEquals(1, list.getAdapter().getItemCount());

        // all read: no dot on any tab, and the home badge goes once home is back
        TextView all = (TextView) m.findViewById(R.id.right_text);
        assertEquals("全部已读", all.getText().toString());
        all.performClick();
        waitUntil(() -> dots(m).equals(Arrays.asList(false, false, false, false)));
        // Every record of user 1 is checked, including those behind tabs not on screen.
        for (JSONObject n : server.where("notifications", "user_id", "1")) {
            assertTrue(n.getBooleanValue("is_read"));
        }
        // Pausing and resuming the home screen makes it fetch its badge state again.
        home.pause().resume();
        waitUntil(() -> a.findViewById(R.id.new_message).getVisibility() == View.GONE);
    }

    @Test
    public void emptyTabSaysSo() throws Exception {
        MessageActivity m = messages(home("13800000002")).get();
        ((ViewPager) m.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The placeholder text is searched for in the list's parent, since the list itself has no
        // rows.
        waitUntil(() -> list(m, 2) != null && shows(((View) list(m, 2).getParent()), "无消息通知"));
        assertEquals(0, list(m, 2).getAdapter().getItemCount());
    }

    private JSONObject note(String id) {
        // Returns null once the record is gone, which the delete check above relies on.
        return server.find("notifications", "n_id", id);
    }
}
