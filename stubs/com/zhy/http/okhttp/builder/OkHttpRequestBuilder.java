// Stand-in for okhttputils' request builder (see com.zhy.http.okhttp.OkHttpUtils).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;
import com.velsadex.myutil.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public abstract RequestCall build();

    /** A builder for url, sent to zhs.server when it is set, with the original host in a header. */
    protected static Request.Builder request(HttpUrl url) {
        return HttpUtil.request(url.toString());
    }
}
