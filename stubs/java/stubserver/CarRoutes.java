/*
 * Part of the server stand-in (see FakeServer): cars, brands and models, and car stock (insurances and
 * lock_pending_review are RegisterRoutes').
 * Pictures are kept as server-relative paths (/files/...): the screens put their host before them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class CarRoutes {

    private static final String[] CAR_FIELDS = {"brand_id", "model_id", "insurance_id", "manufactured_year",
            "insurance_date", "seats", "matriculation"};
    private static final String[] CAR_PICTURES = {"car_full_picture", "car_detail_picture", "car_trunk_picture",
            "car_safe_certificate"};
    private static final String[] STOCK_PICTURES = {"car_full_picture", "car_detail_picture", "car_trunk_picture"};

    static void register(FakeServer s) {
        seedPictures(s, "cars", CAR_PICTURES);
        seedPictures(s, "car_stocks", STOCK_PICTURES);

        s.on("GET", "/app/cars", c -> {
            JSONObject u = c.user();
            JSONArray out = new JSONArray();
            for (Object o : c.server.list("cars")) {
                if (visible(c.server, u, (JSONObject) o)) {
                    out.add(carView(c.server, (JSONObject) o));
                }
            }
            return out;
        });
        // The same path adds a car (multipart, from AddCarActivity) or a car-stock entry
        // (category_id and count, from AddCarStockActivity).
        s.on("POST", "/app/cars", c -> {
            JSONObject u = c.user();
            if (c.get("category_id") != null) {
                return addStock(c, u);
            }
            JSONObject car = new JSONObject();
            car.put("car_id", "car" + c.server.nextId());
            car.put("user_id", u.getString("user_id"));
            car.put("is_reg", !"reviewed".equals(u.getString("review_status")));
            for (String f : CAR_FIELDS) {
                car.put(f, c.need(f));
            }
            for (String p : CAR_PICTURES) {
                car.put(p, picture(c, p, true));
            }
            c.server.list("cars").add(car);
            return new JSONArray();
        });
        s.on("POST", "/app/cars/update_car", c -> {
            JSONObject car = ownCar(c);
            for (String f : CAR_FIELDS) {
                car.put(f, c.need(f));
            }
            for (String p : CAR_PICTURES) {
                car.put(p, picture(c, p, true));
            }
            return new JSONArray();
        });
        s.on("POST", "/app/cars/remove", c -> {
            c.server.list("cars").remove(ownCar(c));
            return new JSONArray();
        });
        // Brands grouped by their index letter, letters in order.
        s.on("GET", "/app/cars/brands", c -> {
            c.user();
            Map<String, JSONArray> groups = new TreeMap<>();
            for (Object o : c.server.list("car_brands")) {
                JSONObject b = (JSONObject) o;
                JSONObject v = new JSONObject();
                v.put("brand_id", b.getString("brand_id"));
                v.put("name_cn", b.getString("name_cn"));
                v.put("name_en", b.getString("name_en"));
                groups.computeIfAbsent(b.getString("index"), k -> new JSONArray()).add(v);
            }
            JSONArray out = new JSONArray();
            for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
                JSONObject item = new JSONObject();
                item.put("index", e.getKey());
                item.put("brands", e.getValue());
                out.add(item);
            }
            return out;
        });
        s.on("GET", "/app/cars/models", c -> {
            c.user();
            return c.server.where("car_models", "brand_id", c.need("brand_id"));
        });
        // A brand or model that is not listed, kept for the staff's review.
        s.on("POST", "/app/cars/customize", c -> {
            JSONObject u = c.user();
            JSONObject r = new JSONObject();
            r.put("user_id", u.getString("user_id"));
            r.put("brand", c.need("brand"));
            r.put("model", c.need("model"));
            r.put("seats", c.need("seats"));
            r.put("picture", picture(c, "picture", true));
            r.put("review_status", "pending_review");
            c.server.list("car_customizations").add(r);
            return new JSONArray();
        });

        s.on("GET", "/app/car_stocks", c -> {
            JSONObject u = c.user();
            JSONArray stocks = new JSONArray();
            for (JSONObject st : c.server.where("car_stocks", "user_id", u.getString("user_id"))) {
                stocks.add(stockView(c.server, st));
            }
            JSONObject r = new JSONObject();
            r.put("is_all", stocks.size() >= c.server.list("car_categories").size());
            r.put("car_stocks", stocks);
            return r;
        });
        s.on("GET", "/app/car_stocks/cagetories", c -> {
            c.user();
            return c.server.list("car_categories");
        });
        s.on("POST", "/app/car_stocks/update_car_stock", c -> {
            JSONObject st = ownStock(c);
            st.put("count", count(c));
            return stockView(c.server, st);
        });
        s.on("POST", "/app/car_stocks/picture", c -> {
            JSONObject st = ownStock(c);
            for (String p : STOCK_PICTURES) {
                String path = picture(c, p, false);
                if (path != null) {
                    st.put(p, path);
                }
            }
            return stockView(c.server, st);
        });
    }

    private static JSONObject addStock(Call c, JSONObject u) {
        String category = c.get("category_id");
        if (c.server.find("car_categories", "category_id", category) == null) {
            throw new FakeServer.Fail("4037", "车辆类型不存在");
        }
        for (JSONObject st : c.server.where("car_stocks", "user_id", u.getString("user_id"))) {
            if (category.equals(st.getString("category_id"))) {
                throw new FakeServer.Fail("4038", "车辆类型已存在");
            }
        }
        JSONObject st = new JSONObject();
        st.put("car_stock_id", Integer.parseInt(c.server.nextId()));
        st.put("user_id", u.getString("user_id"));
        st.put("category_id", Integer.parseInt(category));
        st.put("count", count(c));
        c.server.list("car_stocks").add(st);
        return stockView(c.server, st);
    }

    /** A user's own cars; a fleet owner also sees the cars of the fleet's drivers (driver_suppliers). */
    private static boolean visible(FakeServer s, JSONObject u, JSONObject car) {
        if (u.getString("user_id").equals(car.getString("user_id"))) {
            return true;
        }
        if (!"CompanySupplier".equals(u.getString("user_type"))) {
            return false;
        }
        for (JSONObject d : s.where("driver_suppliers", "user_id", car.getString("user_id"))) {
            if (d.getString("team_id").equals(u.getString("team_id"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject ownCar(Call c) {
        JSONObject u = c.user();
        JSONObject car = c.server.find("cars", "car_id", c.need("car_id"));
        if (car == null || !visible(c.server, u, car)) {
            throw new FakeServer.Fail("4047", "车辆记录不存在");
        }
        return car;
    }

    private static JSONObject ownStock(Call c) {
        JSONObject u = c.user();
        JSONObject st = c.server.find("car_stocks", "car_stock_id", c.need("car_stock_id"));
        if (st == null || !u.getString("user_id").equals(st.getString("user_id"))) {
            throw new FakeServer.Fail("4035", "车辆库存记录不存在");
        }
        return st;
    }

    private static JSONObject carView(FakeServer s, JSONObject car) {
        JSONObject v = (JSONObject) car.clone();
        JSONObject brand = s.find("car_brands", "brand_id", car.getString("brand_id"));
        JSONObject model = s.find("car_models", "model_id", car.getString("model_id"));
        JSONObject insurance = s.find("insurances", "insurance_id", car.getString("insurance_id"));
        JSONObject owner = s.find("users", "user_id", car.getString("user_id"));
        v.put("brand_name_cn", brand == null ? null : brand.getString("name_cn"));
        v.put("model_name_cn", model == null ? null : model.getString("model_name_cn"));
        v.put("insurance", insurance == null ? null : insurance.getString("insurance"));
        v.put("owner_id", car.getString("user_id"));
        v.put("owner_name", owner == null ? null : owner.getString("name"));
        return v;
    }

    private static JSONObject stockView(FakeServer s, JSONObject st) {
        JSONObject v = (JSONObject) st.clone();
        JSONObject category = s.find("car_categories", "category_id", st.getString("category_id"));
        v.put("category_name_cn", category == null ? null : category.getString("category_name_cn"));
        return v;
    }

    private static int count(Call c) {
        try {
            return Integer.parseInt(c.need("count").trim());
        } catch (NumberFormatException e) {
            throw new FakeServer.Fail("4001", "请填写完整信息");
        }
    }

    /** The path of the picture uploaded now, else the earlier path sent as text. */
    private static String picture(Call c, String name, boolean required) {
        String url = c.files.get(name);
        String path = url != null ? c.server.path(url) : c.get(name);
        if (required && (path == null || path.isEmpty())) {
            throw new FakeServer.Fail("4001", "请填写完整信息");
        }
        return path;
    }

    /** The seeded records name pictures; the server serves a small image at each. */
    private static void seedPictures(FakeServer s, String list, String[] names) {
        for (Object o : s.list(list)) {
            for (String n : names) {
                String path = ((JSONObject) o).getString(n);
                if (path != null && !s.files.containsKey(path)) {
                    s.files.put(path, image());
                }
            }
        }
    }

    private static byte[] image() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
