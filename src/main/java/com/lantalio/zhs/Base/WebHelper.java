package com.lantalio.zhs.Base;

import android.content.Context;

import com.velsadex.myutil.SafeWebView;

// 结果页共用的WebView：每次进入结果页新建一个，页面销毁时一起销毁
public class WebHelper {
    private static SafeWebView webView;

    public static void instanceView(Context context) {
        webView = new SafeWebView(context);
    }

    public static SafeWebView getWebView() {
        return webView;
    }
}
