package server;

import com.alibaba.fastjson.JSON;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private final JSONObject codes;
    /** Each code check received by zhsapp/code/scan: url, longitude, latitude. */
    public final List<Map<String, String>> scans = new CopyOnWriteArrayList<>();

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            JSONObject data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            articles = data.getJSONObject("articles");
            codes = data.getJSONObject("codes");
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
        } else if (path.endsWith("/zhsapp/code/scan")) {
            // The older screens' code check: the answer for the code's URL, and the scan is kept.
            String url = query.get("url");
            JSONObject code = url == null ? null : codes.getJSONObject(url);
            if (url != null) {
                scans.add(Map.of("url", url, "longitude", query.getOrDefault("longitude", ""),
                        "latitude", query.getOrDefault("latitude", "")));
            }
            answer.put("success", code != null);
            answer.put("code", code != null ? 200 : 404);
            answer.put("message", code != null ? "" : url == null ? "缺少参数 url" : "该码不存在");
            if (code != null) answer.put("data", code);
        } else {
            answer.put("code", "404");
            answer.put("msg", "no such endpoint: " + path);
        }
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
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
