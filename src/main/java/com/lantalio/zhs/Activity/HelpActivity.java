package com.lantalio.zhs.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalio.zhs.Base.BaseActivity;
import com.lantalio.zhs.R;

// 帮助页面：help为帮助中心，show为了解粒子码
public class HelpActivity extends BaseActivity {

    public WebView web;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        web = findViewById(R.id.web);
        web.setWebViewClient(new WebViewClient());
        Intent intent = getIntent();
        web.loadUrl(intent.hasExtra("help") ? intent.getStringExtra("help") : intent.getStringExtra("show"));
        findViewById(R.id.iv_back).setOnClickListener((v) -> {
            finish();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
            web.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
