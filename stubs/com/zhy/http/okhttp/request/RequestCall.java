// Stand-in for okhttputils' RequestCall (see com.zhy.http.okhttp.OkHttpUtils): runs the request
// asynchronously and hands the answer to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every callback receives id 0, where okhttputils passes the id set on the request builder.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                utils.getDelivery().post(() -> callback.onError(c, e, 0));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) throw new IOException("request failed, response's code is: " + r.code());
                    T parsed = callback.parseNetworkResponse(r, 0);
                    utils.getDelivery().post(() -> callback.onResponse(parsed, 0));
                } catch (Exception e) {
                    utils.getDelivery().post(() -> callback.onError(c, e, 0));
                }
            }
        });
    }
}
