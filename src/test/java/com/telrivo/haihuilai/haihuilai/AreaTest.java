/*
 * Robolectric tests drive the service-area picker, the announcement and honour-board lists, the
 * community web page and the partners tab's unread badge, and check the outcome on the shared fake
 * `server` records and on screen. Each picker screen is opened from the intent its predecessor
 * started: `launch` checks the target class and `pick` taps a row by its visible name. The helpers
 * `rows`, `cells` and `tick` read or tap list children by text. `areas` and `firstUnread` read the
 * seeded records that the assertions compare against.
 */
package com.telrivo.haihuilai.haihuilai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrivo.haihuilai.haihuilai.Activity.EarthVillageActivity;
import com.telrivo.haihuilai.haihuilai.Activity.MainActivity;
import com.telrivo.haihuilai.haihuilai.Activity.NoticeActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceAreaActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceCityActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceCountryActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceLandActivity;
import com.telrivo.haihuilai.haihuilai.Activity.ServiceStandardActivity;
import com.telrivo.haihuilai.haihuilai.Activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Service areas, announcements, service standards and the community pages. */
public class AreaTest extends AppTestBase {

    @Test
    public void serviceAreasAreAddedByCountryAndCities() throws Exception {
        // The later checks read user "1"'s record, so this number is the one whose saved areas
        // change.
        storeLogin("13800000001");
        ActivityController<ServiceAreaActivity> areas = Robolectric.buildActivity(ServiceAreaActivity.class,
                new Intent(app(), ServiceAreaActivity.class)).setup();
        Activity a = areas.get();
        // Waiting for the button label first means the area fetch has answered before the
        // empty-list message is checked.
        waitUntil(() -> "添加服务区域".equals(text(a, R.id.add_service_area)));
        assertEquals("还未添加服务区域", text(a, R.id.no_result_msg));
        click(a, R.id.add_service_area);

        // The chain runs from continent to country, and `launch` fails at once if a tap opened the
        // wrong screen.
        Activity land = launch(ServiceLandActivity.class, shadowOf(a).getNextStartedActivity());
        Activity countries = launch(ServiceCountryActivity.class, pick(land, R.id.service_land_list, "亚洲"));
        Intent toCities = pick(countries, R.id.service_land_list, "日本");
        // Picking a country opens the city screen rather than another country-style list.
        assertEquals(ServiceCityActivity.class.getName(), toCities.getComponent().getClassName());
        Activity cities = launch(ServiceCityActivity.class, toCities);
        ListView groups = cities.findViewById(R.id.country_list);
        // The Japan city screen is expected to show two groups, and both must be laid out before
        // `tick` can search them.
        waitUntil(() -> groups.getChildCount() == 2);
        tick(groups, "东京");
        tick(groups, "京都");
        click(cities, R.id.right_text);
        waitUntil(cities::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Ticking Tokyo and then Kyoto stores their ids in that order, "111" then "113".
        assertEquals(Arrays.asList("111", "113"), areas("1"));

        // Pausing and resuming makes the area screen fetch again, so the button label switches and
        // the saved cities appear as rows.
        areas.pause().resume();
        waitUntil(() -> "更改服务区域".equals(text(a, R.id.add_service_area)));
        assertEquals(Arrays.asList("东京", "京都"), rows(a.findViewById(R.id.service_area_list)));
    }

    @Test
    public void wholeCountryReplacesItsCitiesAndNothingTickedClearsIt() throws Exception {
        // The seed holds city "111" under country "11" and an id "121" that the Japan screen does
        // not replace.
        server.find("users", "user_id", "1").put("services_location_ids", new JSONArray(Arrays.asList("111", "121")));
        storeLogin("13800000001");
        Intent toJapan = new Intent(app(), ServiceCityActivity.class).putExtra("location_id", "11");
        Activity cities = launch(ServiceCityActivity.class, toJapan);
        waitUntil(() -> ((ListView) cities.findViewById(R.id.country_list)).getChildCount() == 2);
        click(cities, R.id.all_choose);
        click(cities, R.id.right_text);
        waitUntil(cities::isFinishing);
        // Choosing the whole country drops its city "111", keeps "121" and appends the country id,
        // giving ["121", "11"].
        assertEquals(Arrays.asList("121", "11"), areas("1"));

        Activity again = launch(ServiceCityActivity.class, toJapan);
        ImageView all = again.findViewById(R.id.all_choose);
        // Reopening draws the all-choose icon from `check_true` once the saved country id is read
        // back, so the whole country shows as chosen.
        waitUntil(() -> all.getDrawable() != null && shadowOf(all.getDrawable()).getCreatedFromResId() == R.mipmap.check_true);
        // Tapping all-choose again clears every tick, and saving with nothing ticked removes "11",
        // leaving only "121".
        click(again, R.id.all_choose);
        click(again, R.id.right_text);
        waitUntil(again::isFinishing);
        assertEquals(Arrays.asList("121"), areas("1"));
    }

    @Test
    public void cityTapsBeforeTheListCameDoNothing() throws Exception {
        storeLogin("13800000001");
        // Offline, the city list never arrives, and `settle` lets the failed request finish before
        // the taps.
        offline();
        Activity cities = launch(ServiceCityActivity.class, new Intent(app(), ServiceCityActivity.class).putExtra("location_id", "11"));
        settle();
        click(cities, R.id.all_choose);
        click(cities, R.id.right_text);
        // With no list loaded, neither the all-choose tap nor save closes the screen.
        assertEquals(false, cities.isFinishing());
    }

    @Test
    public void announcementIsMarkedReadAndOpened() throws Exception {
        storeLogin("13800000002");
        // User "2" signs in with this number, so `firstUnread` looks for the first announcement
        // whose `read_by` lacks "2".
        List<JSONObject> notices = server.where("guides", "kind", "announcement_guide");
        int pos = firstUnread(notices);
        JSONObject notice = notices.get(pos);
        Activity a = launch(NoticeActivity.class, new Intent(app(), NoticeActivity.class));
        RecyclerView list = a.findViewById(R.id.notice_recycle);
        // Waiting for one row per announcement lets `getChildAt(pos)` line up with the seed order.
        waitUntil(() -> list.getChildCount() == notices.size());
        View row = list.getChildAt(pos);
        assertEquals(notice.getString("title"), ((TextView) row.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.notice).getVisibility());
        row.findViewById(R.id.message_layout).performClick();

        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(notice.getString("title"), web.getStringExtra("title"));
        // The read mark reaches the server record only after a request, hence the wait, and after
        // it the row's unread dot is hidden.
        waitUntil(() -> notice.getJSONArray("read_by").contains("2"));
        assertEquals(View.GONE, list.getChildAt(pos).findViewById(R.id.notice).getVisibility());
        Activity page = launch(WebActivity.class, web);
        // The web screen prefixes the server host to the guide's relative `url` extra before
        // loading it.
        assertEquals("https://www.app-server.example" + notice.getString("url"),
                shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void honourBoardItemIsMarkedReadAndOpened() throws Exception {
        storeLogin("13800000002");
        List<JSONObject> guides = server.where("guides", "kind", "rule_guide");
        int pos = firstUnread(guides);
        Activity a = launch(ServiceStandardActivity.class,
                new Intent(app(), ServiceStandardActivity.class).putExtra("type", "rewards"));
        assertEquals("荣誉榜", text(a, R.id.center_title));
        ListView list = a.findViewById(R.id.order_should_know_list);
        waitUntil(() -> list.getChildCount() == guides.size());
        // The item click passes `pos` as both position and id, and the started intent carries the
        // guide's `url` exactly as seeded.
        list.performItemClick(list.getChildAt(pos), pos, pos);

        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(guides.get(pos).getString("url"), web.getStringExtra("url"));
        waitUntil(() -> guides.get(pos).getJSONArray("read_by").contains("2"));
    }

    @Test
    public void communityOpensAtItsAddressWithUnreadBadge() throws Exception {
        storeLogin("13800000002");
        Activity a = launch(EarthVillageActivity.class, new Intent(app(), EarthVillageActivity.class));
        // The query carries the login in email form, with "@" escaped as "%40", and the user's
        // token.
        String query = "?user_email=13800000002%40suppliers.example&user_token=token-guide-2";
        WebView web = a.findViewById(R.id.tiezi_web);
        assertEquals("https://www.app-server.example/app/topics" + query, shadowOf(web).getLastLoadedUrl());
        // Each loaded URL is pushed by hand so the back tap at the end has a page to return to.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the web engine's history
        waitUntil(() -> a.findViewById(R.id.message_count).getVisibility() == View.VISIBLE);
        // The badge shows the seed's two unread topic messages for this user.
        assertEquals("2", text(a, R.id.message_count));

        click(a, R.id.right_icon);
        assertEquals("https://www.app-server.example/app/topics/messages" + query, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Marking M1 read on the server means the next count fetch returns one.
        server.find("topic_messages", "message_id", "M1").put("is_read", true);
        // With history present, back returns within the web view instead of finishing, and the
        // badge count is fetched again.
        click(a, R.id.back);
        assertFalse(a.isFinishing());
        waitUntil(() -> "1".equals(text(a, R.id.message_count)));
    }

    @Test
    public void partnersTabUnreadCountFollowsReading() throws Exception {
        storeLogin("13800000002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = main.get();
        click(m, R.id.earth_layout);
        // The grid is built only once the tab is shown, so the wait also covers `global_grid`
        // still being absent.
        waitUntil(() -> m.findViewById(R.id.global_grid) != null
                && ((GridView) m.findViewById(R.id.global_grid)).getChildCount() == 6);
        GridView grid = m.findViewById(R.id.global_grid);
        // The announcement cell is found by its label, so the test does not depend on cell order.
        int pos = cells(grid).indexOf("公告");
        List<JSONObject> notices = server.where("guides", "kind", "announcement_guide");
        JSONObject read = notices.get(firstUnread(notices));
        // The expected badge is counted by the same `read_by` rule that `firstUnread` uses.
        int unread = (int) notices.stream().filter(n -> !n.getJSONArray("read_by").contains("2")).count();
        assertEquals(String.valueOf(unread), ((TextView) grid.getChildAt(pos).findViewById(R.id.no_read)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.global_count).getVisibility());
        grid.performItemClick(grid.getChildAt(pos), pos, pos);

        Activity a = launch(NoticeActivity.class, shadowOf(m).getNextStartedActivity());
        RecyclerView list = a.findViewById(R.id.notice_recycle);
        waitUntil(() -> list.getChildCount() == notices.size());
        // The row index is the announcement's seed index, as the list follows the seed order.
        list.getChildAt(notices.indexOf(read)).findViewById(R.id.message_layout).performClick();
        waitUntil(() -> read.getJSONArray("read_by").contains("2"));
        a.finish();
        // Resuming the main screen refreshes the grid's unread counts.
        main.pause().resume();
        TextView badge = grid.getChildAt(pos).findViewById(R.id.no_read);
        // If one announcement was unread, reading it leaves zero and the badge hides; otherwise
        // the count drops by one, for example from 3 to "2".
        waitUntil(() -> unread == 1 ? badge.getVisibility() == View.GONE
                : String.valueOf(unread - 1).equals(badge.getText().toString()));
    }

    /**
     * Checking the intent's target first makes a wrong navigation fail with both class names, and
     * `setup` takes the activity through create, start and resume.
     */
    private <T extends Activity> Activity launch(Class<T> c, Intent intent) {
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Waits for a list's rows and taps the one showing name; returns the screen it starts. */
    private Intent pick(Activity a, int listId, String name) throws Exception {
        ListView list = a.findViewById(listId);
        // Rows arrive after a request, so the name must be present before `indexOf` turns it into
        // a child position.
        waitUntil(() -> rows(list).contains(name));
        int pos = rows(list).indexOf(name);
        list.performItemClick(list.getChildAt(pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps a city in the city screen's groups. */
    private static void tick(ListView groups, String city) {
        // Each group holds its own nested city list; the first city whose text matches is tapped,
        // and no match throws.
        for (int i = 0; i < groups.getChildCount(); i++) {
            ListView cities = groups.getChildAt(i).findViewById(R.id.country_detail_list);
            for (int j = 0; j < cities.getChildCount(); j++) {
                View row = cities.getChildAt(j);
                if (city.equals(((TextView) row.findViewById(R.id.country_fragment)).getText().toString())) {
                    cities.performItemClick(row, j, j);
                    return;
                }
            }
        }
        throw new AssertionError("no city " + city);
    }

    /**
     * The land, country and area lists all use `location_name` for the row text, so one reader
     * serves them all; only laid-out children are read.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.location_name)).getText().toString());
        }
        return out;
    }

    private static List<String> cells(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.global_item_name)).getText().toString());
        }
        return out;
    }

    /**
     * Reads the ids straight from the server's user record, in stored order, so tests can check
     * both the content and the order of a save.
     */
    private List<String> areas(String userId) {
        return server.find("users", "user_id", userId).getJSONArray("services_location_ids").toJavaList(String.class);
    }

    /**
     * The "2" matches the user signed in as 13800000002 in each caller, and throwing keeps a test
     * from running against a seed with nothing unread.
     */
    private static int firstUnread(List<JSONObject> guides) {
        for (int i = 0; i < guides.size(); i++) {
            if (!guides.get(i).getJSONArray("read_by").contains("2")) {
                return i;
            }
        }
        throw new AssertionError("the seed has no unread guide here");
    }
}
