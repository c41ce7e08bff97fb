// Stand-in for the app's backend server (not to be had): its HTTP listeners, the API and the video host.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server (it is not the real server): a small HTTP server that
 * holds the data of seed.json in memory and does the work of every endpoint the app calls
 * (shared/notes/api.md). On its port: the REST API under /api, and the Aliyun OSS object
 * uploads (path style, PUT/GET /bucket/key). On port + 1: the "video_net" host, with the PTZ
 * call and the web player page. SMS codes are printed instead of sent.
 *
 * Run alone: java -cp gson.jar:classes backend.BackendServer [port]   (default 8089)
 */
public final class BackendServer {
    private static final Gson GSON = new Gson();

    private final Store store;
    private final List<Route> routes;
    private final HttpServer api;
    private final HttpServer video;
    private final ExecutorService pool;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("[backend] listening on http://127.0.0.1:" + port + " (video host on port " + (port + 1) + ")");
    }

    /** Starts both listeners in this process on 127.0.0.1:port and port + 1. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendServer(int port) throws IOException {
        store = Store.load();
        routes = new Endpoints(store, port + 1).routes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        api.createContext("/", this::serveApi);
        api.setExecutor(pool);
        video = HttpServer.create(new InetSocketAddress("127.0.0.1", port + 1), 0);
        video.createContext("/", this::serveVideo);
        video.setExecutor(pool);
        api.start();
        video.start();
    }

    public void stop() {
        api.stop(0);
        video.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a mobile (login or registration), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSms.get(mobile);
        }
    }

    /** PTZ commands the video host received, oldest first, as "devIdno/channel/command". */
    public List<String> ptzCommands() {
        synchronized (store) {
            return new ArrayList<>(store.ptzCommands);
        }
    }

    /** A copy of one table's rows as the stand-in holds them, oldest first. */
    public List<JsonObject> rows(String table) {
        synchronized (store) {
            return store.all(table).stream().map(JsonObject::deepCopy).toList();
        }
    }

    // ---- plumbing shared with Endpoints ----

    /** A business refusal: HTTP 200 with a statusCode other than "0" and the message the app shows. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refused(String message) {
            this("1", message);
        }

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        JsonElement handle(Call c);
    }

    /**
     * One endpoint: "{}" in the path stands for a numeric id. A "plain" one answers with a bare
     * array or a class that is no ApiResponse, so its refusals go out as HTTP 400 (api.md §2.3).
     */
    record Route(String method, Pattern path, boolean open, boolean plain, Handler handler) {
        static Route open(String method, String path, Handler h) {
            return new Route(method, compile(path), true, false, h);
        }

        static Route auth(String method, String path, Handler h) {
            return new Route(method, compile(path), false, false, h);
        }

        Route asPlain() {
            return new Route(method, path, open, true, handler);
        }

        private static Pattern compile(String path) {
            return Pattern.compile(Pattern.quote(path).replace("{}", "\\E(\\d+)\\Q"));
        }
    }

    /** One request: path ids, query, JSON (or form) body, the caller (null when anonymous). */
    static final class Call {
        final List<String> ids = new ArrayList<>();
        final Map<String, String> query;
        final JsonObject body;
        final String host;
        JsonObject user;

        Call(Map<String, String> query, JsonObject body, String host) {
            this.query = query;
            this.body = body;
            this.host = host;
        }

        Long id(int i) {
            return Long.valueOf(ids.get(i));
        }

        Long queryId(String key) {
            String v = query.get(key);
            return v != null && v.trim().matches("\\d+") ? Long.valueOf(v.trim()) : null;
        }

        /** A body value as text (numbers included), or null. */
        String s(String key) {
            JsonElement e = body.get(key);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
        }
    }

    // ---- HTTP ----

    private void serveApi(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        try {
            if (!path.startsWith("/api/") && !path.startsWith("/api-sso/")) {
                serveObject(ex, method, path);
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            JsonObject body = parseBody(ex.getRequestBody().readAllBytes());
            int status = 200;
            JsonElement out;
            synchronized (store) {
                Route route = null;
                Call call = new Call(query, body, ex.getRequestHeaders().getFirst("Host"));
                for (Route r : routes) {
                    Matcher m = r.path().matcher(path);
                    if (r.method().equals(method) && m.matches()) {
                        route = r;
                        for (int i = 1; i <= m.groupCount(); i++) call.ids.add(m.group(i));
                        break;
                    }
                }
                call.user = store.userByToken(token(ex, query));
                if (route == null) {
                    status = 404;
                    out = error("404", "接口不存在");
                } else if (!route.open() && call.user == null) {
                    status = 401;
                    out = error("401", "登录已过期，请重新登录");
                } else {
                    try {
                        out = route.handler().handle(call);
                        if (out.isJsonObject()) {
                            JsonObject o = out.getAsJsonObject();
                            if (!o.has("statusCode")) o.addProperty("statusCode", "0");
                            if (!o.has("message")) o.addProperty("message", "success");
                        }
                    } catch (Refused r) {
                        status = route.plain() ? 400 : 200;
                        out = error(r.code, r.getMessage());
                    }
                }
            }
            String json = GSON.toJson(out);
            System.out.println("[backend] " + method + " " + path + " -> " + status
                    + (out.isJsonObject() ? " " + out.getAsJsonObject().get("statusCode") : ""));
            send(ex, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    GSON.toJson(error("500", "服务器内部错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Accepts "Authorization: Bearer t", "Authorization: t", "token: t", "X-Token: t" and "?token=t". */
    private static String token(HttpExchange ex, Map<String, String> query) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && !auth.isBlank()) return auth.replaceFirst("(?i)^Bearer\\s+", "").trim();
        for (String h : new String[]{"token", "X-Token"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null && !v.isBlank()) return v.trim();
        }
        return query.get("token");
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("message", message);
        return o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** JSON object bodies as sent by the app; a form body is read into string members. */
    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }
        JsonObject o = new JsonObject();
        parseQuery(text).forEach(o::addProperty);
        return o;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** OSS path style: PUT stores the body at /bucket/key, GET and HEAD serve it back. */
    private void serveObject(HttpExchange ex, String method, String path) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        byte[] data;
        String type;
        synchronized (store) {
            if (method.equals("PUT")) {
                data = ex.getRequestBody().readAllBytes();
                store.objects.put(path, data);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                store.objectTypes.put(path, ct == null ? "application/octet-stream" : ct);
                System.out.println("[backend] OSS PUT " + path + " (" + data.length + " bytes)");
            }
            data = store.objects.get(path);
            type = store.objectTypes.get(path);
        }
        if (data == null || !(method.equals("GET") || method.equals("HEAD") || method.equals("PUT"))) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message></Error>";
            send(ex, 404, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
            ex.getResponseHeaders().set("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(md5) + "\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (method.equals("PUT")) {
            send(ex, 200, "application/xml", new byte[0]);
        } else {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            send(ex, 200, type, data);
        }
    }

    /** The "video_net" host: PTZ control (statusCode "0" beside the platform's result 0) and the player page. */
    private void serveVideo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        if (path.equals("/StandardApiAction_sendPTZControl.action")) {
            JsonObject out;
            synchronized (store) {
                String dev = q.getOrDefault("DevIDNO", "");
                boolean known = store.all("fireengines").stream()
                        .anyMatch(e -> String.valueOf(Store.str(e, "cameraDevCode")).startsWith(dev + "@"));
                if (!store.videoSessions.contains(q.get("jsession"))) {
                    out = error("5", "视频会话已失效");
                } else if (dev.isEmpty() || !known) {
                    out = error("2", "设备不存在");
                } else {
                    store.ptzCommands.add(dev + "/" + q.get("Chn") + "/" + q.get("Command"));
                    out = error("0", "success");
                }
                out.addProperty("result", Integer.parseInt(out.get("statusCode").getAsString()));
            }
            System.out.println("[backend] PTZ " + q + " -> " + out.get("statusCode"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/808gps/open/player/video.html")) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>video</title></head><body>"
                    + "<p id=\"player\">设备 " + escape(q.get("devIdno")) + " 通道 " + escape(q.get("index")) + "</p>"
                    + "</body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
