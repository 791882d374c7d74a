/*
 * Opens one address in a WebView with JavaScript and DOM storage enabled.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.zhs.R;

/**
 * 网页：在 WebView 里打开 extra "web" 的地址，页内链接也在这里打开；返回键先在网页里后退
 */
public class WebActivity extends BaseActivity {
    /**
     * Kept in a field so that onBackPressed can query the page history.
     */
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_web);
        webView = (WebView) findViewById(R.id.ac_web_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
