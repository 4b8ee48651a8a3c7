/*
 * Part of the server stand-in (see FakeServer): registration, identity and profile pictures, cities of residence.
 * The user's record in "users" holds every profile field; user_info (FleetRoutes) and identification_auth read it back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

class RegisterRoutes {

    /** Fields that /app/suppliers/info stores, by request key (fullname is the record's name). */
    private static final String[][] INFO = {{"fullname", "name"}, {"weixin", "weixin"}, {"email", "email"},
            {"started_working_date", "started_working_date"}, {"team_name", "team_name"},
            {"urgency_name", "urgency_name"}, {"urgency_code", "urgency_code"}, {"urgency_phone", "urgency_phone"},
            {"license_date", "license_date"}, {"nation", "nation"}, {"nation_place", "nation_place"},
            {"location_id", "location_id"}, {"sub_team_id", "sub_team_id"}};
    /** Picture and insurance fields kept by update_identification_auth. */
    private static final String[] IDENTIFICATION = {"license", "driving_license", "company_certificate",
            "car_insurance_id", "car_insurance_date", "car_safe_certificate", "safe_certificate", "car_id"};

    static void register(FakeServer s) {
        s.on("GET", "/app/accounts/net_sign", c -> page(c, "net_sign"));
        s.on("GET", "/app/accounts/secret", c -> page(c, "secret"));
        s.on("POST", "/app/suppliers", c -> {
            AccountRoutes.checkCaptcha(c);
            if (AccountRoutes.byMobile(c) != null) {
                throw new FakeServer.Fail("4005", "用户已经存在");
            }
            String type = c.need("type");
            if (!type.equals("CompanySupplier") && !type.equals("DriverSupplier")) {
                throw new FakeServer.Fail("4004", "类型错误");
            }
            String id = c.server.nextId();
            JSONObject u = new JSONObject(true);
            u.put("user_id", id);
            u.put("country_code", c.need("country_code"));
            u.put("mobile", c.get("mobile"));
            u.put("password", c.need("password"));
            u.put("user_email", id + "@suppliers.example");
            u.put("user_token", UUID.randomUUID().toString().replace("-", ""));
            u.put("user_type", type);
            // not active until the last step submits the account for review (lock_pending_review)
            u.put("review_status", "inactive");
            u.put("reason", "");
            u.put("name", "");
            if (type.equals("CompanySupplier")) {
                u.put("team_id", "T" + id);
            }
            c.server.list("users").add(u);
            c.server.captchas.remove(c.get("mobile"));
            return AccountRoutes.states(u);
        });
        s.on("POST", "/app/suppliers/info", c -> {
            JSONObject u = c.user();
            for (String[] f : INFO) {
                if (c.get(f[0]) != null) {
                    u.put(f[1], c.get(f[0]));
                }
            }
            return new JSONArray();
        });
        s.on("POST", "/app/supplier_profiles/pictures", c -> {
            c.user();
            for (String url : c.files.values()) {
                JSONObject p = new JSONObject();
                p.put("url", c.server.path(url));
                return p;
            }
            throw new FakeServer.Fail("4010", "上传图片错误");
        });
        s.on("GET", "/app/supplier_profiles/identification_auth", c -> {
            JSONObject u = c.user();
            JSONObject pic = new JSONObject();
            for (String k : IDENTIFICATION) {
                pic.put(k, u.getString(k));
            }
            JSONObject ins = c.server.find("insurances", "insurance_id", u.getString("car_insurance_id"));
            pic.put("insurance", ins == null ? null : ins.getString("insurance"));
            return pic;
        });
        s.on("POST", "/app/supplier_profiles/update_identification_auth", c -> {
            JSONObject u = c.user();
            c.need("license");
            c.need("driving_license");
            for (String k : IDENTIFICATION) {
                if (c.get(k) != null) {
                    u.put(k, c.get(k));
                }
            }
            return new JSONArray();
        });
        s.on("POST", "/app/accounts/lock_pending_review", c -> {
            JSONObject u = c.user();
            u.put("review_status", "pending_review");
            u.put("reason", "");
            return new JSONArray();
        });
        s.on("GET", "/app/cars/insurances", c -> {
            c.user();
            JSONArray out = new JSONArray();
            if ("1".equals(c.get("has_no"))) {
                JSONObject none = new JSONObject(true);
                none.put("insurance_id", "0");
                none.put("insurance", "无");
                out.add(none);
            }
            out.addAll(c.server.list("insurances"));
            return out;
        });
        s.on("GET", "/app/locations", c -> {
            c.user();
            JSONArray out = new JSONArray();
            for (Object o : c.server.list("locations")) {
                JSONObject country = (JSONObject) o;
                if (AreaRoutes.isCountry(c, country)) {
                    JSONArray cities = new JSONArray();
                    for (JSONObject city : c.server.where("locations", "parent_id", country.getString("location_id"))) {
                        JSONObject d = new JSONObject(true);
                        d.put("code", city.getString("location_id"));
                        d.put("name", city.getString("location_name"));
                        cities.add(d);
                    }
                    JSONObject area = new JSONObject(true);
                    area.put("area", country.getString("location_name"));
                    area.put("cities", cities);
                    out.add(area);
                }
            }
            return out;
        });
    }

    private static byte[] page(Call c, String name) {
        return c.server.db.getJSONObject("pages").getString(name).getBytes(StandardCharsets.UTF_8);
    }
}
