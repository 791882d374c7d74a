// Stand-in for the app's servers (every host the code names is under .example and can't be had).
// A small HTTP server on the JDK's com.sun.net.httpserver: state in memory, seeded from data.json
// beside it, answers computed from each request. Point the app at it with the system property
// zhs.server = base(). It keeps each request it received, for the tests.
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
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.CopyOnWriteArrayList;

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
    /**
     * The older screens' points accounts by user name (not the uni-app's members), the transfers
     * between them, and the SMS codes sent, by "TYPE/phone"; sessions map the cookie to a user name.
     */
    public final JSONObject accounts;
    public final JSONArray transfers;
    public final JSONObject smsCodes;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Random sms;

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
            accounts = data.getJSONObject("accounts");
            transfers = data.getJSONArray("transfers");
            smsCodes = data.getJSONObject("smsCodes");
            sms = new Random(data.getLongValue("smsSeed"));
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
            if (wgt != null) {
                data.put("wgt", new JSONObject(Map.of("version", wgt.getString("version"), "download_url", self + wgt.getString("file"))));
            }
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
        } else if (path.startsWith("/publics/sms/") || path.startsWith("/publics/member/") || path.startsWith("/zhsapp/member/")
                || path.startsWith("/zhsapp/transfer") || path.equals("/zhsapp/recommend/list")) {
            answer = points(exchange, path, query);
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

    /**
     * The older screens' points account: SMS codes, register and log in (the session is a cookie),
     * passwords, binding an invitation code, transfers between members, and the lists.
     */
    private synchronized JSONObject points(HttpExchange exchange, String path, Map<String, String> query) {
        JSONObject answer = new JSONObject();
        String error = null;
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        Matcher session = Pattern.compile("(?:^|;\\s*)SESSION=([^;]+)").matcher(cookie);
        String me = session.find() ? sessions.get(session.group(1)) : null;
        JSONObject account = me == null ? null : accounts.getJSONObject(me);
        if (path.startsWith("/publics/sms/")) {
            // the code goes to the phone: here, the server's output
            String[] typePhone = path.substring("/publics/sms/".length()).split("/");
            if (typePhone.length != 2 || !typePhone[0].matches("MEMBER_(REGISTER|FORGETPASSWORD|PAYPASSWORD)")) {
                error = "短信类型错误";
            } else {
                String code = String.format("%06d", sms.nextInt(1000000));
                smsCodes.put(typePhone[0] + "/" + typePhone[1], code);
                System.out.println("sms to " + typePhone[1] + ": " + code + " (" + typePhone[0] + ")");
            }
        } else if (path.equals("/publics/member/register")) {
            String username = query.getOrDefault("username", "");
            if (username.isEmpty() || accounts.containsKey(username)) {
                error = "用户名已存在";
            } else if (!smsChecked("MEMBER_REGISTER", query.get("cellphone"), query.get("smsCode"))) {
                error = "验证码错误";
            } else {
                String invitation;
                do invitation = "YQ" + String.format("%04d", sms.nextInt(10000)); while (byCode(invitation) != null);
                JSONObject created = new JSONObject();
                created.put("name", query.getOrDefault("name", ""));
                created.put("password", query.getOrDefault("password", ""));
                created.put("cellphone", query.get("cellphone"));
                created.put("payPassword", "");
                created.put("integral", "0");
                created.put("invitationCode", invitation);
                created.put("recommendCode", "");
                created.put("portrait", "");
                accounts.put(username, created);
            }
        } else if (path.equals("/publics/member/login")) {
            String username = query.getOrDefault("username", "");
            JSONObject found = accounts.getJSONObject(username);
            if (found == null || !found.getString("password").equals(query.get("password"))) {
                error = "用户名或密码错误";
            } else {
                String id = java.util.UUID.randomUUID().toString();
                sessions.put(id, username);
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + id + "; Path=/; HttpOnly");
                JSONObject member = member(username);
                member.put("memberToken", id);
                answer.put("data", member);
            }
        } else if (path.equals("/publics/member/password")) {
            JSONObject found = accounts.getJSONObject(query.getOrDefault("username", ""));
            if (found == null || !found.getString("cellphone").equals(query.get("cellphone"))) {
                error = "用户名与手机号不匹配";
            } else if (!smsChecked("MEMBER_FORGETPASSWORD", query.get("cellphone"), query.get("smsCode"))) {
                error = "验证码错误";
            } else {
                found.put("password", query.getOrDefault("password", ""));
            }
        } else if (account == null) {
            answer.put("code", 401);
            error = "请先登录";
        } else if (path.equals("/zhsapp/member/info")) {
            answer.put("data", member(me));
        } else if (path.equals("/zhsapp/member/paypassword")) {
            if (!smsChecked("MEMBER_PAYPASSWORD", account.getString("cellphone"), query.get("smsCode"))) {
                error = "验证码错误";
            } else {
                account.put("payPassword", query.getOrDefault("payPassword", ""));
            }
        } else if (path.startsWith("/zhsapp/member/invitation/")) {
            String code = path.substring("/zhsapp/member/invitation/".length());
            String owner = byCode(code);
            if (owner == null) {
                error = "邀请码不存在";
            } else if (owner.equals(me)) {
                error = "不能绑定自己的邀请码";
            } else if (!account.getString("recommendCode").isEmpty()) {
                error = "已经绑定过邀请码";
            } else {
                account.put("recommendCode", code);
                account.put("bindTime", now());
            }
        } else if (path.equals("/zhsapp/member/portrait")) {
            // kept as a path on the picture host, which serves the uploaded files
            account.put("portrait", query.getOrDefault("portrait", "").replaceFirst("^https?://[^/]+/", ""));
        } else if (path.equals("/zhsapp/member/validate")) {
            String other = byNameOrCode(query.get("username"));
            if (other == null) {
                error = "用户不存在";
            } else {
                JSONObject found = accounts.getJSONObject(other);
                answer.put("data", new JSONObject(Map.of("username", other, "name", found.getString("name"),
                        "cellphone", found.getString("cellphone"))));
            }
        } else if (path.equals("/zhsapp/transfer")) {
            String other = byNameOrCode(query.get("username"));
            java.math.BigDecimal amount;
            try {
                amount = new java.math.BigDecimal(query.getOrDefault("integral", ""));
            } catch (NumberFormatException e) {
                amount = java.math.BigDecimal.ZERO;
            }
            java.math.BigDecimal balance = new java.math.BigDecimal(account.getString("integral"));
            if (account.getString("payPassword").isEmpty()) {
                error = "请先设置交易密码";
            } else if (!account.getString("payPassword").equals(query.get("payPassword"))) {
                error = "交易密码错误";
            } else if (other == null || other.equals(me)) {
                error = other == null ? "用户不存在" : "不能转给自己";
            } else if (amount.signum() <= 0 || amount.scale() > 2) {
                error = "积分数量不正确";
            } else if (amount.compareTo(balance) > 0) {
                error = "积分不足";
            } else {
                JSONObject to = accounts.getJSONObject(other);
                account.put("integral", balance.subtract(amount).stripTrailingZeros().toPlainString());
                to.put("integral", new java.math.BigDecimal(to.getString("integral")).add(amount).stripTrailingZeros().toPlainString());
                transfers.add(new JSONObject(Map.of("from", me, "to", other, "integral", amount.toPlainString(), "createTime", now())));
            }
        } else if (path.equals("/zhsapp/transfer/list")) {
            // the member's transfers, newest first, each seen from the member's side
            JSONArray list = new JSONArray();
            for (int i = transfers.size() - 1; i >= 0; i--) {
                JSONObject transfer = transfers.getJSONObject(i);
                boolean out = me.equals(transfer.getString("from"));
                if (!out && !me.equals(transfer.getString("to"))) continue;
                String other = out ? transfer.getString("to") : transfer.getString("from");
                list.add(new JSONObject(Map.of("username", other, "name", accounts.getJSONObject(other).getString("name"),
                        "integral", transfer.getString("integral"), "type", out ? "out" : "in", "createTime", transfer.getString("createTime"))));
            }
            answer.put("data", page(list, query));
        } else if (path.equals("/zhsapp/recommend/list")) {
            // the members who bound this member's invitation code
            JSONArray list = new JSONArray();
            for (String name : accounts.keySet()) {
                JSONObject member = accounts.getJSONObject(name);
                if (!member.getString("recommendCode").equals(account.getString("invitationCode"))) continue;
                list.add(new JSONObject(Map.of("username", name, "name", member.getString("name"),
                        "cellphone", member.getString("cellphone"), "createTime", String.valueOf(member.getOrDefault("bindTime", "")))));
            }
            answer.put("data", page(list, query));
        } else {
            answer.put("code", 404);
            error = "no such endpoint: " + path;
        }
        answer.put("success", error == null);
        answer.putIfAbsent("code", error == null ? 200 : 400);
        answer.put("message", error == null ? "" : error);
        return answer;
    }

    /** The member as login and info answer it. */
    private JSONObject member(String username) {
        JSONObject account = accounts.getJSONObject(username);
        JSONObject member = new JSONObject();
        member.put("username", username);
        for (String key : new String[]{"name", "cellphone", "recommendCode", "integral", "portrait", "invitationCode"}) member.put(key, account.getString(key));
        member.put("hasRecommend", !account.getString("recommendCode").isEmpty());
        return member;
    }

    /** Checks the code last sent to the phone for that use; a code is good once. */
    private boolean smsChecked(String type, String phone, String code) {
        return code != null && !code.isEmpty() && code.equals(smsCodes.getString(type + "/" + phone)) && smsCodes.remove(type + "/" + phone) != null;
    }

    /** The user name owning that invitation code, or null. */
    private String byCode(String code) {
        for (String name : accounts.keySet()) if (accounts.getJSONObject(name).getString("invitationCode").equals(code)) return name;
        return null;
    }

    /** The user name given, or the owner of the invitation code given (the transfer screen asks for the code). */
    private String byNameOrCode(String nameOrCode) {
        return nameOrCode != null && accounts.containsKey(nameOrCode) ? nameOrCode : byCode(nameOrCode);
    }

    /** One page of a list: "rows" a page, page "page" from 1; the rows whose text holds "text". */
    private static JSONArray page(JSONArray list, Map<String, String> query) {
        String text = query.getOrDefault("text", "");
        List<Object> found = list.stream().filter(o -> ((JSONObject) o).getString("username").contains(text)
                || ((JSONObject) o).getString("name").contains(text)).collect(java.util.stream.Collectors.toList());
        int rows = Integer.parseInt(query.getOrDefault("rows", "20")), page = Integer.parseInt(query.getOrDefault("page", "1"));
        int from = Math.min(found.size(), Math.max(0, (page - 1) * rows));
        return new JSONArray(found.subList(from, Math.min(found.size(), from + rows)));
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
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
