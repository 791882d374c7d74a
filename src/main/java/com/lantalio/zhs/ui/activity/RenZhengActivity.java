/*
 * Shows a product certification page in a WebView for the goodsId passed in the starting intent,
 * with two buttons that open related pages in WebActivity. The goodsId, code_id and ent_id extras
 * are read once in onCreate and added to those page addresses. Before loading, the WebView is set
 * up for zoomable, wide-viewport pages with JavaScript, DOM storage and an app cache. Links
 * clicked inside the page load in the same WebView, and the back area closes the screen.
 */
package com.lantalio.zhs.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;

/**
 * Description：认证信息
 */

public class RenZhengActivity extends Activity {


    @BindView(R.id.delet_btn)
    Button deletBtn;
    @BindView(R.id.first)
    Button first;
    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.ac_web_webView)
    WebView acWebWebView;
    /**
     * The "" defaults last only until onCreate, where getStringExtra returns null for any extra
     * that is absent.
     */
    private String goodsId = "";
    private String code_id = "";
    private String ent_id = "";
    @BindView(R.id.ac_search_bac_rl)
    RelativeLayout acSearchBacRl;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_renzheng);
        ButterKnife.bind(this);
        Intent it = getIntent();
        goodsId = it.getStringExtra("goodsId");
        code_id = it.getStringExtra("code_id");
        ent_id = it.getStringExtra("ent_id");
        // Wide viewport plus overview mode fits the page to the screen width. Pinch zoom stays
        // enabled, but the on-screen zoom buttons are hidden.
        acWebWebView.getSettings().setUseWideViewPort(true);
        acWebWebView.getSettings().setLoadWithOverviewMode(true);
        acWebWebView.getSettings().setBuiltInZoomControls(true);
        acWebWebView.getSettings().setDisplayZoomControls(false);
        acWebWebView.getSettings().setUseWideViewPort(true);
        acWebWebView.getSettings().setSupportZoom(true);
        acWebWebView.getSettings().setJavaScriptEnabled(true);
        // The mixed-content setting exists only from API 21, so it is applied behind a version
        // check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            acWebWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        acWebWebView.getSettings().setDomStorageEnabled(true);
        // 8 * 1024 * 1024 is 8,388,608 bytes of app cache, stored under the app's cache directory.
        acWebWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getCacheDir().getAbsolutePath();
        acWebWebView.getSettings().setAppCachePath(appCachePath);
        acWebWebView.getSettings().setAllowFileAccess(true);
        acWebWebView.getSettings().setAppCacheEnabled(true);
        //适应内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Text autosizing exists only from KitKat, so older devices fall back to the normal
            // layout.
            acWebWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            acWebWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        acWebWebView.loadUrl("http://www.app-backend.example/index.php/index/demo/index.html?id=" + goodsId);
        // Loading the URL here and returning true keeps every link inside this WebView instead of
        // handing it to another app.
        acWebWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(RenZhengActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(RenZhengActivity.this);
    }

    /**
     * The goods page gets code_id only when it is non-empty. For example, goodsId "12" with
     * code_id "" gives "...?id=12", and with code_id "A7" gives "...?id=12&code_id=A7". delet_btn
     * opens the enterprise page for ent_id.
     */
    @OnClick({R.id.delet_btn, R.id.first, R.id.ac_search_bac_rl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delet_btn:
                Intent itdelet = new Intent(RenZhengActivity.this, WebActivity.class);
                itdelet.putExtra("web", "http://www.app-backend.example/index.php/index/demo/rzxq.html?ent_id=" + ent_id);
                startActivity(itdelet);
                break;
            case R.id.first:
                Intent itfirst = new Intent(RenZhengActivity.this, WebActivity.class);
                if (code_id.equals("")) {
                    itfirst.putExtra("web", "http://www.app-backend.example/index.php/index/demo/good.html?id=" + goodsId);
                } else {
                    itfirst.putExtra("web", "http://www.app-backend.example/index.php/index/demo/good.html?id=" + goodsId + "&code_id=" + code_id);
                }
                startActivity(itfirst);
                break;
            case R.id.ac_search_bac_rl:
                finish();
                break;
        }
    }
}
