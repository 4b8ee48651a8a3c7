/*
 * Part of the server stand-in (see FakeServer): version check, countries, log-in, SMS codes,
 * password reset and review status.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

/**
 * Handlers share the server's users and captchas: the captcha route stores a random six-digit code
 * per mobile, which the password route then checks.
 */
class AccountRoutes {

    static void register(FakeServer s) {
        s.on("GET", "/app/accounts/upgrade", c -> {
            JSONObject v = (JSONObject) c.server.db.getJSONObject("app_version").clone();
            // Update only when the stored flag is set and version differs from android_ plus
            // version_name.
            v.put("update", !("android_" + v.getString("version_name")).equals(c.get("version"))
                    && v.getBooleanValue("update"));
            return v;
        });
        s.on("GET", "/app/countries", c -> c.server.list("countries"));
        s.on("POST", "/app/suppliers/captcha", c -> {
            String code = String.valueOf(100000 + (int) (Math.random() * 900000));
            c.server.captchas.put(c.need("mobile"), code);
            return "验证码已发送";
        });
        s.on("POST", "/app/suppliers/token", c -> {
            JSONObject u = byMobile(c);
            if (u == null || !u.getString("password").equals(c.get("password"))) {
                throw new FakeServer.Fail("4007", "用户名或密码错误");
            }
            u.put("user_token", UUID.randomUUID().toString().replace("-", ""));
            return states(u);
        });
        s.on("POST", "/app/suppliers/password", c -> {
            JSONObject u = byMobile(c);
            if (u == null) {
                throw new FakeServer.Fail("4009", "此用户未注册");
            }
            checkCaptcha(c);
            u.put("password", c.need("password"));
            return null;
        });
        s.on("GET", "/app/suppliers/review_status", c -> {
            JSONObject u = c.user();
            JSONObject r = new JSONObject();
            r.put("review_status", u.getString("review_status"));
            r.put("reason", u.getString("reason"));
            return r;
        });
    }

    static JSONObject byMobile(Call c) {
        for (JSONObject u : c.server.where("users", "mobile", c.need("mobile"))) {
            if (u.getString("country_code").equals(c.get("country_code"))) {
                return u;
            }
        }
        return null;
    }

    static void checkCaptcha(Call c) {
        if (!c.need("captcha").equals(c.server.captchas.get(c.get("mobile")))) {
            throw new FakeServer.Fail("4003", "验证码验证失败");
        }
    }

    static JSONObject states(JSONObject u) {
        JSONObject st = new JSONObject();
        st.put("user_email", u.getString("user_email"));
        st.put("user_token", u.getString("user_token"));
        st.put("user_type", u.getString("user_type"));
        return st;
    }
}
