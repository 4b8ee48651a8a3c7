/*
 * Part of the server stand-in (see FakeServer): fleets, members, personal info, certification and statistics.
 * A fleet is its captain's user record (user_type CompanySupplier, team_id, team_name); a member is a
 * DriverSupplier user with that team_id and a "driver_suppliers" record {driver_supplier_id, team_id, user_id},
 * whose driver_supplier_id the member screens and "bookings" use. Profile, certificates and commitments live
 * on the user record.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class FleetRoutes {

    static final String[] DRIVER_CERTIFICATES = {"education", "subject", "service_experience", "language",
            "good_at", "evaluation", "recommended", "hobby"};
    static final String[] BOOKING_ISSUES = {"booking_time", "cancel_rule", "emergency_team_stock",
            "emergency_reply_time", "increase_service", "insurance", "safe_certificate"};

    static void register(FakeServer s) {
        // Personal info: the caller's, or a member's for his captain (driver_supplier_id).
        s.on("GET", "/app/accounts/user_info", c -> {
            JSONObject u = c.get("driver_supplier_id") == null ? c.user() : member(c, c.get("driver_supplier_id"));
            JSONObject r = new JSONObject(new LinkedHashMap<>(u));
            r.remove("password");
            r.remove("user_token");
            r.put("location_name", locationName(c.server, u.getString("location_id")));
            r.put("has_bank_info", !c.server.where("accounts", "user_id", u.getString("user_id")).isEmpty());
            return r;
        });
        s.on("POST", "/app/suppliers/update_supplier", c -> {
            JSONObject u = editable(c);
            put(u, "name", c.get("fullname"));
            for (String k : new String[]{"weixin", "email", "started_working_date", "urgency_name", "urgency_code",
                    "urgency_phone", "license_date", "nation_place", "nation", "birthdate", "license", "driving_license"}) {
                put(u, k, c.get(k));
            }
            if ("CompanySupplier".equals(u.getString("user_type"))) {
                put(u, "team_name", c.get("team_name"));
            }
            put(u, "location_id", c.get("location_id"));
            if (c.get("gender") != null) {
                u.put("gender", Integer.parseInt(c.get("gender")));
            }
            return new JSONArray();
        });
        // Members of the captain's fleet.
        s.on("GET", "/app/driver_suppliers/info", c -> {
            String id = c.need("driver_supplier_id");
            member(c, id);
            return OrderRoutes.guideItem(c.server, c.server.find("driver_suppliers", "driver_supplier_id", id));
        });
        s.on("POST", "/app/teams/remove", c -> {
            String id = c.need("driver_supplier_id");
            JSONObject m = member(c, id);
            for (JSONObject b : c.server.where("bookings", "driver_supplier_id", id)) {
                if ("travelling".equals(b.getString("status"))) {
                    throw new FakeServer.Fail("4034", "此导游有正在服务的订单");
                }
            }
            c.server.list("driver_suppliers").remove(c.server.find("driver_suppliers", "driver_supplier_id", id));
            m.remove("team_id");
            m.remove("team_name");
            return new JSONArray();
        });

        // Fleets by captain's name, joining one, or naming one for review.
        s.on("GET", "/app/teams/search", c -> {
            c.user();
            String q = c.need("q");
            JSONArray teams = new JSONArray();
            for (JSONObject u : c.server.where("users", "user_type", "CompanySupplier")) {
                if (u.getString("team_id") != null && u.getString("name").contains(q.trim())) {
                    teams.add(fleetInfo(u));
                }
            }
            JSONObject r = new JSONObject();
            r.put("q", q);
            r.put("teams", teams);
            return r;
        });
        s.on("GET", "/app/teams/add", c -> {
            JSONObject u = c.user();
            JSONObject captain = captain(c.server, c.need("team_id").trim());
            if (captain == null) {
                throw new FakeServer.Fail("4018", "没有这个车队");
            }
            if ("CompanySupplier".equals(u.getString("user_type"))) {
                throw new FakeServer.Fail("4019", "队长无法加入车队");
            }
            if (u.getString("team_id") != null) {
                throw new FakeServer.Fail("4020", "已经加入过车队");
            }
            u.put("team_id", captain.getString("team_id"));
            u.put("team_name", captain.getString("team_name"));
            JSONObject m = new JSONObject(true);
            m.put("driver_supplier_id", "DS" + u.getString("user_id"));
            m.put("team_id", captain.getString("team_id"));
            m.put("user_id", u.getString("user_id"));
            c.server.list("driver_suppliers").add(m);
            return new JSONArray();
        });
        s.on("POST", "/app/suppliers/update_sub_team", c -> {
            JSONObject u = editable(c);
            JSONObject captain = captain(c.server, c.need("sub_team_id"));
            if (captain == null) {
                throw new FakeServer.Fail("4018", "没有这个车队");
            }
            u.put("sub_team_id", captain.getString("team_id"));
            u.put("sub_team_name", captain.getString("team_name"));
            return new JSONArray();
        });

        // Qualification documents and the driver-guide's certification.
        s.on("GET", "/app/supplier_profiles/certificates", c -> {
            JSONObject u = c.user();
            JSONObject r = new JSONObject();
            for (String k : new String[]{"company_certificate", "car_certificate", "personal_certificate"}) {
                r.put(k, u.getString(k));
            }
            return r;
        });
        s.on("POST", "/app/supplier_profiles/update_certificates", c -> {
            JSONObject u = c.user();
            for (String k : new String[]{"company_certificate", "car_certificate", "personal_certificate", "personal_life"}) {
                if (c.files.containsKey(k)) {
                    u.put(k, c.server.path(c.files.get(k)));
                }
            }
            return new JSONArray();
        });
        s.on("GET", "/app/supplier_profiles/driver_certificates", c -> {
            JSONObject u = c.get("driver_supplier_id") == null ? c.user() : member(c, c.get("driver_supplier_id"));
            JSONObject r = new JSONObject();
            for (String k : DRIVER_CERTIFICATES) {
                r.put(k, u.getString(k));
            }
            r.put("personal_certificate", u.getString("personal_certificate"));
            r.put("personal_life", u.getString("personal_life"));
            JSONArray tags = new JSONArray();
            JSONArray ids = u.getJSONArray("tags");
            for (Object id : ids == null ? new JSONArray() : ids) {
                JSONObject t = c.server.find("tags", "tag_id", id);
                if (t != null) {
                    tags.add(t);
                }
            }
            r.put("tags", tags);
            return r;
        });
        s.on("POST", "/app/supplier_profiles/update_driver_certificates", c -> {
            JSONObject u = c.user();
            for (String k : DRIVER_CERTIFICATES) {
                put(u, k, c.get(k));
            }
            JSONArray ids = new JSONArray();
            for (Object id : c.array("tags")) {
                if (c.server.find("tags", "tag_id", id) != null) {
                    ids.add(String.valueOf(id));
                }
            }
            u.put("tags", ids);
            return new JSONArray();
        });
        s.on("GET", "/app/supplier_profiles/tags", c -> {
            c.user();
            return c.server.list("tags");
        });

        // Guide statistics: the captain's finished orders (travelled) whose start date is in the range, by member.
        s.on("GET", "/app/bookings/statistic", c -> {
            List<JSONObject> orders = finished(c);
            Map<String, int[]> rows = new LinkedHashMap<>();
            Map<String, String> names = new HashMap<>();
            int total = 0;
            for (JSONObject b : orders) {
                String id = driver(b);
                int[] row = rows.computeIfAbsent(id, k -> new int[2]);
                row[0]++;
                row[1] += price(b);
                total += price(b);
                names.put(id, id.isEmpty() ? null : b.getString("driver_name"));
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, int[]> e : rows.entrySet()) {
                JSONObject g = new JSONObject(true);
                g.put("driver_id", e.getKey());
                g.put("name", names.get(e.getKey()));
                g.put("count", String.valueOf(e.getValue()[0]));
                g.put("locale_money", "¥" + e.getValue()[1]);
                list.add(g);
            }
            JSONObject r = new JSONObject(true);
            r.put("count", String.valueOf(orders.size()));
            r.put("total_original_currency", "¥" + total);
            r.put("locale_amount", "¥" + total);
            r.put("list", list);
            return r;
        });
        s.on("GET", "/app/bookings/statistic_detail", c -> {
            String id = c.get("driver_id");
            JSONArray out = new JSONArray();
            for (JSONObject b : finished(c)) {
                if (id == null || id.equals(driver(b))) {
                    out.add(b);
                }
            }
            return out;
        });

        // Service commitments and the order rules.
        s.on("GET", "/app/supplier_profiles/booking_issues", c -> {
            JSONObject issues = c.user().getJSONObject("booking_issues");
            return issues == null ? new JSONObject() : issues;
        });
        s.on("POST", "/app/supplier_profiles/update_booking_issues", c -> {
            JSONObject u = c.user();
            JSONObject issues = new JSONObject();
            for (String k : BOOKING_ISSUES) {
                issues.put(k, c.get(k));
            }
            u.put("booking_issues", issues);
            return new JSONArray();
        });
        // The order rules are partners' articles ("guides", AreaRoutes) of kind order_rule; read_by holds who read one.
        s.on("GET", "/app/accounts/rules", c -> {
            String uid = c.user().getString("user_id");
            JSONArray out = new JSONArray();
            for (JSONObject g : c.server.where("guides", "kind", "order_rule")) {
                JSONObject r = new JSONObject(true);
                r.put("guide_id", g.getString("guide_id"));
                r.put("title", g.getString("title"));
                r.put("url", g.getString("url"));
                r.put("is_read", AreaRoutes.readBy(g).contains(uid));
                out.add(r);
            }
            return out;
        });
    }

    /** The captain whose fleet has this id, or null. */
    static JSONObject captain(FakeServer s, String teamId) {
        for (JSONObject u : s.where("users", "team_id", teamId)) {
            if ("CompanySupplier".equals(u.getString("user_type"))) {
                return u;
            }
        }
        return null;
    }

    /** The user of a driver_supplier_id in the calling captain's fleet (else 4017 / 4025). */
    static JSONObject member(Call c, String id) {
        JSONObject me = HomeRoutes.fleetOwner(c);
        JSONObject m = c.server.find("driver_suppliers", "driver_supplier_id", id);
        if (m == null || !me.getString("team_id").equals(m.getString("team_id"))) {
            throw new FakeServer.Fail("4025", "车导不存在");
        }
        return c.server.find("users", "user_id", m.getString("user_id"));
    }

    /** The caller, whose info may change only outside review (else 4008). */
    static JSONObject editable(Call c) {
        JSONObject u = c.user();
        if ("pending_review".equals(u.getString("review_status"))) {
            throw new FakeServer.Fail("4008", "此状态无法修改信息");
        }
        return u;
    }

    static JSONObject fleetInfo(JSONObject captain) {
        JSONObject f = new JSONObject();
        f.put("team_id", captain.getString("team_id"));
        f.put("team_name", captain.getString("team_name"));
        f.put("fullname", captain.getString("name"));
        f.put("services", captain.getString("services"));
        return f;
    }

    /** The calling captain's travelled orders with from_date <= start_date <= to_date (dates as y-M-d). */
    static List<JSONObject> finished(Call c) {
        JSONObject u = HomeRoutes.fleetOwner(c);
        LocalDate from = date(c.need("from_date"));
        LocalDate to = date(c.need("to_date"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : c.server.where("bookings", "user_id", u.getString("user_id"))) {
            LocalDate d = LocalDate.parse(b.getString("start_date"));
            if ("travelled".equals(b.getString("status")) && !d.isBefore(from) && !d.isAfter(to)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparing(b -> b.getString("start_date")));
        return out;
    }

    static LocalDate date(String ymd) {
        String[] p = ymd.trim().split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** The member who served a booking, "" when none did. */
    static String driver(JSONObject b) {
        return b.getString("driver_supplier_id") == null ? "" : b.getString("driver_supplier_id");
    }

    /** The amount of a booking's locale_price ("¥1200"). */
    static int price(JSONObject b) {
        return Integer.parseInt(b.getString("locale_price").replaceAll("[^0-9]", ""));
    }

    static void put(JSONObject u, String key, String value) {
        if (value != null) {
            u.put(key, value);
        }
    }

    /** The name of a place (location_id) in "locations", or null. */
    static String locationName(FakeServer s, String id) {
        JSONObject city = s.find("locations", "location_id", id);
        return city == null ? null : city.getString("location_name");
    }
}
