/*
 * Part of the server stand-in (see FakeServer): income, withdrawals, settlement accounts and invoice accounts.
 * State: "transactions" (income per order; status not_received / received / withdrawing / withdrawn,
 * kind server / reservation), "withdrawals" (status 未完成 / 已完成 / 提现失败), "withdrawal_signatures",
 * "accounts" (settlement accounts), "invoice_accounts", "invoice_signatures"; users carry has_protocol.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class MoneyRoutes {

    static final String SIGN = "¥";
    /** Profile fields a withdrawal needs, with their names as the check list shows them. */
    static final String[][] PROFILE = {{"weixin", "微信"}, {"email", "邮箱"}, {"urgency_name", "紧急联系人"}};
    static final int PAGE = 10;

    /** The month the seed's dates were written in; they are moved so that it becomes the current month. */
    static final String SEED_MONTH = "2026-12";

    static void register(FakeServer s) {
        Calendar now = Calendar.getInstance();
        int shift = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)
                - (Integer.parseInt(SEED_MONTH.substring(0, 4)) * 12 + Integer.parseInt(SEED_MONTH.substring(5)) - 1);
        for (String list : Arrays.asList("transactions", "withdrawals")) {
            for (Object o : s.list(list)) {
                JSONObject r = (JSONObject) o;
                String d = r.getString("date");
                int m = Integer.parseInt(d.substring(0, 4)) * 12 + Integer.parseInt(d.substring(5, 7)) - 1 + shift;
                r.put("date", String.format(Locale.CHINA, "%d-%02d%s", m / 12, m % 12 + 1, d.substring(7)));
            }
        }
        s.on("GET", "/app/transactions/money_info", c -> {
            JSONObject u = c.user();
            JSONObject r = new JSONObject();
            BigDecimal canWithdraw = sum(income(c, u, "received", null));
            r.put("locale_received", money(sum(received(c, u))));
            r.put("locale_can_withdraw", money(canWithdraw));
            r.put("locale_review_withdraw", money(sumWithdrawals(c, u, "未完成")));
            r.put("locale_withdrawal", money(sumWithdrawals(c, u, "已完成")));
            r.put("can_transaction", canWithdraw.signum() > 0);
            r.put("has_invoice_account", !invoiceAccounts(c, u).isEmpty());
            r.put("not_have_protocol", !u.getBooleanValue("has_protocol"));
            r.put("url", c.server.url() + "/app/invoice_accounts/protocol");
            return r;
        });
        s.on("GET", "/app/transactions/check", c -> {
            JSONObject r = new JSONObject();
            r.put("can_transaction", problems(c, c.user()) == 0);
            return r;
        });
        s.on("GET", "/app/transactions/check_lists", c -> checkLists(c, c.user()));
        s.on("GET", "/app/transactions/months", c -> months(c, c.user(), c.need("month")));
        s.on("GET", "/app/transactions/lists", c -> {
            JSONObject u = c.user();
            String month = c.need("month");
            List<JSONObject> rows = new ArrayList<>();
            String type = c.need("type");
            if (type.equals("received")) {
                for (JSONObject t : received(c, u)) {
                    if (month.equals(month(t))) {
                        rows.add(item(t));
                    }
                }
            } else {
                String status = type.equals("all_get_money") ? "已完成" : type.equals("outing_money") ? "未完成" : null;
                if (status == null && !type.equals("all_money")) {
                    throw new FakeServer.Fail("4004", "类型错误");
                }
                for (JSONObject w : c.server.where("withdrawals", "user_id", u.getString("user_id"))) {
                    if (month.equals(month(w)) && (status == null || status.equals(w.getString("status")))) {
                        JSONObject row = new JSONObject();
                        row.put("transaction_id", w.getString("transaction_id"));
                        rows.add(row);
                    }
                }
            }
            JSONObject r = new JSONObject();
            r.put("transactions", HomeRoutes.page(rows, c.need("page"), PAGE));
            return r;
        });
        s.on("GET", "/app/transactions/desc", c -> {
            JSONObject u = c.user();
            String type = c.need("type");
            List<JSONObject> open = income(c, u, "received", type);
            JSONObject r = new JSONObject();
            JSONArray items = new JSONArray();
            for (JSONObject t : open) {
                items.add(item(t));
            }
            r.put("transactions", items);
            r.put("locale_amount", sum(open).toPlainString());
            r.put("locale_amount_sign", SIGN);
            if (type.equals("server")) {
                Calendar next = Calendar.getInstance();
                next.add(Calendar.MONTH, 1);
                r.put("payment_date", "预计付款日期：" + new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(next.getTime()) + "-15");
            }
            List<JSONObject> accounts = invoiceAccounts(c, u);
            r.put("is_single_account", accounts.size() == 1);
            r.put("invoice_account_id", accounts.size() == 1 ? accounts.get(0).getString("invoice_account_id") : null);
            r.put("invoice_number", "INV" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + c.server.nextId());
            return r;
        });
        s.on("POST", "/app/transactions/signature", c -> {
            JSONObject u = c.user();
            JSONObject account = invoiceAccount(c, u, c.need("invoice_account_id"));
            List<String> ids = new ArrayList<>();
            for (String id : c.need("transaction_ids").split(",")) {
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
            withdrawable(c, u, ids);
            JSONObject sig = new JSONObject();
            sig.put("account_signature_id", c.server.nextId());
            sig.put("user_id", u.getString("user_id"));
            sig.put("invoice_account_id", account.getString("invoice_account_id"));
            sig.put("invoice_number", c.need("invoice_number"));
            sig.put("signature", c.server.path(signature(c, "account_signature")));
            c.server.list("withdrawal_signatures").add(sig);
            JSONObject r = new JSONObject();
            r.put("account_signature_id", sig.getString("account_signature_id"));
            r.put("url", "app/transactions/preview?account_signature_id=" + sig.getString("account_signature_id"));
            return r;
        });
        s.on("POST", "/app/transactions", c -> {
            JSONObject u = c.user();
            JSONObject account = invoiceAccount(c, u, c.need("invoice_account_id"));
            JSONObject sig = c.server.find("withdrawal_signatures", "account_signature_id", c.need("account_signature_id"));
            if (sig == null || !sig.getString("user_id").equals(u.getString("user_id"))
                    || !sig.getString("invoice_account_id").equals(account.getString("invoice_account_id"))) {
                throw new FakeServer.Fail("4023", "提现错误");
            }
            List<String> ids = new ArrayList<>();
            for (Object id : c.array("transaction_ids")) {
                if (!String.valueOf(id).isEmpty()) {
                    ids.add(String.valueOf(id));
                }
            }
            List<JSONObject> picked = withdrawable(c, u, ids);
            JSONObject w = new JSONObject();
            w.put("transaction_id", c.server.nextId());
            w.put("user_id", u.getString("user_id"));
            w.put("status", "未完成");
            w.put("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
            w.put("msg", "");
            w.put("invoice_account_id", account.getString("invoice_account_id"));
            w.put("invoice_number", c.need("invoice_number"));
            w.put("account_signature_id", sig.getString("account_signature_id"));
            w.put("transaction_ids", ids);
            w.put("locale_amount", sum(picked).toPlainString());
            for (JSONObject t : picked) {
                t.put("status", "withdrawing");
                t.put("withdrawal_id", w.getString("transaction_id"));
            }
            c.server.list("withdrawals").add(w);
            return new JSONArray();
        });
        s.on("GET", "/app/transactions/withdrawal", c -> {
            JSONObject u = c.user();
            JSONObject w = c.server.find("withdrawals", "transaction_id", c.need("transaction_id"));
            if (w == null || !w.getString("user_id").equals(u.getString("user_id"))) {
                throw new FakeServer.Fail("4022", "没有交易记录");
            }
            JSONObject r = new JSONObject();
            for (String k : Arrays.asList("status", "date", "msg", "invoice_account_id", "invoice_number")) {
                r.put(k, w.getString(k));
            }
            r.put("locale_amount_info", money(new BigDecimal(w.getString("locale_amount"))));
            JSONArray items = new JSONArray();
            for (Object id : w.getJSONArray("transaction_ids")) {
                items.add(item(c.server.find("transactions", "transaction_id", id)));
            }
            r.put("transactions", items);
            return r;
        });

        s.on("GET", "/app/accounts/bank_info", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject a : c.server.where("accounts", "user_id", c.user().getString("user_id"))) {
                JSONObject row = new JSONObject();
                row.put("type", a.getString("type"));
                row.put("bank_name", a.getString("bank_name"));
                row.put("cardholder", a.getString("cardholder"));
                row.put("account_number", a.getString(a.getString("type").equals("Alipay") ? "zhifubao" : "account_number"));
                r.add(row);
            }
            return r;
        });
        s.on("POST", "/app/accounts/preview", c -> {
            JSONObject u = c.user();
            settlementFields(c);
            if (!c.server.where("accounts", "user_id", u.getString("user_id")).isEmpty()) {
                throw new FakeServer.Fail("4015", "已经有账户");
            }
            return c.server.url() + "/app/accounts/agreement?type=" + c.get("type");
        });
        s.on("POST", "/app/accounts", c -> {
            JSONObject u = c.user();
            JSONObject a = settlementFields(c);
            if (!c.server.where("accounts", "user_id", u.getString("user_id")).isEmpty()) {
                throw new FakeServer.Fail("4015", "已经有账户");
            }
            a.put("account_id", c.server.nextId());
            a.put("user_id", u.getString("user_id"));
            a.put("signature", c.server.path(signature(c, "signature")));
            c.server.list("accounts").add(a);
            return null;
        });

        s.on("GET", "/app/invoice_accounts", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject a : invoiceAccounts(c, c.user())) {
                JSONObject row = new JSONObject();
                row.put("invoice_account_id", a.getString("invoice_account_id"));
                row.put("name", a.getString("name"));
                row.put("url", "app/invoice_accounts/show?id=" + a.getString("invoice_account_id"));
                r.add(row);
            }
            return r;
        });
        s.on("POST", "/app/invoice_accounts/preview", c -> {
            JSONObject u = c.user();
            invoiceFields(c);
            JSONObject r = new JSONObject();
            r.put("account_signature_id", storeSignature(c, u, signature(c, "account_signature")));
            r.put("company_signature_id", c.files.containsKey("company_signature")
                    ? storeSignature(c, u, c.files.get("company_signature")) : null);
            r.put("url", "app/invoice_accounts/preview?account_signature_id=" + r.getString("account_signature_id"));
            return r;
        });
        s.on("POST", "/app/invoice_accounts", c -> {
            JSONObject u = c.user();
            JSONObject a = invoiceFields(c);
            a.put("account_signature", signaturePath(c, u, c.need("account_signature_id")));
            String company = c.get("company_signature_id");
            a.put("company_signature", company == null || company.isEmpty() ? "" : signaturePath(c, u, company));
            a.put("invoice_account_id", c.server.nextId());
            a.put("user_id", u.getString("user_id"));
            c.server.list("invoice_accounts").add(a);
            return new JSONArray();
        });
        s.on("GET", "/app/invoice_accounts/edit", c -> {
            JSONObject a = (JSONObject) invoiceAccount(c, c.user(), c.need("id")).clone();
            a.remove("user_id");
            return a;
        });
        s.on("POST", "/app/invoice_accounts/ratify_an_accord", c -> {
            JSONObject u = c.user();
            u.put("protocol_signature", c.server.path(signature(c, "signature")));
            u.put("has_protocol", true);
            return null;
        });
    }

    // ---- income ----

    static String month(JSONObject r) {
        return r.getString("date").substring(0, 7);
    }

    /** The user's income records with the status (and kind, when given). */
    static List<JSONObject> income(Call c, JSONObject u, String status, String kind) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.server.where("transactions", "user_id", u.getString("user_id"))) {
            if (t.getString("status").equals(status) && (kind == null || kind.equals(t.getString("kind")))) {
                out.add(t);
            }
        }
        return out;
    }

    /** Income that has reached the user's account (withdrawn or not). */
    static List<JSONObject> received(Call c, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : c.server.where("transactions", "user_id", u.getString("user_id"))) {
            if (!t.getString("status").equals("not_received")) {
                out.add(t);
            }
        }
        return out;
    }

    static BigDecimal sum(List<JSONObject> rows) {
        BigDecimal s = new BigDecimal("0.00");
        for (JSONObject r : rows) {
            s = s.add(new BigDecimal(r.getString("locale_amount")));
        }
        return s;
    }

    static BigDecimal sumWithdrawals(Call c, JSONObject u, String status) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : c.server.where("withdrawals", "user_id", u.getString("user_id"))) {
            if (status.equals(w.getString("status"))) {
                rows.add(w);
            }
        }
        return sum(rows);
    }

    static String money(BigDecimal v) {
        return SIGN + v.setScale(2).toPlainString();
    }

    /** An income record as the lists, the withdrawal screen and the withdrawal detail read it. */
    static JSONObject item(JSONObject t) {
        JSONObject r = new JSONObject();
        for (String k : Arrays.asList("transaction_id", "booking_id", "travel_number", "travel_date", "travel_location",
                "locale_amount", "if_required")) {
            r.put(k, t.get(k));
        }
        r.put("transaction_type", t.getString("kind").equals("server") ? "服务收入" : "预订收入");
        r.put("en_locale_price", money(new BigDecimal(t.getString("locale_amount"))));
        return r;
    }

    /** One year of months, from the given month back to January (not before the user's first record). */
    static JSONArray months(Call c, JSONObject u, String from) {
        String first = null;
        List<JSONObject> all = new ArrayList<>(c.server.where("transactions", "user_id", u.getString("user_id")));
        all.addAll(c.server.where("withdrawals", "user_id", u.getString("user_id")));
        for (JSONObject r : all) {
            if (first == null || month(r).compareTo(first) < 0) {
                first = month(r);
            }
        }
        if (first == null || from.compareTo(first) < 0) {
            throw new FakeServer.Fail("4022", "没有交易记录");
        }
        int year = Integer.parseInt(from.substring(0, 4));
        JSONArray months = new JSONArray();
        for (int m = Integer.parseInt(from.substring(5, 7)); m >= 1; m--) {
            String ym = String.format(Locale.CHINA, "%d-%02d", year, m);
            if (ym.compareTo(first) < 0) {
                break;
            }
            List<JSONObject> got = new ArrayList<>();
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject t : c.server.where("transactions", "user_id", u.getString("user_id"))) {
                if (ym.equals(month(t))) {
                    (t.getString("status").equals("not_received") ? open : got).add(t);
                }
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject w : c.server.where("withdrawals", "user_id", u.getString("user_id"))) {
                if (ym.equals(month(w)) && "已完成".equals(w.getString("status"))) {
                    out.add(w);
                }
            }
            JSONObject month = new JSONObject();
            month.put("month", m + "月");
            month.put("locale_received", money(sum(got)));
            month.put("locale_not_received", money(sum(open)));
            month.put("locale_withdraw", money(sum(out)));
            month.put("next_month", m > 1 ? String.format(Locale.CHINA, "%d-%02d", year, m - 1) : (year - 1) + "-12");
            months.add(month);
        }
        JSONObject y = new JSONObject();
        y.put("year", String.valueOf(year));
        y.put("months", months);
        JSONArray r = new JSONArray();
        r.add(y);
        return r;
    }

    /** The user's withdrawable income with these ids; the required ones of that kind must be among them. */
    static List<JSONObject> withdrawable(Call c, JSONObject u, List<String> ids) {
        List<JSONObject> picked = new ArrayList<>();
        for (JSONObject t : income(c, u, "received", null)) {
            if (ids.contains(t.getString("transaction_id"))) {
                picked.add(t);
            }
        }
        if (picked.isEmpty() || picked.size() != ids.size()) {
            throw new FakeServer.Fail("4024", "提现金额错误");
        }
        for (JSONObject t : income(c, u, "received", picked.get(0).getString("kind"))) {
            if (t.getBooleanValue("if_required") && !picked.contains(t)) {
                throw new FakeServer.Fail("4024", "提现金额错误");
            }
        }
        return picked;
    }

    // ---- withdrawal check ----

    static List<String> missing(JSONObject u) {
        List<String> out = new ArrayList<>();
        for (String[] f : PROFILE) {
            String v = u.getString(f[0]);
            if (v == null || v.isEmpty()) {
                out.add(f[1]);
            }
        }
        return out;
    }

    static JSONObject checkLists(Call c, JSONObject u) {
        JSONObject company = new JSONObject();
        company.put("base_info", new JSONArray());
        company.put("car", false);
        company.put("company_certificate", false);
        JSONArray guides = new JSONArray();
        List<JSONObject> people = new ArrayList<>();
        if (u.getString("user_type").equals("CompanySupplier")) {
            company.getJSONArray("base_info").addAll(missing(u));
            for (JSONObject g : c.server.where("users", "team_id", u.getString("team_id"))) {
                if (g.getString("user_type").equals("DriverSupplier")) {
                    people.add(g);
                }
            }
        } else {
            people.add(u);
        }
        for (JSONObject g : people) {
            List<String> lack = missing(g);
            if (!lack.isEmpty()) {
                JSONObject row = new JSONObject();
                row.put("driver_supplier_id", g.getString("user_id"));
                row.put("name", g.getString("name"));
                List<String> content = new ArrayList<>();
                for (String l : lack) {
                    content.add("请完善" + l);
                }
                row.put("content", content);
                guides.add(row);
            }
        }
        JSONObject r = new JSONObject();
        r.put("bookings", new JSONArray());
        r.put("driver", new JSONArray());
        r.put("driver_supplier", guides);
        r.put("company_supplier", company);
        return r;
    }

    static int problems(Call c, JSONObject u) {
        JSONObject r = checkLists(c, u);
        return r.getJSONObject("company_supplier").getJSONArray("base_info").size() + r.getJSONArray("driver_supplier").size();
    }

    // ---- accounts ----

    static JSONObject settlementFields(Call c) {
        String type = c.need("type");
        List<String> keys;
        if (type.equals("Bank")) {
            keys = Arrays.asList("bank_name", "branch", "cardholder", "account_number");
        } else if (type.equals("Alipay")) {
            keys = Arrays.asList("zhifubao", "cardholder");
        } else {
            throw new FakeServer.Fail("4004", "类型错误");
        }
        JSONObject a = new JSONObject();
        a.put("type", type);
        for (String k : keys) {
            a.put(k, c.need(k));
        }
        return a;
    }

    static JSONObject invoiceFields(Call c) {
        JSONObject a = new JSONObject();
        for (String k : Arrays.asList("account_number", "cardholder", "address", "bank_name", "beneficiary_add", "branch",
                "swiftbic", "name")) {
            a.put(k, c.need(k));
        }
        a.put("iban", c.get("iban") == null ? "" : c.get("iban"));
        return a;
    }

    static List<JSONObject> invoiceAccounts(Call c, JSONObject u) {
        return c.server.where("invoice_accounts", "user_id", u.getString("user_id"));
    }

    static JSONObject invoiceAccount(Call c, JSONObject u, String id) {
        JSONObject a = c.server.find("invoice_accounts", "invoice_account_id", id);
        if (a == null || !a.getString("user_id").equals(u.getString("user_id"))) {
            throw new FakeServer.Fail("4016", "没有账户");
        }
        return a;
    }

    /** The URL of an uploaded file part, which must be there. */
    static String signature(Call c, String field) {
        String url = c.files.get(field);
        if (url == null) {
            throw new FakeServer.Fail("4010", "上传图片错误");
        }
        return url;
    }

    static String storeSignature(Call c, JSONObject u, String url) {
        JSONObject sig = new JSONObject();
        sig.put("signature_id", c.server.nextId());
        sig.put("user_id", u.getString("user_id"));
        sig.put("path", c.server.path(url));
        c.server.list("invoice_signatures").add(sig);
        return sig.getString("signature_id");
    }

    static String signaturePath(Call c, JSONObject u, String id) {
        JSONObject sig = c.server.find("invoice_signatures", "signature_id", id);
        if (sig == null || !sig.getString("user_id").equals(u.getString("user_id"))) {
            throw new FakeServer.Fail("4010", "上传图片错误");
        }
        return sig.getString("path");
    }
}
