/*
 * Shows a scan-verification result page in a web view and, once its first page has loaded, opens a
 * result dialog picked by the "pro_result" intent extra. onCreate reads the extras, sends message
 * 4 to the handler (which sets isFinish), sets up the web view from WebHelper and loads either the
 * URL or the HTML held in "real_url". The first finished page posts message 3, and the handler
 * then opens the fail, error or success dialog. Success leads to authen, which leads to sure or
 * error. Image picks and captures come back through onActivityResult, are compressed, and are
 * handed to MyWebChromeClientUtil.update.
 */
package com.lantalio.zhs.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dmcbig.mediapicker.entity.Media;
import com.velsadex.myutil.CompressUtil;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.HttpUtil;
import com.velsadex.myutil.SafeWebView;
import com.lantalio.zhs.KeyBoardWorkaround;
import com.lantalio.zhs.Base.ActivityManager;
import com.lantalio.zhs.Base.Application;
import com.lantalio.zhs.Base.BaseActivity;
import com.lantalio.zhs.Base.MyWebChromeClientUtil;
import com.lantalio.zhs.Base.WebHelper;
import com.lantalio.zhs.R;
import com.lantalio.zhs.View.ADDialog;
import com.lantalio.zhs.View.ResultDialog;

import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that both back buttons registered in initView share one onClick.
 */
public class Exhabition extends BaseActivity implements View.OnClickListener {

    /**
     * real_result is a page URL, or raw HTML when pro_result is "ex"; pro_result picks the dialog
     * and the load path; code_type "9" makes the web view visible.
     */
    public String real_result, pro_result, code_type;

    /**
     * Gates message 3: it is set by message 4, by onCreate for "fail" results other than "sfail",
     * and just before onPageFinished sends message 3.
     */
    public boolean isFinish = false;
    /**
     * Starts at 1 and drops to 0 on the first finished page, so later navigations inside the view
     * never reopen a result dialog.
     */
    public int firstLoad = 1;
    public int times = 1;

    /**
     * Built by WebHelper, inserted into `web` at index 0, state saved and restored across
     * recreation, destroyed in onDestroy.
     */
    public SafeWebView safeWebView;
    public RelativeLayout web, load, title, floatingTitle;
    public CompressUtil util;
    /**
     * Success sound from a raw resource; played with the ad popup and stopped in onPause.
     */
    public Ringtone rt;
    /**
     * Recreated on every onActivityResult, so it holds only the URIs from the latest pick or
     * capture.
     */
    public ArrayList<Uri> uriArrayList;
    public ADDialog adDialog;

    /**
     * Message codes: 3 opens the result dialog, 4 marks the page finished, 6 shows a "service
     * error, please wait or retry later" toast and closes the screen.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (isFinish) {
                        // The dialog appears 500 ms after message 3; results other than "sfail",
                        // "error" and "success" get no dialog, e.g. "sy", "ex" or "xfail".
                        handler.postDelayed(() -> {
                            if (pro_result.equals("sfail")) {
                                fail();
                            } else if (pro_result.equals("error")) {
                                error();
                            } else if (pro_result.equals("success")) {
                                success();
                            }
                        }, 500);

                    }
                    break;
                case 4:
                    // Every branch of onCreate sends this message, so isFinish is already true
                    // before the page finishes loading.
                    isFinish = true;
                    if (pro_result.equals("success") || pro_result.equals("sy")) {

                    } else if (pro_result.equals("other")) {

                    }
                    break;
                case 6:
                    Toast.makeText(Exhabition.this, "服务异常，请等待或稍后重试", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
            return false;
        }
    });

    public JSONObject head_jso = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        real_result = intent.getStringExtra("real_url");
        pro_result = intent.getStringExtra("pro_result");
        code_type = intent.getStringExtra("type");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_exhabition);
        initView();
        util = new CompressUtil();
        // Every branch ends in message 4; the branches differ only in setting isFinish early for
        // fail variants and in swapping titles for unrecognised results.
        if (!pro_result.equals("other")) {
            if (pro_result.equals("success")) {
                handler.sendEmptyMessage(4);
            } else if (pro_result.equals("sy")) {
                handler.sendEmptyMessage(4);
            } else if (pro_result.contains("fail")) {
                // "sfail" is left for message 4 to flag; any other value containing "fail", e.g.
                // "xfail", is flagged here.
                if (!pro_result.equals("sfail")) {
                    isFinish = true;
                }
                handler.sendEmptyMessage(4);
            } else {

                // Reached for values such as "ex" or "error": the floating title is hidden and the
                // fixed title bar is shown.
                floatingTitle.setVisibility(View.INVISIBLE);
                title.setVisibility(View.VISIBLE);

                handler.sendEmptyMessage(4);
            }
        } else {
            handler.sendEmptyMessage(4);
        }


        if (safeWebView == null) {

            // WebHelper is given the application context, and the view is fetched with getWebView
            // once instanceView has run.
            WebHelper.instanceView(Application.getContext());
            safeWebView = WebHelper.getWebView();
            safeWebView.setScrollbarFadingEnabled(true);

            safeWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @SuppressLint("NewApi")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    // The "velsadex:g2scan" link closes every activity tracked by ActivityManager;
                    // any other link loads in this same view. Returning true stops the system from
                    // also handling it.
                    if (request.getUrl().toString().equals("velsadex:g2scan")) {
                        ActivityManager.finishAll();
                    } else {
                        view.loadUrl(request.getUrl().toString());
                    }
                    return true;
                }


                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    // Network images are unblocked both when a page starts and when it finishes,
                    // and automatic image loading is switched on if it was off.
                    safeWebView.getSettings().

                            setBlockNetworkImage(false);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    safeWebView.getSettings().setBlockNetworkImage(false);
                    if (!safeWebView.getSettings().getLoadsImagesAutomatically()) {
                        safeWebView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // An "other" result never gets a dialog. For the rest, only the first finished
                    // page posts message 3 after 100 ms, so the dialog appears roughly 600 ms
                    // after that page loads.
                    if (!pro_result.equalsIgnoreCase("other")) {
                        if (firstLoad > 0) {
                            firstLoad = 0;
                            handler.postDelayed(() -> {
                                isFinish = true;
                                handler.sendEmptyMessage(3);
                            }, 100);
                        }
                    }
                    super.onPageFinished(view, url);

                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    Uri uri = request.getUrl();
                    uri.getPath();
                    return super.shouldInterceptRequest(view, request);
                }
            });
            // The chrome client holds the activity only weakly; its file-chooser requests return
            // here through onActivityResult with FILECHOOSER_RESULTCODE.
            MyWebChromeClientUtil myWebChromeClientUtil = new MyWebChromeClientUtil(new WeakReference<>(this));
            safeWebView.setWebChromeClient(myWebChromeClientUtil);

            // Appends ";zhs" to the default user agent so the loaded pages can recognise the app.
            safeWebView.getSettings().setUserAgentString(safeWebView.getSettings().getUserAgentString()+";zhs");
            if (pro_result.equals("ex")) {

                // real_result holds HTML here; scale its images to the view width
                Document doc = Jsoup.parse(real_result);
                Elements ele = doc.select("img");
                for (Element el : ele) {
                    el.attr("width", "100%");
                    el.attr("height", "auto");
                }
                // Loaded as data rather than a URL; with a null base URL, relative links in the
                // HTML resolve against about:blank.
                safeWebView.loadDataWithBaseURL(null, doc.toString(), "text/html", "utf-8", null);
            } else if (savedInstanceState != null) {
                // A recreated activity restores its history and page from the saved bundle instead
                // of reloading real_result.
                safeWebView.restoreState(savedInstanceState);

            } else {
                safeWebView.loadUrl(real_result);
            }

            // Index 0 puts the web view beneath any other children already in `web`.
            web.addView(safeWebView, 0);

            new KeyBoardWorkaround().solve(this);
        } else {
            visibility_VISIBLE();
        }


        if (safeWebView != null) {

            // code_type must not be null here; "9" forces the web view visible.
            if (code_type.equals("9")) {
                safeWebView.setVisibility(View.VISIBLE);
            }
        }
        // The ad popup is requested only for results other than "success" and "ex", and only on a
        // fresh start, so a recreated activity does not show it again.
        if (!pro_result.equals("success")) {
            if (!pro_result.equals("ex")) {
                if (savedInstanceState == null) {
                    requestAD();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restoreState calls in onCreate and onRestoreInstanceState.
        safeWebView.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        safeWebView.restoreState(savedInstanceState);
    }

    private void initView() {
        web = findViewById(R.id.web);
        load = findViewById(R.id.load);
        title = findViewById(R.id.title);
        floatingTitle = findViewById(R.id.floatingTitle);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ig_back).setOnClickListener(this);
        // Builds an android.resource URI from the package name and the raw resource id of the
        // success sound.
        rt = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.success));
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the sound if the screen loses focus while it plays.
        if (rt != null && rt.isPlaying()) {
            rt.stop();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the views before destroying the web view, so it is no longer in the layout when
        // destroyed.
        load.removeAllViews();
        web.removeAllViews();
        if (safeWebView != null) {
            safeWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons close every activity tracked by ActivityManager, not just this one.
        if (v.getId() == R.id.ig_back) {
            ActivityManager.finishAll();
        } else if (v.getId() == R.id.iv_back) {
            ActivityManager.finishAll();
        }
    }


    private void visibility_VISIBLE() {
    }


    /**
     * Replaces the translucent status bar set in onCreate with an opaque white one; on API 23 and
     * up it also requests dark status-bar icons.
     */
    private void setBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#FFFFFF"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Second-stage check: asks whether the raised particles on the code can be felt. Yes leads to
     * sure, and no leads to error.
     */
    private void authen() {

        ResultDialog dialog = new ResultDialog(this);
        dialog.setImageResId(R.mipmap.authen)
                .setSingle(false).setTitle("提示", null)
                .setMessage("您是否能触摸到粒子码上突起粒子")
                .setOnClickBottomListener(new ResultDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        sure();

                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        error();

                        dialog.dismiss();
                    }

                    @Override
                    public void onSingletiveClick() {

                    }

                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Counterfeit warning. "Verify again" closes this screen, and "How to verify" opens
     * HelpActivity with the help page under the "help" extra.
     */
    private void error() {

        ResultDialog dialog = new ResultDialog(this);
        dialog.setImageResId(R.mipmap.error)
                .setSingle(false).setTitle("请注意", "#FF4344")
                .setMessage("您的商品可能是假冒")
                .setPositive("重新验证", R.drawable.bg_button14, "#FFFFFF")
                .setNegtive("如何验证", R.drawable.bg_button11, "#FF4344")
                .setOnClickBottomListener(new ResultDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                        intent.putExtra("help", "http://help-center.example/help/help.html");
                        startActivity(intent);
                    }

                    @Override
                    public void onSingletiveClick() {

                    }

                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Single-button failure dialog; its button opens HelpActivity under the "show" extra, a
     * different key from the one error uses.
     */
    private void fail() {

        ResultDialog dialog = new ResultDialog(this);
        dialog.setImageResId(R.mipmap.fail)
                .setSingle(true).setTitle("验证失败", "#FF4344")
                .setMessage("感谢您共同参与防伪事业")
                .setSingletive("了解粒子码防伪技术", R.drawable.bg_button14)
                .setOnClickBottomListener(new ResultDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegtiveClick() {

                    }

                    @Override
                    public void onSingletiveClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                        intent.putExtra("show", "http://help-center.example/help/lizima.html");
                        startActivity(intent);
                    }

                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Its only action button ("further verification") opens authen before dismissing this dialog.
     */
    private void success() {
        ResultDialog dialog = new ResultDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setImageResId(R.mipmap.lsuccess)
                .setSingle(true).setTitle("恭喜您", null)
                .setMessage("该商品通过防伪验证")
                .setSingletive("进一步验证", R.drawable.bg_button4)
                .setOnClickBottomListener(new ResultDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegtiveClick() {

                    }

                    @Override
                    public void onSingletiveClick() {
                        authen();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Final dialog of the authen chain, built with IsNeedBtn(false); the close button dismisses
     * it.
     */
    private void sure() {

        ResultDialog dialog = new ResultDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setImageResId(R.mipmap.lsuccess)
                .setSingle(true).setTitle("验证成功", null)
                .IsNeedBtn(false)
                .setMessage("感谢您共同参与防伪事业")
                .setOnClickBottomListener(new ResultDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegtiveClick() {

                    }

                    @Override
                    public void onSingletiveClick() {
                        authen();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCloseClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Handles only FILECHOOSER_RESULTCODE. With data, the picker's "select_result" list is
     * compressed file by file. Without data and with RESULT_OK, a single fixed image file is
     * compressed. Each outcome ends with update(uris, 0) or update(null, 1).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uriArrayList = new ArrayList<>();
        if (requestCode == MyWebChromeClientUtil.FILECHOOSER_RESULTCODE) {
            File path = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String externalFilePath = path.getAbsolutePath() + File.separator;
            if (data != null) {
                List<Media> photo = data.getParcelableArrayListExtra("select_result");
                HashSet<String> files = new HashSet<>();
                String r_path = null;
                // A null or empty selection reports update(null, 1), the same as all compressions
                // failing.
                if (photo != null && photo.size() > 0) {
                    for (int i = 0; i < photo.size(); i++) {
                        String source = photo.get(i).path;
                        try {
                            // Each copy is named by the current time in milliseconds and saved in
                            // the app's external pictures directory.
                            r_path = externalFilePath + System.currentTimeMillis() + ".jpg";
                            // A photo whose compression throws is skipped silently; the others
                            // still go back.
                            util.compressBySampleSize(source, r_path, 800f, 600f, false);

                            files.add(r_path);
                            uriArrayList.add(Uri.fromFile(new File(r_path)));
                        } catch (Exception e) {
                        }
                    }
                    if (uriArrayList.size() > 0) {
                        MyWebChromeClientUtil.update(uriArrayList.toArray(new Uri[uriArrayList.size()]), 0);
                    } else {
                        MyWebChromeClientUtil.update(null, 1);
                    }
                } else {
                    MyWebChromeClientUtil.update(null, 1);
                }
            } else {
                // Compresses the fixed output_image.jpg into cache.jpg, which every capture
                // overwrites, and returns that one URI.
                if (resultCode == RESULT_OK) {
                    String r_path = externalFilePath + "cache.jpg";
                    String cameraPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "output_image.jpg";
                    try {
                        util.compressBySampleSize(cameraPath, r_path, 800f, 600f, false);
                        uriArrayList.add(Uri.fromFile(new File(r_path)));
                        MyWebChromeClientUtil.update(uriArrayList.toArray(new Uri[uriArrayList.size()]), 0);
                    } catch (Exception e) {
                        MyWebChromeClientUtil.update(null, 1);
                    }
                    MyWebChromeClientUtil.update(uriArrayList.toArray(new Uri[uriArrayList.size()]), 0);
                } else {
                    MyWebChromeClientUtil.update(null, 1);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 广告弹窗请求
     */
    private void requestAD() {
        // Fetches the ad popup definition. Any missing key in "data" throws a JSONException, which
        // is swallowed, so no popup appears. Network failures are ignored too.
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, "", null, "http://admin-api.example/index.php/AdApi/getAdPopup", false, false, false, new okhttp3.Callback() {

            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData).getJSONObject("data");
                    JSONObject ad_link = jsonObject.getJSONObject("ad_link");
                    String ad_LinkType = "";
                    String ad_link_value = "";
                    // type and value are read only when ad_link has entries; otherwise both stay
                    // empty strings.
                    if (ad_link.length() > 0) {
                        ad_LinkType = ad_link.getString("type");
                        ad_link_value = ad_link.getString("value");
                    }
                    String ad_name = jsonObject.getString("ad_name");
                    String ad_desc = jsonObject.getString("ad_desc");
                    String ad_content = jsonObject.getString("ad_content");
                    String ad_img = jsonObject.getString("ad_img");
                    String id = jsonObject.getString("id");
                    // Building and showing the dialog needs the main thread, and the HTTP callback
                    // may arrive on another thread.
                    Exhabition.this.runOnUiThread(() -> {

                        adDialog = new ADDialog(Exhabition.this).setTitle(ad_name, null)
                                .setMessage(ad_desc).setImageUrl(ad_img).setOnClickBottomListener(new ADDialog.OnClickBottomListener() {

                                    @Override
                                    public void onSingletiveClick() {
                                        // Reports the click with the ad's id and ad_type "5"
                                        // before dismissing.
                                        requestADClick(id, "5");
                                        adDialog.dismiss();
                                    }

                                    @Override
                                    public void onCloseClick() {
                                        adDialog.dismiss();
                                    }
                                });
                        adDialog.show();
                        // The sound is skipped when it is already playing or when Config.isSilent
                        // is set.
                        if (!rt.isPlaying()) {
                            if (!Config.isSilent) {
                                rt.play();
                            }

                        }
                    });
                } catch (Exception e) {


                }

            }
        });
    }

    /**
     * When the page has history, back steps the web view back and skips the activity's default
     * handling; otherwise back behaves as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (safeWebView != null) {
                if (safeWebView.canGoBack()) {
                    safeWebView.goBack();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * Sends the click report; id and ad_type are pasted into the query unencoded, and the response
     * is ignored.
     */
    final void requestADClick(String id, String ad_type) {
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, "", null, "http://admin-api.example/index.php/index/adClick?id=" + id + "&&ad_type=" + ad_type, true, false, false, new okhttp3.Callback() {

            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {

            }
        });
    }
}
