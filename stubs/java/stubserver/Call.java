/*
 * Part of the server stand-in (see FakeServer): one request, with its query, form, multipart and
 * JSON-body parameters merged, its uploaded files, and the user its token names.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Call {
    public final FakeServer server;
    public final String method;
    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded file parts: field name to the URL the server now serves them at. */
    public final Map<String, String> files = new HashMap<>();
    final Map<String, String> vars = new HashMap<>();
    private JSONObject json;

    Call(FakeServer server, HttpExchange ex, String path) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod();
        this.path = path;
        form(ex.getRequestURI().getRawQuery());
        byte[] body = FakeServer.readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/json")) {
            json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (Map.Entry<String, Object> e : json.entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A parameter, or null. */
    public String get(String name) {
        return params.get(name);
    }

    /** A parameter that must be present and not empty (else status 4001, "请填写完整信息"). */
    public String need(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new FakeServer.Fail("4001", "请填写完整信息");
        }
        return v;
    }

    /** A {name} segment of the route's path. */
    public String path(String name) {
        return vars.get(name);
    }

    /** An array from a JSON body. */
    public JSONArray array(String name) {
        return json == null ? new JSONArray() : json.getJSONArray(name);
    }

    /** The user whose user_email and user_token this call sends (else status 4026). */
    public JSONObject user() {
        JSONObject u = server.find("users", "user_email", get("user_email"));
        if (u == null || !u.getString("user_token").equals(get("user_token"))) {
            throw new FakeServer.Fail("4026", "没有权限");
        }
        return u;
    }

    /** A file field: the URL of the part uploaded now, else the text value (an earlier URL), else null. */
    public String fileOrText(String name) {
        return files.containsKey(name) ? files.get(name) : get(name);
    }

    Object file() {
        byte[] b = server.files.get(path);
        if (b == null) {
            throw new FakeServer.Fail("4010", "上传图片错误");
        }
        return b;
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                String stored = "/files/" + server.nextId() + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "");
                server.files.put(stored, value.getBytes(StandardCharsets.ISO_8859_1));
                files.put(name, server.url() + stored);
            } else if (name != null) {
                params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
