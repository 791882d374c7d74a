/*
 * Sends asynchronous POST requests through one shared OkHttp 2 client. Both postAsyn forms build a
 * body and pass it to deliver. deliver may swap the address, enqueues the call, reads the body on
 * the background thread, and posts onResponse or onError to the main looper.
 */
package com.lantalio.zhs.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.velsadex.myutil.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * OkHttp 2 的异步 POST：表单和带文件的 multipart。回调在主线程，收到的是响应正文。
 * 设了系统属性 zhs.server 时请求发到那里，保留路径和参数，原主机名放在 X-Original-Host 头里。
 */
public class OkHttpClientManager {
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Lazily creates the single instance. It is synchronized so that two threads making the first
     * call at once still share one client.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 表单 POST */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        RequestBody body;
        // With no parameters, an empty body is sent with the url-encoded content type instead of
        // going through the form builder.
        if (params.length == 0) {
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
        } else {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Param p : params) form.add(p.key, p.value);
            body = form.build();
        }
        getInstance().deliver(url, body, callback);
    }

    /** 上传一个文件（字段名 fileKey），可带表单参数 */
    public static void postAsyn(String url, ResultCallback<?> callback, File file, String fileKey, Param... params) throws IOException {
        // Checked before anything is queued, so a missing path or a directory throws to the caller
        // and the callback is never invoked.
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Param p : params) multipart.addFormDataPart(p.key, p.value);
        multipart.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        getInstance().deliver(url, multipart.build(), callback);
    }

    @SuppressWarnings("unchecked")
    private void deliver(String url, RequestBody body, ResultCallback<?> callback) {
        // Because of this cast, onResponse always receives the body text as a String, whatever
        // type argument the caller declared.
        final ResultCallback<Object> cb = (ResultCallback<Object>) callback;
        Request.Builder builder = new Request.Builder();
        // The header is added only when HttpUtil.address returns a different address. It carries
        // the host parsed from the address the caller passed.
        if (!HttpUtil.address(url).equals(url)) {
            builder.header("X-Original-Host", HttpUrl.parse(url).host());
        }
        final Request request = builder.url(HttpUtil.address(url)).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> cb.onError(req, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status becomes an IOException such as "HTTP 404", so it reaches
                    // onError the same way a network failure does.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // The body is read here on the OkHttp thread; only the finished string crosses
                    // to the main thread.
                    final String string = response.body().string();
                    new Handler(Looper.getMainLooper()).post(() -> cb.onResponse(string));
                } catch (IOException e) {
                    new Handler(Looper.getMainLooper()).post(() -> cb.onError(request, e));
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
