// Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served): request builders over okhttp3.
// Callbacks run on the main thread. One client for the app, with a cookie jar, so a session
// cookie goes back as one client would send it. It shares HttpUtil's dispatcher. With the system
// property zhs.server set, each request goes there, keeping path and query, with the original
// host in the X-Original-Host header.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.velsadex.myutil.HttpUtil;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils() {
        List<Cookie> cookies = new ArrayList<>();
        client = HttpUtil.getInstance().getClient().newBuilder().cookieJar(new CookieJar() {
            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
                for (Cookie c : list) {
                    cookies.removeIf(old -> old.name().equals(c.name()) && old.domain().equals(c.domain())
                            && old.path().equals(c.path()));
                    if (c.expiresAt() > System.currentTimeMillis()) cookies.add(c);
                }
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> matching = new ArrayList<>();
                for (Cookie c : cookies) if (c.matches(url)) matching.add(c);
                return matching;
            }
        }).build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils();
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** The main thread's handler, asked for each time (a test's sandbox may have a new main looper). */
    public Handler getDelivery() {
        return new Handler(Looper.getMainLooper());
    }
}
