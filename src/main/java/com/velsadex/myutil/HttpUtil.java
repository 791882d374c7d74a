package com.velsadex.myutil;

import java.util.Iterator;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求：一个共用的OkHttpClient，请求都是异步的，并带上同一个tag，
 * 打开新页面时BaseActivity按tag取消未完成的请求
 */
public class HttpUtil {
    private static HttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();
    private final String tag = "HttpUtil";

    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public String getTag() {
        return tag;
    }

    /** Where a request for url goes: with the system property zhs.server set, to that base, keeping path and query. */
    public static String address(String url) {
        String server = System.getProperty("zhs.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        return server + httpUrl.encodedPath() + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery());
    }

    /** A request for url at its address, with the original host in the X-Original-Host header when they differ. */
    public static Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(address(url));
        if (!address(url).equals(url)) {
            builder.header("X-Original-Host", HttpUrl.get(url).host());
        }
        return builder;
    }

    /**
     * method 0 POSTs body as JSON, 1 is a GET. headerJson holds header pairs, or is null or "".
     * The callers also pass n and three flags (answerUnused: the callback drops the answer;
     * answerIsData: the answer is data; jsonBody: the body is JSON); every call here is
     * asynchronous, tagged and sends JSON, so they change nothing.
     * With the system property zhs.server set, the request goes to that base instead, keeping
     * path and query, and the original host travels in the X-Original-Host header.
     */
    public void requestWithOkHttpS(int method, int n, String body, String headerJson, String url,
                                   boolean answerUnused, boolean answerIsData, boolean jsonBody, Callback callback) {
        Request.Builder builder = request(url).tag(tag);
        if (headerJson != null && !headerJson.isEmpty()) {
            try {
                JSONObject header = new JSONObject(headerJson);
                Iterator<String> keys = header.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.header(key, header.getString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (method == 0) {
            builder.post(RequestBody.create(body == null ? "" : body, MediaType.get("application/json; charset=utf-8")));
        }
        client.newCall(builder.build()).enqueue(callback);
    }
}
