/*
 * Part of the server stand-in (see FakeServer): orders, guides assigned to them, temporary guides, search and history.
 *
 * State: "bookings" (an order per record: booking_id, user_id of the fleet owner it was given to, the OrderInfo
 * fields the lists show, start_date, is_air_booking, change_driver, and the guide: driver_supplier_id for a fleet
 * member, driver_id for a temporary guide, driver_user_id for the user who serves it), "driver_suppliers" (fleet
 * members: driver_supplier_id, team_id, user_id), "stocks" (a member's free days: driver_supplier_id, date),
 * "drivers" (temporary guides of a fleet owner), "insurances", "search_types", "search_history", "sent_emails".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class OrderRoutes {
    private static final int PAGE = 20;
    private static final List<String> ACTIVE = Arrays.asList("starting_soon", "can_travelling", "travelling", "can_travelled");

    static void register(FakeServer s) {
        s.on("GET", "/app/bookings/status", c -> {
            JSONObject b = booking(c);
            JSONObject d = new JSONObject();
            d.put("url", "/app/bookings/" + b.getString("booking_id") + "/detail");
            d.put("status", b.getString("status"));
            d.put("change_driver", b.getBooleanValue("change_driver"));
            d.put("alert_message", "本订单只有1次改派机会，改派后将无法再次更换导游。");
            d.put("is_air_booking", b.getBooleanValue("is_air_booking"));
            return d;
        });
        s.on("POST", "/app/bookings/read", c -> {
            booking(c).put("read", true);
            return null;
        });
        s.on("POST", "/app/bookings/confirm_travelling", c -> {
            JSONObject b = booking(c);
            if (!"can_travelling".equals(b.getString("status"))) {
                throw new FakeServer.Fail("4011", "开始服务失败");
            }
            status(b, "travelling", "服务中", "开始服务");
            return null;
        });
        s.on("POST", "/app/bookings/finish_travelling", c -> {
            JSONObject b = booking(c);
            if (!"travelling".equals(b.getString("status")) && !"can_travelled".equals(b.getString("status"))) {
                throw new FakeServer.Fail("4048", "对应订单无法结束");
            }
            status(b, "travelled", "已结束", "结束服务");
            b.put("is_upload_opinion", !b.getBooleanValue("is_air_booking"));
            return null;
        });
        s.on("POST", "/app/bookings/opinion", c -> {
            JSONObject b = booking(c);
            b.put("opinion", c.server.path(file(c, "opinion")));
            b.put("is_upload_opinion", false);
            return null;
        });
        s.on("POST", "/app/bookings/travel_change_info", c -> {
            JSONObject b = booking(c);
            b.put("travel_change_info", c.server.path(file(c, "travel_change_info")));
            b.put("is_change_info", true);
            return null;
        });
        s.on("GET", "/app/bookings/share", c -> {
            JSONObject b = booking(c);
            JSONObject d = new JSONObject();
            d.put("url", "https://www.tripguide.example/app/bookings/" + b.getString("booking_id") + "/share");
            d.put("title", "行程单 " + b.getString("booking_id"));
            d.put("content", b.getString("type") + " " + b.getString("locations") + " " + b.getString("dates"));
            return d;
        });
        s.on("POST", "/app/bookings/send_download", c -> {
            JSONObject b = booking(c);
            String email = c.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new FakeServer.Fail("4001", "请填写完整信息");
            }
            JSONObject m = new JSONObject();
            m.put("booking_id", b.getString("booking_id"));
            m.put("tag", c.need("tag"));
            m.put("email", email);
            c.server.list("sent_emails").add(m);
            return null;
        });
        s.on("GET", "/app/bookings/deal_flow", c -> {
            JSONArray flow = booking(c).getJSONArray("deal_flow");
            return flow == null ? new JSONArray() : flow;
        });
        s.on("GET", "/app/bookings/can_setting_driver", c -> {
            JSONObject d = new JSONObject();
            // 标准用车只能由车队导游服务
            d.put("can_driver", !"标准用车".equals(own(c).getString("type")));
            return d;
        });
        s.on("POST", "/app/bookings/choose", OrderRoutes::choose);

        s.on("GET", "/app/bookings/search_list", c -> {
            c.user();
            return c.server.list("search_types");
        });
        s.on("GET", "/app/bookings/search", OrderRoutes::search);
        s.on("GET", "/app/bookings/history_search", c -> c.server.where("search_history", "user_id", c.user().getString("user_id")));
        s.on("POST", "/app/bookings/history_search_remove", c -> {
            c.server.list("search_history").removeAll(c.server.where("search_history", "user_id", c.user().getString("user_id")));
            return null;
        });

        s.on("GET", "/app/drivers", c -> c.server.where("drivers", "user_id", c.user().getString("user_id")));
        s.on("GET", "/app/drivers/user_info", OrderRoutes::driver);
        s.on("POST", "/app/drivers", c -> {
            JSONObject d = new JSONObject();
            d.put("driver_id", "D" + c.server.nextId());
            d.put("user_id", c.user().getString("user_id"));
            fillDriver(c, d);
            c.server.list("drivers").add(d);
            return null;
        });
        s.on("POST", "/app/drivers/update_driver", c -> {
            fillDriver(c, driver(c));
            return null;
        });
        s.on("POST", "/app/drivers/remove", c -> {
            JSONObject d = driver(c);
            for (JSONObject b : c.server.where("bookings", "driver_id", d.getString("driver_id"))) {
                if (ACTIVE.contains(b.getString("status"))) {
                    throw new FakeServer.Fail("4046", "不能删除,导游已经有接单了!谢谢");
                }
            }
            c.server.list("drivers").remove(d);
            return null;
        });
        shared(s);
    }

    /**
     * Paths that other areas' screens call too (home tabs, fleet): served here in the shapes the order screens
     * parse, from the same lists. (/app/accounts/user_info: FleetRoutes; /app/cars/insurances: RegisterRoutes;
     * /app/stocks/list: AreaRoutes.)
     */
    static void shared(FakeServer s) {
        // a fleet member's orders (HistoryOrderActivity), 20 a page; with status, one of the home order tabs
        s.on("GET", "/app/bookings", c -> {
            JSONObject u = c.user();
            String tab = c.get("status");
            List<JSONObject> all = new ArrayList<>();
            for (Object o : c.server.list("bookings")) {
                JSONObject b = (JSONObject) o;
                String ds = c.get("driver_supplier_id");
                if (visible(c, u, b) && (ds == null || ds.equals(b.getString("driver_supplier_id")))
                        && (tab == null || HomeRoutes.inTab(tab, b.getString("status")))) {
                    all.add(b);
                }
            }
            return HomeRoutes.page(all, c.get("page"), tab == null ? PAGE : HomeRoutes.TAB_PAGE);
        });
        // the caller's fleet members; with booking_id, whether each is free on its date
        s.on("GET", "/app/driver_suppliers", c -> {
            JSONObject u = c.user();
            JSONObject b = c.get("booking_id") == null ? null : own(c);
            JSONArray out = new JSONArray();
            for (JSONObject m : c.server.where("driver_suppliers", "team_id", u.getString("team_id"))) {
                if (m.getString("user_id").equals(u.getString("user_id"))) {
                    continue;
                }
                JSONObject g = guideItem(c.server, m);
                g.put("has_stock", b != null && hasStock(c.server, m.getString("driver_supplier_id"), b.getString("start_date")));
                out.add(g);
            }
            return out;
        });
    }

    private static Object choose(Call c) {
        JSONObject u = c.user();
        JSONObject b = own(c);
        if (b.getBooleanValue("has_driver_supplier") && !b.getBooleanValue("change_driver")) {
            throw new FakeServer.Fail("4043", "当前订单改派导游已用完");
        }
        String name;
        String userId = null;
        String ds = null;
        String driverId = null;
        if ("true".equals(c.get("is_self"))) {
            name = u.getString("name");
            userId = u.getString("user_id");
        } else if (c.get("driver_supplier_id") != null) {
            ds = c.get("driver_supplier_id");
            JSONObject m = FleetRoutes.member(c, ds);
            userId = m.getString("user_id");
            name = m.getString("name");
        } else {
            JSONObject d = c.server.find("drivers", "driver_id", c.need("driver_id"));
            if (d == null || !u.getString("user_id").equals(d.getString("user_id"))) {
                throw new FakeServer.Fail("4045", "没有这个临时车导");
            }
            driverId = d.getString("driver_id");
            name = d.getString("driver_name");
        }
        // 首次指派后有1次改派机会
        b.put("change_driver", !b.getBooleanValue("has_driver_supplier"));
        b.put("has_driver_supplier", true);
        b.put("driver_name", name);
        b.put("driver_user_id", userId);
        b.put("driver_supplier_id", ds);
        b.put("driver_id", driverId);
        if ("no_driver".equals(b.getString("status"))) {
            status(b, "starting_soon", "即将开始", "指派导游 " + name);
        }
        return null;
    }

    private static Object search(Call c) {
        JSONObject u = c.user();
        String tag = c.need("tag");
        String q = c.need("query");
        JSONArray out = new JSONArray();
        for (Object o : c.server.list("bookings")) {
            JSONObject b = (JSONObject) o;
            String field;
            switch (tag) {
                case "booking_id":
                    field = b.getString("booking_id");
                    break;
                case "guest":
                    field = b.getString("guest");
                    break;
                case "city":
                    field = b.getString("locations") + " " + b.getString("end_place");
                    break;
                case "driver":
                    field = b.getString("driver_name");
                    break;
                case "date":
                    field = b.getString("start_date");
                    break;
                default:
                    throw new FakeServer.Fail("4004", "类型错误");
            }
            if (field != null && field.contains(q) && visible(c, u, b)) {
                out.add(b);
            }
        }
        JSONObject type = c.server.find("search_types", "tag", tag);
        List<JSONObject> history = c.server.where("search_history", "user_id", u.getString("user_id"));
        for (JSONObject h : history) {
            if (tag.equals(h.getString("tag")) && q.equals(h.getString("content"))) {
                c.server.list("search_history").remove(h);
            }
        }
        JSONObject h = new JSONObject();
        h.put("user_id", u.getString("user_id"));
        h.put("tag", tag);
        h.put("tag_name", type == null ? tag : type.getString("content"));
        h.put("content", q);
        c.server.list("search_history").add(0, h);
        return out;
    }

    /** The order named by booking_id, seen by its fleet owner or the user serving it (else 4033). */
    private static JSONObject booking(Call c) {
        JSONObject u = c.user();
        JSONObject b = c.server.find("bookings", "booking_id", c.need("booking_id"));
        if (b == null || !visible(c, u, b)) {
            throw new FakeServer.Fail("4033", "无法访问此订单");
        }
        return b;
    }

    /** The order named by booking_id, given to the calling fleet owner (else 4033). */
    private static JSONObject own(Call c) {
        JSONObject b = c.server.find("bookings", "booking_id", c.need("booking_id"));
        if (b == null || !c.user().getString("user_id").equals(b.getString("user_id"))) {
            throw new FakeServer.Fail("4033", "无法访问此订单");
        }
        return b;
    }

    private static boolean visible(Call c, JSONObject u, JSONObject b) {
        String id = u.getString("user_id");
        if (id.equals(b.getString("user_id")) || id.equals(b.getString("driver_user_id"))) {
            return true;
        }
        JSONObject m = c.server.find("driver_suppliers", "driver_supplier_id", b.getString("driver_supplier_id"));
        return m != null && id.equals(m.getString("user_id"));
    }

    private static void status(JSONObject b, String status, String statusCn, String flowTitle) {
        b.put("status", status);
        b.put("status_cn", statusCn);
        JSONArray flow = b.getJSONArray("deal_flow");
        if (flow == null) {
            flow = new JSONArray();
            b.put("deal_flow", flow);
        }
        JSONObject f = new JSONObject();
        f.put("title", flowTitle);
        f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        f.put("locale_amount", "");
        f.put("flag", true);
        flow.add(f);
    }

    /** A fleet member (a "driver_suppliers" record) as the guide lists and the member screen read it. */
    static JSONObject guideItem(FakeServer s, JSONObject m) {
        JSONObject user = s.find("users", "user_id", m.getString("user_id"));
        JSONObject g = new JSONObject();
        g.put("driver_supplier_id", m.getString("driver_supplier_id"));
        g.put("driver_supplier_name", user.getString("name"));
        g.put("driver_supplier_mobile", user.getString("mobile"));
        g.put("bookings_count", String.valueOf(s.where("bookings", "driver_supplier_id", m.getString("driver_supplier_id")).size()));
        return g;
    }

    private static boolean hasStock(FakeServer s, String ds, String date) {
        for (JSONObject st : s.where("stocks", "driver_supplier_id", ds)) {
            if (st.getString("date").equals(date)) {
                return true;
            }
        }
        return false;
    }

    /** The calling fleet owner's temporary guide named by driver_id (else 4045). */
    private static JSONObject driver(Call c) {
        JSONObject d = c.server.find("drivers", "driver_id", c.need("driver_id"));
        if (d == null || !c.user().getString("user_id").equals(d.getString("user_id"))) {
            throw new FakeServer.Fail("4045", "没有这个临时车导");
        }
        return d;
    }

    private static void fillDriver(Call c, JSONObject d) {
        JSONObject ins = c.server.find("insurances", "insurance_id", c.need("insurance_id"));
        if (ins == null) {
            throw new FakeServer.Fail("4001", "请填写完整信息");
        }
        d.put("driver_name", c.need("full_name"));
        d.put("driver_mobile", c.need("mobile"));
        d.put("driver_weixin", c.need("weixin"));
        d.put("driver_country_code", c.need("country_code"));
        d.put("driver_insurance_id", ins.getString("insurance_id"));
        d.put("driver_insurance", ins.getString("insurance"));
        d.put("driver_insurance_date", c.need("insurance_date"));
        d.put("driver_picture", c.server.path(file(c, "picture")));
        d.put("driver_safe_certificate", c.server.path(file(c, "safe_certificate")));
        d.put("integrity", true);
    }

    /** An uploaded file (or the path of an earlier one), else 4010. */
    private static String file(Call c, String field) {
        String f = c.fileOrText(field);
        if (f == null || f.trim().isEmpty() || "null".equals(f)) {
            throw new FakeServer.Fail("4010", "上传图片错误");
        }
        return f;
    }
}
