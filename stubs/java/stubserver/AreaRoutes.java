/*
 * Part of the server stand-in (see FakeServer): schedule, service areas, announcements and service standards.
 *
 * State: "stocks" (a driver-guide's free days: user_id, date yyyy-MM-dd); booked days come from "bookings"
 * (driver_supplier_id, start_date or start_time..end_time, status). "locations" (zones without parent_id, their
 * countries, the countries' cities with an index letter); a user's service areas are the user's
 * "services_location_ids" (a whole country or single cities). "guides" (guide_id, kind, title, url, read_by
 * [user ids], and desc/info/date for announcements); "topic_messages" (the community's messages to a user:
 * user_id, is_read).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Each handler resolves the caller with c.user(), then reads or changes the server's lists in
 * place. Helpers turn a guide into its id set and a booking into its list of days, and both the
 * calendar and the day-toggle routes use them.
 */
class AreaRoutes {

    /** Guide lists by path, with the kind each serves; the kinds are also the partners' grid names. */
    private static final String[][] GUIDES = {
            {"announcement_guides", "announcement_guide"}, {"service_guides", "service_guide"},
            {"rule_guides", "rule_guide"}, {"tranin_guides", "tranin_guide"}, {"driver_guides", "driver_guide"}};

    static void register(FakeServer s) {
        // A month of a driver-guide's calendar (the caller's, or driver_supplier_id's): free days and booked days.
        s.on("GET", "/app/stocks/list", c -> {
            JSONObject u = c.user();
            String uid = u.getString("user_id");
            String ds = c.get("driver_supplier_id");
            if (ds != null) {
                JSONObject m = c.server.find("driver_suppliers", "driver_supplier_id", ds);
                // A driver_supplier_id that matches no record is used as the user id itself.
                uid = m == null ? ds : m.getString("user_id");
            }
            Set<String> ids = guideIds(c.server, uid);
            String month = c.need("month") + "-";
            // A TreeMap keeps days sorted by their yyyy-MM-dd strings, which is calendar order.
            TreeMap<String, JSONObject> days = new TreeMap<>();
            for (Object o : c.server.list("stocks")) {
                JSONObject st = (JSONObject) o;
                if (isOf(st, ids) && st.getString("date").startsWith(month)) {
                    day(days, st.getString("date"));
                }
            }
            for (JSONObject b : booked(c.server, ids)) {
                for (String date : dates(b)) {
                    if (date.startsWith(month)) {
                        JSONObject d = day(days, date);
                        d.put("booking", true);
                        JSONObject item = new JSONObject();
                        item.put("booking_id", b.getString("booking_id"));
                        d.getJSONArray("bookings").add(item);
                    }
                }
            }
            return new ArrayList<>(days.values());
        });
        // Switches one of the caller's days between free and not; a booked day stays as it is.
        s.on("POST", "/app/stocks/set_stock", c -> {
            JSONObject u = c.user();
            if (!"DriverSupplier".equals(u.getString("user_type"))) {
                throw new FakeServer.Fail("4027", "不是车导游, 无法设置");
            }
            String date = c.need("date");
            Set<String> ids = guideIds(c.server, u.getString("user_id"));
            for (JSONObject b : booked(c.server, ids)) {
                if (dates(b).contains(date)) {
                    throw new FakeServer.Fail("4031", "更新失败");
                }
            }
            for (Object o : c.server.list("stocks")) {
                JSONObject st = (JSONObject) o;
                if (isOf(st, ids) && st.getString("date").equals(date)) {
                    // Returning right after the remove means the loop never goes on over a list it
                    // has just changed.
                    c.server.list("stocks").remove(st);
                    return null;
                }
            }
            JSONObject st = new JSONObject(true);
            st.put("user_id", u.getString("user_id"));
            JSONObject m = c.server.find("driver_suppliers", "user_id", u.getString("user_id"));
            if (m != null) {
                st.put("driver_supplier_id", m.getString("driver_supplier_id"));
            }
            st.put("date", date);
            c.server.list("stocks").add(st);
            return null;
        });

        s.on("GET", "/app/locations/zones", c -> {
            c.user();
            List<JSONObject> zones = new ArrayList<>();
            for (Object o : c.server.list("locations")) {
                if (((JSONObject) o).getString("parent_id") == null) {
                    zones.add((JSONObject) o);
                }
            }
            return names(zones);
        });
        s.on("GET", "/app/locations/countries_by_zone", c -> {
            c.user();
            return names(c.server.where("locations", "parent_id", c.need("location_id")));
        });
        s.on("GET", "/app/locations/cities_by_country", c -> {
            List<String> mine = areas(c.user());
            JSONObject country = country(c, c.need("location_id"));
            // Holding the country id means every city in it counts as served.
            boolean whole = mine.contains(country.getString("location_id"));
            JSONObject courntry = new JSONObject(true);
            courntry.put("location_id", country.getString("location_id"));
            courntry.put("has", whole);
            Map<String, JSONArray> byIndex = new TreeMap<>();
            for (JSONObject city : c.server.where("locations", "parent_id", country.getString("location_id"))) {
                JSONObject l = new JSONObject(true);
                l.put("location_id", city.getString("location_id"));
                l.put("location_name", city.getString("location_name"));
                l.put("has", whole || mine.contains(city.getString("location_id")));
                byIndex.computeIfAbsent(city.getString("index"), k -> new JSONArray()).add(l);
            }
            JSONArray cities = new JSONArray();
            for (Map.Entry<String, JSONArray> e : byIndex.entrySet()) {
                JSONObject g = new JSONObject(true);
                g.put("index", e.getKey());
                g.put("locations", e.getValue());
                cities.add(g);
            }
            JSONObject data = new JSONObject(true);
            data.put("courntry", courntry);
            data.put("cities", cities);
            return data;
        });
        s.on("GET", "/app/locations/list", c -> {
            List<JSONObject> out = new ArrayList<>();
            for (String id : areas(c.user())) {
                JSONObject l = c.server.find("locations", "location_id", id);
                if (l != null) {
                    out.add(l);
                }
            }
            return names(out);
        });
        // Replaces the caller's service areas within one country: [country id], city ids, or [""] for none.
        s.on("PUT", "/app/locations/{id}", c -> {
            JSONObject u = c.user();
            JSONObject country = country(c, c.path("id"));
            JSONArray sent = c.array("services_location_ids");
            if (sent == null) {
                throw new FakeServer.Fail("4001", "请填写完整信息");
            }
            List<String> inCountry = new ArrayList<>();
            inCountry.add(country.getString("location_id"));
            for (JSONObject city : c.server.where("locations", "parent_id", country.getString("location_id"))) {
                inCountry.add(city.getString("location_id"));
            }
            List<String> kept = new ArrayList<>();
            // Ids outside this country are kept, so areas elsewhere survive the replace.
            for (String id : areas(u)) {
                if (!inCountry.contains(id)) {
                    kept.add(id);
                }
            }
            for (Object id : sent) {
                if (!String.valueOf(id).isEmpty()) {
                    // Any id that is neither this country nor one of its cities fails the whole
                    // request before the user is changed.
                    if (!inCountry.contains(String.valueOf(id))) {
                        throw new FakeServer.Fail("4036", "添加服务区域失败");
                    }
                    kept.add(String.valueOf(id));
                }
            }
            u.put("services_location_ids", new JSONArray(new ArrayList<>(kept)));
            return new JSONArray();
        });

        for (String[] g : GUIDES) {
            s.on("GET", "/app/guides/" + g[0], c -> {
                String uid = c.user().getString("user_id");
                JSONArray out = new JSONArray();
                for (JSONObject guide : c.server.where("guides", "kind", g[1])) {
                    // The copy drops kind and read_by from the response while the stored guide
                    // keeps them.
                    JSONObject o = (JSONObject) guide.clone();
                    o.remove("kind");
                    o.remove("read_by");
                    o.put("is_read", readBy(guide).contains(uid));
                    out.add(o);
                }
                return out;
            });
        }
        s.on("POST", "/app/guides/read", c -> {
            String uid = c.user().getString("user_id");
            JSONObject guide = c.server.find("guides", "guide_id", c.need("guide_id"));
            if (guide == null) {
                throw new FakeServer.Fail("4040", "没有消息记录");
            }
            if (!readBy(guide).contains(uid)) {
                // fluentAdd adds to the array it returns, so when read_by already exists the put
                // stores that same array.
                guide.put("read_by", readBy(guide).fluentAdd(uid));
            }
            return new JSONArray();
        });
        // The partners' grid: each section with its unread count; "topic" is the community's unread messages.
        s.on("GET", "/app/guides/notifier", c -> {
            JSONObject u = c.user();
            JSONArray out = new JSONArray();
            for (String[] g : GUIDES) {
                // The topic entry comes right after announcement_guide, so the grid follows the
                // GUIDES order with topic second.
                out.add(notifier(g[1], unreadGuides(c.server, u, g[1])));
                if (g[1].equals("announcement_guide")) {
                    out.add(notifier("topic", unreadMessages(c.server, u)));
                }
            }
            return out;
        });
        s.on("GET", "/app/guides/unread", c -> {
            JSONObject u = c.user();
            int n = unreadMessages(c.server, u);
            for (String[] g : GUIDES) {
                n += unreadGuides(c.server, u, g[1]);
            }
            return notifier("all", n);
        });
        s.on("GET", "/app/topics/unread_messages", c -> {
            JSONObject o = new JSONObject();
            o.put("unread_count", unreadMessages(c.server, c.user()));
            return o;
        });
    }

    /** A guide's user id and, when "driver_suppliers" lists them, their fleet-member ids. */
    private static Set<String> guideIds(FakeServer s, String uid) {
        Set<String> ids = new HashSet<>();
        ids.add(uid);
        for (JSONObject m : s.where("driver_suppliers", "user_id", uid)) {
            ids.add(m.getString("driver_supplier_id"));
        }
        return ids;
    }

    private static boolean isOf(JSONObject stock, Set<String> ids) {
        return ids.contains(stock.getString("user_id")) || ids.contains(stock.getString("driver_supplier_id"));
    }

    /** The guide's orders that are not cancelled. */
    private static List<JSONObject> booked(FakeServer s, Set<String> ids) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : s.list("bookings")) {
            JSONObject b = (JSONObject) o;
            // String.valueOf turns a missing status into "null", which counts as not cancelled.
            if (ids.contains(b.getString("driver_supplier_id")) && !String.valueOf(b.getString("status")).startsWith("cancel")) {
                out.add(b);
            }
        }
        return out;
    }

    /** The days an order takes: start_date, or start_time to end_time. */
    private static List<String> dates(JSONObject b) {
        List<String> out = new ArrayList<>();
        String start = b.getString("start_date") != null ? b.getString("start_date") : b.getString("start_time");
        if (start == null) {
            return out;
        }
        // Only the first ten characters are parsed, so any time-of-day suffix is ignored.
        LocalDate d = LocalDate.parse(start.substring(0, 10));
        LocalDate end = b.getString("end_time") == null ? d : LocalDate.parse(b.getString("end_time").substring(0, 10));
        // Both ends are included: a start and end on the same day give one date, and an end before
        // the start gives none.
        for (; !d.isAfter(end); d = d.plusDays(1)) {
            out.add(d.toString());
        }
        return out;
    }

    private static JSONObject day(Map<String, JSONObject> days, String date) {
        return days.computeIfAbsent(date, k -> {
            JSONObject d = new JSONObject(true);
            d.put("date", k);
            d.put("booking", false);
            d.put("bookings", new JSONArray());
            return d;
        });
    }

    private static JSONArray names(List<JSONObject> locations) {
        JSONArray out = new JSONArray();
        for (JSONObject l : locations) {
            JSONObject o = new JSONObject(true);
            o.put("location_id", l.getString("location_id"));
            o.put("location_name", l.getString("location_name"));
            out.add(o);
        }
        return out;
    }

    /** A country (else 4036). */
    private static JSONObject country(Call c, String id) {
        JSONObject l = c.server.find("locations", "location_id", id);
        if (l == null || !isCountry(c, l)) {
            throw new FakeServer.Fail("4036", "添加服务区域失败");
        }
        return l;
    }

    /** A country is a location whose parent is a zone (a location without parent). */
    static boolean isCountry(Call c, JSONObject l) {
        JSONObject parent = c.server.find("locations", "location_id", l.getString("parent_id"));
        return parent != null && parent.getString("parent_id") == null;
    }

    private static List<String> areas(JSONObject u) {
        JSONArray a = u.getJSONArray("services_location_ids");
        return a == null ? new ArrayList<>() : a.toJavaList(String.class);
    }

    static JSONArray readBy(JSONObject guide) {
        JSONArray r = guide.getJSONArray("read_by");
        return r == null ? new JSONArray() : r;
    }

    private static int unreadGuides(FakeServer s, JSONObject u, String kind) {
        int n = 0;
        for (JSONObject g : s.where("guides", "kind", kind)) {
            n += readBy(g).contains(u.getString("user_id")) ? 0 : 1;
        }
        return n;
    }

    private static int unreadMessages(FakeServer s, JSONObject u) {
        int n = 0;
        for (JSONObject m : s.where("topic_messages", "user_id", u.getString("user_id"))) {
            n += m.getBooleanValue("is_read") ? 0 : 1;
        }
        return n;
    }

    private static JSONObject notifier(String name, int count) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("count", String.valueOf(count));
        return o;
    }
}
