package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers (every host the code names is under .example and can't be had).
 * A small HTTP server on the JDK's com.sun.net.httpserver: state in memory, seeded from data.json
 * beside it, answers computed from each request. Point the app at it with the system property
 * zhs.server = base(). It keeps each request it received, for the tests.
 */
public class AppServer {
    public static class Received {
        public String method, uri, body;
        public Headers headers;
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final JSONObject articles;
    private final JSONArray popups;
    private int nextPopup;
    /** Ad clicks counted by ad id. */
    public final Map<String, Integer> adClicks = new ConcurrentHashMap<>();
    /** The version data the version endpoint answers from; tests may change it. */
    public final JSONObject version;
    /** Members by token, each with its points; and the points each from_type earns. */
    public final JSONObject members;
    private final JSONObject integral;
    /** The lock-screen ads, each with its file under ads/ and its period (ms); tests may change them. */
    public final JSONArray lockAds;

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            articles = data.getJSONObject("articles");
            popups = data.getJSONArray("popups");
            version = data.getJSONObject("version");
            members = data.getJSONObject("members");
            integral = data.getJSONObject("integral");
            lockAds = data.getJSONArray("lockAds");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the given port, or on a free one for 0. */
    public static AppServer start(int port) throws IOException {
        return new AppServer(port);
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.uri = exchange.getRequestURI().toString();
        r.headers = exchange.getRequestHeaders();
        r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(r);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        if (path.endsWith("/index/articleDetail")) {
            String content = articles.getString(query.get("art_code"));
            if (content == null) {
                answer.put("code", "404");
                answer.put("msg", "文章不存在");
            } else {
                answer.put("code", "200");
                answer.put("data", new JSONObject(Map.of("content", content)));
            }
        } else if (path.endsWith("/AdApi/getAdPopup")) {
            // the popups in turn
            answer.put("code", "200");
            answer.put("data", popups.getJSONObject(nextPopup++ % popups.size()));
        } else if (path.endsWith("/index/adClick")) {
            adClicks.merge(query.get("id"), 1, Integer::sum);
            answer.put("code", "200");
            answer.put("data", new JSONObject(Map.of("clicks", adClicks.get(query.get("id")))));
        } else if (path.endsWith("/membersApi/addIntegral")) {
            // credits the member of the token with the points of from_type, once per id in from_id
            JSONObject member = members.getJSONObject(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            String type = String.valueOf(query.get("from_type"));
            if (member == null || !integral.containsKey(type)) {
                answer.put("code", "400");
                answer.put("msg", member == null ? "用户不存在" : "未知的积分类型");
            } else {
                int ids = (int) Arrays.stream(String.valueOf(query.get("from_id")).split(",")).filter(id -> !id.isEmpty()).count();
                synchronized (member) {
                    member.put("points", member.getIntValue("points") + ids * integral.getIntValue(type));
                }
                answer.put("code", "200");
                answer.put("data", new JSONObject(Map.of("points", member.getIntValue("points"))));
            }
        } else if (path.equals("/publics/version")) {
            // The download addresses point back at this server, at the host the request came to.
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/";
            JSONObject wgt = version.getJSONObject("wgt");
            JSONObject data = new JSONObject();
            data.put("is_lizi", version.getString("is_lizi"));
            data.put("version", version.getString("version"));
            data.put("download_url", self + version.getString("apk"));
            data.put("wgt", new JSONObject(Map.of("version", wgt.getString("version"), "download_url", self + wgt.getString("file"))));
            answer.put("code", "200");
            answer.put("data", data);
        } else if (path.endsWith("/BaseApi/getAdvListData")) {
            // the lock-screen ads running now, for a screen of the given size; their files point back at this server
            if (query.get("width") == null || query.get("height") == null) {
                answer.put("code", "400");
                answer.put("msg", "缺少屏幕尺寸");
            } else {
                String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ads/";
                long now = System.currentTimeMillis();
                JSONArray list = new JSONArray();
                for (int i = 0; i < lockAds.size(); i++) {
                    JSONObject ad = lockAds.getJSONObject(i);
                    if (ad.getLongValue("start_time") > now || ad.getLongValue("end_time") <= now) continue;
                    JSONObject item = new JSONObject(new HashMap<>(ad));
                    item.put("address", self + item.remove("file"));
                    list.add(item);
                }
                answer.put("code", "200");
                answer.put("data", list);
            }
        } else if (path.startsWith("/ads/")) {
            // the file of a lock-screen ad, from ads/ beside this class
            String file = path.substring("/ads/".length());
            if (lockAds.stream().anyMatch(ad -> file.equals(((JSONObject) ad).getString("file")))) {
                try (InputStream in = AppServer.class.getResourceAsStream("ads/" + file)) {
                    send(exchange, file.endsWith(".png") ? "image/png" : "video/mp4", in.readAllBytes());
                }
                return;
            }
            answer.put("code", "404");
            answer.put("msg", "no such file: " + file);
        } else if (path.equals("/download/" + version.getString("apk"))) {
            // The APK the version data names, from beside this class.
            try (InputStream in = AppServer.class.getResourceAsStream(version.getString("apk"))) {
                send(exchange, "application/vnd.android.package-archive", in.readAllBytes());
            }
            return;
        } else {
            answer.put("code", "404");
            answer.put("msg", "no such endpoint: " + path);
        }
        send(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query pairs; the app joins them with "&&" as well as "&". */
    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
