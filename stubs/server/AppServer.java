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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    /** The files uploaded, by the name they are served under (/files/NAME). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** All of the server's state, as seeded from data.json; the fields below are parts of it. */
    public final JSONObject data;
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
    private final JSONObject codeChecks;
    /** Each code check received by zhsapp/code/scan: url, longitude, latitude. */
    public final List<Map<String, String>> scans = new CopyOnWriteArrayList<>();
    /** The codes by their text; and each scan recorded by scanCode (codeScans) (its body and token). */
    private final JSONObject codes;
    public final List<JSONObject> codeScans = new CopyOnWriteArrayList<>();
    /** The lock-screen ads, each with its file under ads/ and its period (ms); tests may change them. */
    public final JSONArray lockAds;
    /** The goods the codes belong to (each with its code), for the scan history and the recommended list. */
    private final JSONArray goods;
    /** The scans each device (equipment) took off its history, by his_id. */
    public final Map<String, Set<String>> deletedHistory = new ConcurrentHashMap<>();
    /** Each complaint received by zhsapp/complaint/create. */
    public final List<Map<String, String>> complaints = new CopyOnWriteArrayList<>();

    private AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            articles = data.getJSONObject("articles");
            popups = data.getJSONArray("popups");
            version = data.getJSONObject("version");
            members = data.getJSONObject("members");
            integral = data.getJSONObject("integral");
            codeChecks = data.getJSONObject("codeChecks");
            codes = data.getJSONObject("codes");
            lockAds = data.getJSONArray("lockAds");
            goods = data.getJSONArray("goods");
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
        byte[] body = exchange.getRequestBody().readAllBytes();
        r.body = new String(body, StandardCharsets.UTF_8);
        received.add(r);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        // a form's fields count as query parameters; a multipart form's files are kept apart
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("application/x-www-form-urlencoded")) query.putAll(query(r.body));
        Map<String, byte[]> parts = contentType.startsWith("multipart/form-data")
                ? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), query) : Map.of();
        // the path as sent ("//v2.CodeApi/..." would read as a host otherwise)
        String path = r.uri.replaceAll("\\?.*", "");
        JSONObject answer = new JSONObject();
        if (path.endsWith("/publics/file/upload")) {
            // keeps each file sent, answering the addresses it is served at
            JSONArray urls = new JSONArray();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                String name = files.size() + "_" + part.getKey();
                files.put(name, part.getValue());
                urls.add("http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name);
            }
            answer.put("success", !urls.isEmpty());
            answer.put("code", urls.isEmpty() ? 400 : 200);
            answer.put("message", urls.isEmpty() ? "没有文件" : "");
            answer.put("data", urls);
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            send(exchange, "application/octet-stream", files.get(path.substring(7)));
            return;
        } else if (path.endsWith("/index/articleDetail")) {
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
        } else if (path.endsWith("/CodeApi/getCodeInfo")) {
            answer = codeInfo(JSON.parseObject(r.body));
        } else if (path.endsWith("/v2.CodeApi/scanCode")) {
            // records the scan, and answers how often that code has been scanned
            JSONObject scan = JSON.parseObject(r.body);
            scan.put("token", exchange.getRequestHeaders().getFirst("token"));
            codeScans.add(scan);
            answer.put("code", "200");
            answer.put("data", new JSONObject(Map.of("times", codeScans.stream().filter(s -> s.getString("code_value").equals(scan.getString("code_value"))).count())));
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
        } else if (path.endsWith("/zhsapp/code/scan")) {
            // The older screens' code check: the answer for the code's URL, and the scan is kept.
            String url = query.get("url");
            JSONObject code = url == null ? null : codeChecks.getJSONObject(url);
            if (url != null) {
                scans.add(Map.of("url", url, "longitude", query.getOrDefault("longitude", ""),
                        "latitude", query.getOrDefault("latitude", "")));
            }
            answer.put("success", code != null);
            answer.put("code", code != null ? 200 : 404);
            answer.put("message", code != null ? "" : url == null ? "缺少参数 url" : "该码不存在");
            if (code != null) answer.put("data", code);
        } else if (path.endsWith("/zhsapp/complaint/create")) {
            // keeps the complaint; its images must be files uploaded here
            List<String> missing = new ArrayList<>();
            for (String field : new String[]{"name", "cellphone", "reason", "images"}) {
                if (query.getOrDefault(field, "").isEmpty()) missing.add(field);
            }
            boolean imagesHere = Arrays.stream(query.getOrDefault("images", "").split(","))
                    .allMatch(url -> url.contains("/files/") && files.containsKey(url.substring(url.lastIndexOf("/files/") + 7)));
            boolean ok = missing.isEmpty() && imagesHere;
            if (ok) {
                Map<String, String> complaint = new HashMap<>();
                for (String field : new String[]{"name", "cellphone", "reason", "images", "longitude", "latitude", "code"}) {
                    complaint.put(field, query.getOrDefault(field, ""));
                }
                complaints.add(complaint);
            }
            answer.put("success", ok);
            answer.put("code", ok ? 200 : 400);
            answer.put("message", ok ? "" : !missing.isEmpty() ? "缺少参数 " + String.join(",", missing) : "图片不存在");
            if (ok) answer.put("data", new JSONObject(Map.of("id", complaints.size())));
        } else if (path.endsWith("/index.php") && "Fendata".equals(query.get("m")) && "Sca_history".equals(query.get("a"))) {
            // The device's scan history: the scans recorded here (the code check sends no device id),
            // newest first, less those the device deleted; his_id is the scan's number.
            String equipment = query.getOrDefault("equipment", "");
            answer.put("code", equipment.isEmpty() ? 101 : 100);
            answer.put("data", equipment.isEmpty() ? new JSONArray() : history(equipment));
        } else if (path.endsWith("/index.php") && "Fendata".equals(query.get("m")) && "del".equals(query.get("a"))) {
            // takes the his_ids (comma-joined) off the device's history; 101 when none of them is in it
            String equipment = query.getOrDefault("equipment", "");
            Set<String> ids = new HashSet<>(Arrays.asList(query.getOrDefault("his_id", "").split(",")));
            Set<String> held = new HashSet<>();
            if (!equipment.isEmpty()) history(equipment).forEach(item -> held.add(((JSONObject) item).getString("his_id")));
            ids.retainAll(held);
            if (!ids.isEmpty()) deletedHistory.computeIfAbsent(equipment, e -> ConcurrentHashMap.newKeySet()).addAll(ids);
            answer.put("code", ids.isEmpty() ? 101 : 100);
            answer.put("message", ids.isEmpty() ? "删除失败" : "删除成功");
        } else if (path.endsWith("/index.php") && "DataJoggle".equals(query.get("m")) && "GroomGood".equals(query.get("a"))) {
            // the recommended goods: the most scanned first
            List<Object> list = new ArrayList<>(goods);
            list.sort(Comparator.comparingLong(g -> -scans.stream().filter(scan -> scan.get("url").equals(((JSONObject) g).getString("code"))).count()));
            JSONArray items = new JSONArray();
            for (Object g : list) items.add(item((JSONObject) g, ""));
            answer.put("code", 100);
            answer.put("data", items);
        } else {
            answer.put("code", "404");
            answer.put("msg", "no such endpoint: " + path);
        }
        send(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The code_url's entry in codes. Unknown codes, and particle codes whose code_location does
     * not match the registered particles, answer why they fail; particle and tts codes bound to
     * a page answer "2000" with its code_type and pub_id; a tts code not in stock "未入库";
     * otherwise the code's page (url), or for store and plain codes their data.
     */
    private JSONObject codeInfo(JSONObject request) {
        String url = request.getString("code_url");
        JSONObject code = codes.getJSONObject(url);
        JSONObject answer = new JSONObject();
        JSONObject data = new JSONObject();
        answer.put("code", "200");
        answer.put("msg", "ok");
        answer.put("data", data);
        if (code == null) {
            answer.put("code", "404");
            answer.put("msg", "当前粒子数据不存在");
        } else if (code.containsKey("particles") && !matches(code.getJSONArray("particles"), request.getJSONArray("code_location"))) {
            answer.put("code", "400");
            answer.put("msg", "粒子码信息错误");
        } else if (code.getString("kind").equals("store")) {
            data.putAll(Map.of("code_type", code.getString("code_type"), "pub_id", code.getString("pub_id"), "code_url", url));
            if (code.containsKey("wallet_info")) data.put("wallet_info", code.getJSONObject("wallet_info"));
        } else if (code.getString("kind").equals("plain")) {
            data.put("code_url", code.getString("url"));
        } else if (code.containsKey("pub_id")) {
            answer.put("code", "2000");
            data.putAll(Map.of("code_type", code.getString("code_type"), "pub_id", code.getString("pub_id")));
        } else if (code.getString("kind").equals("tts")) {
            boolean stocked = !Boolean.FALSE.equals(code.getBoolean("stocked"));
            data.put("id", code.getString("id"));
            data.put("msg", stocked ? "已入库" : "未入库");
            if (stocked) data.put("data", new JSONObject(Map.of("url", code.getString("url"))));
        } else {
            data.putAll(Map.of("id", code.getString("id"), "url", code.getString("url")));
        }
        return answer;
    }

    /** The particles found (x as whole percentages, in order) are the registered ones, each within 3. */
    private static boolean matches(JSONArray registered, JSONArray found) {
        if (found == null || found.size() != registered.size()) return false;
        for (int i = 0; i < found.size(); i++) {
            if (Math.abs(found.getIntValue(i) - registered.getIntValue(i)) > 3) return false;
        }
        return true;
    }

    /** The scans of known goods, newest first, less those the device took off. */
    private JSONArray history(String equipment) {
        Set<String> deleted = deletedHistory.getOrDefault(equipment, Set.of());
        JSONArray items = new JSONArray();
        for (int i = scans.size() - 1; i >= 0; i--) {
            String hisId = String.valueOf(i + 1);
            for (Object g : goods) {
                if (((JSONObject) g).getString("code").equals(scans.get(i).get("url")) && !deleted.contains(hisId)) {
                    items.add(item((JSONObject) g, hisId));
                }
            }
        }
        return items;
    }

    private static JSONObject item(JSONObject goods, String hisId) {
        JSONObject item = new JSONObject();
        item.put("his_id", hisId);
        for (String field : new String[]{"goods_id", "goods_name", "goods_content", "image_url"}) item.put(field, goods.getString(field));
        return item;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A multipart form: its fields go into fields, its files are returned by file name. */
    private static Map<String, byte[]> multipart(byte[] body, String boundary, Map<String, String> fields) {
        Map<String, byte[]> files = new HashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end), content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                files.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else if (name.find()) {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return files;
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
