package com.velsadex.myutil;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

// 结果页的WebView：开启页面所需的脚本和存储
public class SafeWebView extends WebView {
    public SafeWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
