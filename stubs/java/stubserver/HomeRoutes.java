/*
 * Part of the server stand-in (see FakeServer): the home screen's tabs, messages, devices, calendar sync and invitations.
 * (/app/bookings and /app/driver_suppliers: OrderRoutes, from the same "bookings"; /app/stocks/list and the partners'
 * /app/guides/notifier and /app/guides/unread: AreaRoutes; /app/accounts/user_info: FleetRoutes.)
 *
 * State: "notifications" (n_id, user_id, type booking|remind|account|motorcade, subject, content, date, open, open_id,
 * is_read), "devices" (push ids bound to users), "calendar_syncs" (last calendar sync per user and device), users'
 * calendar_open.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class HomeRoutes {
    /** Orders a page on the home order tabs (OrderRoutes serves /app/bookings). */
    static final int TAB_PAGE = 5;
    static final int NOTICE_PAGE = 10;
    /** The home order tabs (status parameter) and the order statuses each lists. */
    static final List<String> TRAVELLING = Arrays.asList("travelling", "can_travelled");
    static final List<String> UNSTART = Arrays.asList("no_driver", "starting_soon", "can_travelling");
    static final List<String> HISTORY = Arrays.asList("travelled", "cancelling", "cancelled", "complain");

    static void register(FakeServer s) {
        s.on("GET", "/app/bookings/has_unupload", c -> {
            int n = 0;
            for (JSONObject b : mine(c.server, c.user())) {
                if (HISTORY.contains(b.getString("status")) && b.getBooleanValue("is_upload_opinion")) {
                    n++;
                }
            }
            JSONObject r = new JSONObject();
            r.put("has_unupload", n > 0);
            r.put("desc", n > 0 ? "您有" + n + "个已完成的订单还未上传意见单，请尽快上传。" : "");
            return r;
        });
        s.on("GET", "/app/accounts/info_complete_rate", c -> completeRate(c.server, c.user()));

        s.on("GET", "/app/notifications", c -> {
            String uid = c.user().getString("user_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : c.server.where("notifications", "user_id", uid)) {
                if (n.getString("type").equals(c.need("type"))) {
                    list.add(n);
                }
            }
            list.sort(Comparator.comparing((JSONObject n) -> n.getString("date")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject n : page(list, c.get("page"), NOTICE_PAGE)) {
                JSONObject m = (JSONObject) n.clone();
                m.remove("user_id");
                m.remove("type");
                out.add(m);
            }
            return out;
        });
        s.on("POST", "/app/notifications/read", c -> {
            JSONObject n = notice(c);
            n.put("is_read", true);
            JSONObject r = new JSONObject();
            r.put("unread_count", String.valueOf(unread(c.server, n.getString("user_id"), n.getString("type"))));
            return r;
        });
        s.on("POST", "/app/notifications/closed", c -> {
            c.server.list("notifications").remove(notice(c));
            return new JSONArray();
        });
        s.on("GET", "/app/notifications/all_read", c -> unread(c.server, c.user().getString("user_id"), null) > 0 ? "1" : "0");
        s.on("GET", "/app/notifications/unread_count", c -> {
            String uid = c.user().getString("user_id");
            JSONObject r = new JSONObject();
            for (String type : new String[]{"booking", "remind", "account", "motorcade"}) {
                r.put(type, String.valueOf(unread(c.server, uid, type)));
            }
            return r;
        });
        s.on("POST", "/app/notifications/read_all", c -> {
            for (JSONObject n : c.server.where("notifications", "user_id", c.user().getString("user_id"))) {
                n.put("is_read", true);
            }
            return new JSONArray();
        });

        s.on("POST", "/app/devices/bind", c -> {
            JSONObject u = c.user();
            String id = c.need("regist_id");
            c.server.list("devices").removeAll(c.server.where("devices", "regist_id", id));
            JSONObject d = new JSONObject();
            d.put("user_id", u.getString("user_id"));
            d.put("regist_id", id);
            d.put("type", c.get("type"));
            c.server.list("devices").add(d);
            return new JSONArray();
        });
        s.on("POST", "/app/devices/unbind", c -> {
            String uid = c.user().getString("user_id");
            for (JSONObject d : c.server.where("devices", "regist_id", c.need("regist_id"))) {
                if (uid.equals(d.getString("user_id"))) {
                    c.server.list("devices").remove(d);
                }
            }
            return new JSONArray();
        });

        s.on("GET", "/app/calendars/look", c -> {
            JSONObject r = new JSONObject();
            r.put("open", c.user().getBooleanValue("calendar_open"));
            return r;
        });
        s.on("POST", "/app/calendars/switch", c -> {
            JSONObject u = c.user();
            String open = c.need("open");
            if (!open.equals("0") && !open.equals("1")) {
                throw new FakeServer.Fail("4004", "类型错误");
            }
            u.put("calendar_open", open.equals("1"));
            return new JSONArray();
        });
        s.on("GET", "/app/calendars/bookings", c -> {
            JSONObject u = c.user();
            c.need("uid");
            if (!u.getBooleanValue("calendar_open")) {
                throw new FakeServer.Fail("4039", "当前用户没权限");
            }
            JSONArray out = new JSONArray();
            for (JSONObject b : mine(c.server, u)) {
                if (TRAVELLING.contains(b.getString("status")) || UNSTART.contains(b.getString("status"))) {
                    JSONObject e = new JSONObject();
                    e.put("title", b.getString("type") + " " + b.getString("locations") + "-" + b.getString("end_place")
                            + "（订单号" + b.getString("booking_id") + "）");
                    e.put("start_time", b.containsKey("start_time") ? b.getString("start_time") : b.getString("start_date"));
                    e.put("end_time", b.containsKey("end_time") ? b.getString("end_time") : b.getString("start_date"));
                    e.put("alert_number", 60);
                    out.add(e);
                }
            }
            return out;
        });
        s.on("POST", "/app/calendars/syncsuccess", c -> {
            String uid = c.user().getString("user_id");
            String device = c.need("uid");
            for (JSONObject r : c.server.where("calendar_syncs", "uid", device)) {
                if (uid.equals(r.getString("user_id"))) {
                    c.server.list("calendar_syncs").remove(r);
                }
            }
            JSONObject r = new JSONObject();
            r.put("user_id", uid);
            r.put("uid", device);
            r.put("type", c.get("type"));
            r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            c.server.list("calendar_syncs").add(r);
            return new JSONArray();
        });

        s.on("GET", "/app/suppliers/share", c -> {
            JSONObject u = fleetOwner(c);
            if (!"reviewed".equals(u.getString("review_status"))) {
                throw new FakeServer.Fail("4039", "当前用户没权限");
            }
            JSONObject r = new JSONObject();
            r.put("title", "邀请您加入" + u.getString("team_name"));
            r.put("content", u.getString("team_name") + "邀请您成为车导，注册后即可加入车队接单。");
            r.put("url", "https://www.tripapp.example/invite?team_id=" + u.getString("team_id"));
            return r;
        });
    }

    /** The orders of a user: a fleet owner's those given to him, a driver-guide's those he serves. */
    static List<JSONObject> mine(FakeServer s, JSONObject u) {
        boolean fleet = "CompanySupplier".equals(u.getString("user_type"));
        return s.where("bookings", fleet ? "user_id" : "driver_user_id", u.getString("user_id"));
    }

    /** Whether an order of this status is listed on the home order tab named by the status parameter. */
    static boolean inTab(String tab, String status) {
        switch (tab) {
            case "supplier_travelling":
                return TRAVELLING.contains(status);
            case "supplier_unstart":
                return UNSTART.contains(status);
            case "supplier_history":
                return HISTORY.contains(status);
            default:
                throw new FakeServer.Fail("4004", "类型错误");
        }
    }

    /** Completion of the profile parts, each "N%", and their mean as total_rate (a fraction). */
    static JSONObject completeRate(FakeServer s, JSONObject u) {
        String uid = u.getString("user_id");
        int certify = filled(u, "name", "mobile", "email", "weixin", "urgency_name", "urgency_phone");
        int car = s.where("cars", "user_id", uid).isEmpty() ? 0 : 100;
        int service = filled(u, "services_location_ids");
        int plus = filled(u, "booking_issues");
        boolean fleet = "CompanySupplier".equals(u.getString("user_type"));
        JSONObject r = new JSONObject();
        r.put("certify_rate", certify + "%");
        r.put("car_rate", car + "%");
        r.put("service_rate", service + "%");
        r.put("plus_rate", plus + "%");
        r.put("total_rate", fleet ? (certify + car + service + plus) / 400f : (certify + car) / 200f);
        return r;
    }

    private static int filled(JSONObject u, String... keys) {
        int n = 0;
        for (String k : keys) {
            Object v = u.get(k);
            if (v != null && !String.valueOf(v).isEmpty() && !"[]".equals(String.valueOf(v))) {
                n++;
            }
        }
        return n * 100 / keys.length;
    }

    static JSONObject fleetOwner(Call c) {
        JSONObject u = c.user();
        if (!"CompanySupplier".equals(u.getString("user_type"))) {
            throw new FakeServer.Fail("4017", "不是队长");
        }
        return u;
    }

    /** Unread notifications of a user, of one type or (null) of all. */
    private static int unread(FakeServer s, String uid, String type) {
        int n = 0;
        for (JSONObject m : s.where("notifications", "user_id", uid)) {
            if (!m.getBooleanValue("is_read") && (type == null || type.equals(m.getString("type")))) {
                n++;
            }
        }
        return n;
    }

    /** The caller's notification named by n_id (else 4040). */
    private static JSONObject notice(Call c) {
        JSONObject n = c.server.find("notifications", "n_id", c.need("n_id"));
        if (n == null || !n.getString("user_id").equals(c.user().getString("user_id"))) {
            throw new FakeServer.Fail("4040", "没有消息记录");
        }
        return n;
    }

    /** Page (1-based; default 1) of a list. */
    static List<JSONObject> page(List<JSONObject> list, String page, int size) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int from = Math.min(list.size(), (p - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }
}
