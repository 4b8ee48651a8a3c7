/*
 * Checks the driver-guide's schedule screen and the home calendar, both of which show per-day
 * entries from the server's `stocks` list for user 2. A stocked free day and a day covered by an
 * unstarted booking are seeded, the schedule screen is opened from the home screen, and taps
 * switch days on and off. The MonthDateView's private day lists are read by reflection to see what
 * each calendar marks.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.CalendarManagerActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Views.MonthDateView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The driver-guide's schedule (日程管理) and the home calendar that reads the same stock days. */
public class ScheduleTest extends AppTestBase {

    /**
     * Every date is built in the current month, the month both calendars show when they open, so
     * day 10 stands for month-10.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());

    @Test
    public void guideSwitchesFreeDaysButNotBookedOnesAndHomeCalendarFollows() throws Exception {
        stock(month + "-10");
        JSONObject b = new JSONObject();
        b.put("booking_id", "B12");
        b.put("driver_supplier_id", "2");
        b.put("status", "unstart");
        b.put("start_time", month + "-12 09:00");
        b.put("end_time", month + "-12 18:00");
        server.list("bookings").add(b);
        storeLogin("13800000002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.center_layout);
        click(main.get(), R.id.right_text);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CalendarManagerActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CalendarManagerActivity.class, next).setup().get();
        MonthDateView v = a.findViewById(R.id.monthDateView);
        // Day 10 is marked from the stock entry, and day 12 is grayed because the booking covers
        // it.
        waitUntil(() -> days(v, "daysHasThingList").contains(10));
        assertTrue(days(v, "grayDayList").contains(12));

        // Tapping booked day 12 changes nothing and shows no toast. Tapping 11 adds a stock day
        // and tapping 10 removes one, which leaves only the 11th on the server.
        tapDay(v, 12);
        tapDay(v, 11);
        waitUntil(() -> days(v, "daysHasThingList").contains(11));
        tapDay(v, 10);
        waitUntil(() -> !days(v, "daysHasThingList").contains(10));
        assertEquals(Collections.singletonList(month + "-11"), serverDays());
        assertNull(ShadowToast.getTextOfLatestToast());

        a.finish();
        // Pausing and resuming the home screen makes it show 11 and the booked 12, but not 10.
        main.pause().resume();
        MonthDateView home = main.get().findViewById(R.id.monthDateView);
        waitUntil(() -> days(home, "daysHasThingList").contains(11));
        assertTrue(days(home, "daysHasThingList").contains(12));
        assertFalse(days(home, "daysHasThingList").contains(10));
    }

    private void stock(String date) {
        JSONObject d = new JSONObject();
        d.put("user_id", "2");
        d.put("date", date);
        server.list("stocks").add(d);
    }

    private List<String> serverDays() {
        List<String> out = new ArrayList<>();
        // Only user 2's entries in the current month count, and they are sorted so the comparison
        // does not depend on insertion order.
        for (JSONObject d : server.where("stocks", "user_id", "2")) {
            if (d.getString("date").startsWith(month)) {
                out.add(d.getString("date"));
            }
        }
        Collections.sort(out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> days(MonthDateView v, String field) throws Exception {
        Field f = MonthDateView.class.getDeclaredField(field);
        f.setAccessible(true);
        return (List<Integer>) f.get(v);
    }
}
