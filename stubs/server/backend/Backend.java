// Stands for the app's backend servers (the *.example hosts): a small HTTP server on 127.0.0.1 that
// answers the app's endpoints from backend/data.json, kept in memory, and checks the signatures
// that com.brilevik.app.http.AHttpParams puts on the requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Backend {
    private static final String APP_SECRET = "YOUR_APP_SECRET";

    interface Handler {
        /** The reply; null when the endpoint holds no such file (404). */
        JsonObject handle(Map<String, String> p);
    }

    // The data files beside data.json, one per part of the app; their top-level keys join data.json's.
    private static final String[] PARTS = {"start", "clients", "visits", "mine", "home"};

    // Endpoint name (CmdId, request path or the path's last segment, lower case) -> handler.
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;
    private JsonObject data;

    private Backend() throws IOException {
        handlers.put("kaijiping", this::kaijiping);
        handlers.put("denglunew", this::denglunew);
        StartApi.register(this);
        ClientsApi.register(this);
        VisitsApi.register(this);
        MineApi.register(this);
        HomeApi.register(this);
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** Adds an endpoint (lower-case name). */
    void on(String name, Handler h) {
        handlers.put(name, h);
    }

    /** Reloads data.json and the parts' files, dropping every write made since. */
    public synchronized void reset() {
        data = load("data");
        for (String part : PARTS) {
            if (Backend.class.getResource("/backend/" + part + ".json") != null) {
                for (Map.Entry<String, JsonElement> e : load(part).entrySet()) data.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonObject load(String name) {
        try (Reader r = new InputStreamReader(Backend.class.getResourceAsStream("/backend/" + name + ".json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().toLowerCase();
        Handler h = p.get("CmdId") == null ? null : handlers.get(p.get("CmdId").toLowerCase());
        if (h == null) h = handlers.get(path);
        if (h == null) h = handlers.get(path.substring(path.lastIndexOf('/') + 1));
        if (h == null) h = handlers.get(path.replaceAll("[0-9]+", "*")); // ids in the path, e.g. /wap/x-*-*.html
        if (h == null) h = handlers.get(path.substring(0, path.lastIndexOf('/') + 1)); // a folder's files, e.g. /apk_download/
        int code = 200;
        JsonObject reply;
        if (h == null) {
            code = 404;
            reply = fail(404, "no endpoint " + path);
        } else if (!signed(p)) {
            reply = fail(3, "签名错误");
        } else {
            synchronized (this) {
                p.put("path", ex.getRequestURI().getPath());
                reply = h.handle(p);
            }
        }
        if (reply == null) { // an endpoint that holds no such file
            code = 404;
            reply = fail(404, "no file " + path);
        }
        boolean raw = reply.has("raw");
        byte[] out = (raw ? reply.get("raw").getAsString() : reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    // J set (Token), E set (token + shijian), P set (token over the sorted params + appSecret);
    // a request with none of them is taken as it comes.
    private static boolean signed(Map<String, String> p) {
        if (p.containsKey("Token")) {
            return md5("AppId=" + p.get("AppId") + "&UserId=" + p.get("UserId") + "&AppTime=" + p.get("AppTime"))
                    .equals(p.get("Token"));
        }
        if (!p.containsKey("token")) return true;
        if (p.containsKey("shijian")) {
            return md5("appid=" + p.get("appid") + "&user_id=" + p.get("user_id") + "&shijian=" + p.get("shijian"))
                    .equals(p.get("token"));
        }
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("token")) {
                b.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
            }
        }
        return md5(b + "appSecret=" + APP_SECRET).equals(p.get("token"));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok(JsonElement d) {
        JsonObject o = fail(0, "");
        o.add("data", d);
        return o;
    }

    /** A list reply: data {list}. */
    static JsonObject listOf(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("list", list);
        return ok(o);
    }

    /** Copies of the rows of one page (page from 1, size rows); all rows when the request names no page. */
    static JsonArray page(Iterable<? extends JsonElement> all, String page, String size) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : all) {
            if (page == null || i / Integer.parseInt(size) == Integer.parseInt(page) - 1) out.add(e.deepCopy());
            i++;
        }
        return out;
    }

    /** A reply sent as its text's bytes rather than as JSON (a downloaded file). */
    static JsonObject raw(String body) {
        JsonObject o = new JsonObject();
        o.addProperty("raw", body);
        return o;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    JsonObject findUser(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(key) && u.get(key).getAsString().equals(value)) return u;
        }
        return null;
    }

    // Start pictures and their buttons (KaiJiYeNewModel).
    private JsonObject kaijiping(Map<String, String> p) {
        return ok(data.get("kaijiping").deepCopy());
    }

    // Log in by user name and md5 of the password; remembers the device's imei. Replies User.
    private JsonObject denglunew(Map<String, String> p) {
        JsonObject u = findUser("user_name", p.get("user_name"));
        if (u == null) return fail(1, "该用户不存在");
        if (!u.get("password").getAsString().equalsIgnoreCase(String.valueOf(p.get("password")))) {
            return fail(2, "用户名或密码错误");
        }
        if (p.containsKey("imei")) u.addProperty("imei", p.get("imei"));
        JsonObject user = u.deepCopy();
        user.remove("password");
        return ok(user);
    }
}
