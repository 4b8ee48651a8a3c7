/*
 * Stands in for the travel platform's server, which can't be had here: a small working replacement
 * on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. It answers only the calls that the app
 * makes, in the envelope the app parses ({"status":"0000","msg":...,"data":...}); failures use the
 * statuses that ResponseObject.getErrorMsg knows. State is kept in memory, seeded from
 * stubs/data/server-data.json. The routes live in the *Routes classes beside this one.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FakeServer {

    /** One route: returns the envelope's data (null, a String, a JSON object or array). */
    public interface Route {
        Object handle(Call call);
    }

    /** Thrown by a route to answer with a failure status. */
    public static class Fail extends RuntimeException {
        final String status;

        public Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** The whole state: lists of records by name, as in server-data.json. */
    public final JSONObject db;
    /** SMS codes sent by /app/suppliers/captcha, by mobile (no SMS gateway here: tests read them). */
    public final Map<String, String> captchas = new HashMap<>();
    /** Uploaded files by path under /files/. */
    final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;
    private int ids = 1000;

    public FakeServer() {
        try (InputStream in = FakeServer.class.getResourceAsStream("/server-data.json")) {
            db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put("/files/haihuilai.apk", new byte[db.getJSONObject("app_version").getIntValue("file_size")]);
        on("GET", "/files/{name}", c -> c.file());
        AccountRoutes.register(this);
        RegisterRoutes.register(this);
        HomeRoutes.register(this);
        OrderRoutes.register(this);
        FleetRoutes.register(this);
        CarRoutes.register(this);
        MoneyRoutes.register(this);
        AreaRoutes.register(this);
    }

    public FakeServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A served file's path: the URL without this server's address (the app puts its own host before it). */
    public String path(String url) {
        return url.startsWith(url()) ? url.substring(url().length()) : url;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route; {name} in the path matches one path segment, read with Call.path(name). */
    public void on(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public synchronized String nextId() {
        return String.valueOf(++ids);
    }

    /** The records of one list in the state, created empty when missing. */
    public JSONArray list(String name) {
        JSONArray a = db.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            db.put(name, a);
        }
        return a;
    }

    /** The first record of a list whose key equals value, or null. */
    public JSONObject find(String list, String key, Object value) {
        for (Object o : list(list)) {
            JSONObject r = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    /** All records of a list whose key equals value. */
    public List<JSONObject> where(String list, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : list(list)) {
            JSONObject r = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(r.getString(key))) {
                out.add(r);
            }
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
        String status = "0000";
        String msg = "成功";
        Object data = null;
        byte[] raw = null;
        try {
            Call call = new Call(this, ex, path);
            Route route = match(ex.getRequestMethod(), path, call);
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            synchronized (this) {
                data = route.handle(call);
            }
            if (data instanceof byte[]) {
                raw = (byte[]) data;
            }
        } catch (Fail f) {
            status = f.status;
            msg = f.getMessage();
        }
        byte[] body;
        if (raw != null) {
            body = raw;
        } else {
            JSONObject env = new JSONObject(true);
            env.put("status", status);
            env.put("msg", msg);
            env.put("data", data);
            body = JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Route match(String method, String path, Call call) {
        Route exact = routes.get(method + " " + path);
        if (exact != null) {
            return exact;
        }
        String[] parts = path.split("/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String[] pat = key[1].split("/");
            if (!key[0].equals(method) || pat.length != parts.length) {
                continue;
            }
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].startsWith("{")) {
                    vars.put(pat[i].substring(1, pat[i].length() - 1), parts[i]);
                } else {
                    ok = pat[i].equals(parts[i]);
                }
            }
            if (ok) {
                call.vars.putAll(vars);
                return e.getValue();
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
