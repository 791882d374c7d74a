/*
 * Drives a code-scanning screen. It first asks for location and camera permissions and takes one
 * location fix, then sets up the scan view, whose callback stores each decoded text in code and
 * hands it to decode. decode sends the code to the server, or skips the server for plain web
 * links. The reply picks the ending: a result screen opened through MyHandler with request 857, a
 * web page opened by sSuccess (store codes first credit points through getCPoints), or a failure
 * panel from fail or sFail that also requests an ad dialog. The fields code, actual_url, token,
 * points, lat, lng, address and id are shared by these steps and the network callbacks, while
 * timer, timer2 and isOver pace the tips, camera resume and timeout.
 */
package com.lantalio.zhs.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talriza.core.Config;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.velsadex.myutil.CommonData;
import com.velsadex.myutil.FastClickUtil;
import com.velsadex.myutil.HttpUtil;
import com.velsadex.myutil.StringUtil;
import com.lantalio.zhs.Base.ActivityManager;
import com.lantalio.zhs.Base.Application;
import com.lantalio.zhs.Base.BaseActivity;
import com.lantalio.zhs.R;
import com.lantalio.zhs.View.ADDialog;
import com.lantalio.zhs.View.Loading;
import com.lantalio.zhs.View.ScanLoadingView;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only in startScan, which runs after the location request ends, so onClick, fail,
     * sFail and the timers that touch it rely on that having happened.
     */
    public com.talriza.core.view.style1.CusScanView zxingView;

    /**
     * Created with this activity, of which MyHandler keeps only a weak reference. Every result
     * path posts a message with what = 4 to it, though handleMessage does not read what.
     */
    public Handler mHandler = new MyHandler(this);
    /**
     * Text of the last decoded result, set in onAnalyzeSuccess. decode, the points requests and
     * the network callbacks read the field when they run, so a newer scan changes what a pending
     * callback sees.
     */
    public String code = "";
    /**
     * Link chosen from decode's reply: the url from the response for lizi and tts codes, the
     * response's code_url for other server codes, or code itself for plain web links.
     */
    public String actual_url = "";
    /**
     * False while scanning (set in onResume and at the end of fail's countdown). It becomes true
     * once timer2 starts, on pause, on destroy, or when startActivity launches another screen.
     * onTipsShow starts timer2 only while it is false.
     */
    public boolean isOver = false;
    public FrameLayout frame2;
    public TextView showTitle, scanTips, normalShow;
    /**
     * timer is the short countdown: the 1 s camera resume in onTipsShow, or the about 4 s failure
     * panel in fail and sFail. timer2 is the 12 s tip cycle for lizi codes. Each is set back to
     * null when it ends or is cancelled, and the null checks before creation keep at most one of
     * each running.
     */
    public CountDownTimer timer, timer2;
    /**
     * Torch state, flipped by the help view and passed to lightOperator. onResume and
     * startActivity reset it to false.
     */
    public boolean isOpen = false;
    public ScanLoadingView progress;
    public TextView hnfc, scanBtn;
    /**
     * Four scan tips. timer2's tick picks one with the level from StringUtil.getNum(0, 3), and the
     * same level sets the drawable level of scanBtn's background.
     */
    public String[] titles = new String[]{"粒子码为您的消费保驾护航，请稳住您的手机",
            "粒子码时刻守护在您的身边，请保持好距离", "粒子码是防伪卫生，请关闭美颜", "你的闪光灯亮瞎了我的眼，请调整角度避免强光"};
    /**
     * Sound from the raw success resource. It plays when an ad dialog is shown, unless it is
     * already playing or Config.isSilent is set.
     */
    public Ringtone rt;
    /**
     * With 99 permits, acquire in onAnalyzeSuccess blocks only when 99 callbacks hold one at once.
     * The exclusion between decodes comes from decode's synchronized block.
     */
    public Semaphore semaphore = new Semaphore(99);
    public String token = "";
    /**
     * Dialog that cannot be touched. It shows while the location fix is pending, and the location
     * listener or startActivity closes it.
     */
    public Loading loading;
    /**
     * address comes from the location fix, and id is the code id taken from a lizi or tts reply;
     * getLZMsg sends both.
     */
    public String address, id;
    /**
     * Taken from the launching intent and forwarded unchanged in success's bundle under number.
     */
    public String points = "";
    /**
     * Header object reused by getPoints and both getCPoints, each of which puts the token again
     * before sending. decode and getLZMsg build their own local header instead.
     */
    public JSONObject head_jso = new JSONObject();

    /**
     * On SUCCESS it only logs; any other status goes to BaseLoaderCallback's default handling.
     * onResume calls it directly with SUCCESS when the bundled library loads.
     */
    public BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i("OpenCV", "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The returned path is discarded. The call only makes sure the app's external pictures
        // directory exists.
        getExternalFilesDir(Environment.DIRECTORY_PICTURES); //文件路径
        Intent intent = getIntent();
        // token is null when the extra is absent. It is stored both here and in Application, and
        // every request header and success's link use it.
        token = intent.getStringExtra("token");
        Application.setToken(token);
        points = intent.getStringExtra("points");
        initView();
        // Starts the chain of permissions, GPS check and location fix that ends in startScan. No
        // scanning happens before that chain finishes.
        startLocation();
    }

    private void initView() {
        findViewById(R.id.nfc).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        frame2 = (FrameLayout) findViewById(R.id.frame2);
        showTitle = (TextView) findViewById(R.id.showTile);
        progress = (ScanLoadingView) findViewById(R.id.progress);
        hnfc = (TextView) findViewById(R.id.hnfc);
        normalShow = (TextView) findViewById(R.id.normalShow);
        scanBtn = (TextView) findViewById(R.id.scanBtn);
        scanTips = (TextView) findViewById(R.id.scanTips);
        findViewById(R.id.exit).setOnClickListener(this);
        // The hnfc label shows only on devices that report an NFC adapter.
        if (NfcAdapter.getDefaultAdapter(this) != null) {
            hnfc.setVisibility(View.VISIBLE);
        }
        loading = new Loading(this, R.style.CannotTouchDialogStyle);
        // An android.resource URI lets RingtoneManager play a sound packaged in the app.
        Uri notification = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.success);
        rt = RingtoneManager.getRingtone(this, notification);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        frame2.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Config.isJug = true;
        isOver = false;
        // initDebug tries the OpenCV library bundled in the app. If that fails, initAsync asks the
        // separate manager and reports back through mLoaderCallback.
        if (!OpenCVLoader.initDebug()) {
            Log.d("OpenCV", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.0.0", this, mLoaderCallback);
        } else {
            Log.d("OpenCV", "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // Resets the screen to idle: progress cleared and hidden, torch flag off, normal text
        // shown and the result panel hidden.
        progress.setActivityNum(0);
        progress.setVisibility(View.INVISIBLE);
        isOpen = false;
        normalShow.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void startActivity(Intent intent) {
        if (this.timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        isOver = true;
        isOpen = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        loading.cancel();
        super.startActivity(intent);
    }

    @Override
    public void onPause() {
        // Stops both timers so no countdown fires while the screen is hidden. isOver also keeps
        // onTipsShow from starting timer2 until onResume clears it.
        super.onPause();
        if (this.timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isOver = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isOver = true;
        // Stops and releases the location client that initLocation created together with this
        // listener.
        if (mLocationListener != null) {
            mLocationClient.stopLocation();//停止定位
            mLocationClient.onDestroy();
        }
    }

    /**
     * Holds the activity's lock so two decodes do not interleave on the shared fields. The network
     * callback runs later, outside the lock. format is the scan format name, which getPoints maps
     * to a from_type.
     */
    public void decode(String format) {
        synchronized (ScanActivity.this) {
            // Points are sent here only for codes without the store or lizi marker. Lizi codes are
            // credited later from the response, tts codes only here, and store codes through
            // getCPoints.
            if (!StringUtil.isContain(code, com.velsadex.myutil.Config.store)
                    && !StringUtil.isContain(code, com.velsadex.myutil.Config.lizi)) {
                getPoints(format);
            }
            // Web links that carry none of the three markers skip the server and go straight to
            // otherWeb.
            if (!isOther()) {
                JSONObject json = new JSONObject();
                // This local head_jso hides the field of the same name, so the header of this
                // request carries only the token.
                JSONObject head_jso = new JSONObject();
                try {
                    json = new JSONObject().put("code_url", code);
                    head_jso = new JSONObject().put("token", token);
                    // For lizi codes, the points gathered in CommonData go out as code_location
                    // (an empty array when there are none), and their count drives the progress
                    // view. The store is then cleared so the next scan starts empty.
                    if (StringUtil.isContain(code, com.velsadex.myutil.Config.lizi)) {
                        JSONArray jsonArray = CommonData.getArray();
                        if (jsonArray.length() > 0) {
                            runOnUiThread(() -> progress.setActivityNum(jsonArray.length()));
                        }
                        if (jsonArray != null && jsonArray.length() > 0) {
                            json.put("code_location", jsonArray);
                        } else {
                            json.put("code_location", new JSONArray());
                        }
                        CommonData.clearArray();
                    }
                } catch (Exception e) {
                }
                // The response branch is chosen by the markers in code at the moment the reply
                // arrives. A failed request does nothing. A reply with a parse error or a missing
                // key also ends with no change on screen.
                HttpUtil.getInstance().requestWithOkHttpS(0, 0, json.toString(), head_jso.toString(), "https://admin.scanapp.example/index.php/CodeApi/getCodeInfo", false, true, true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            // For lizi and tts codes, code 2000 with non-empty data opens the web
                            // page through sSuccess with code_type and pub_id. Empty data shows
                            // the merchant failure panel.
                            if (StringUtil.isContain(code, com.velsadex.myutil.Config.lizi)
                                    || StringUtil.isContain(code, com.velsadex.myutil.Config.tts)) {
                                if (jsonObject.getString("code").equals("2000")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if (data.length() > 0) {
                                        String type = data.getString("code_type");
                                        String pid = data.getString("pub_id");
                                        sSuccess(type, pid);
                                    } else {
                                        sFail();
                                    }
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    // These two exact messages mean the code is not known. Points
                                    // are sent as tool (from_type 7) and the invalid-code panel is
                                    // shown.
                                    if (msg.equals("当前粒子数据不存在") || msg.equals("粒子码信息错误")) {
                                        getPoints("tool");
                                        fail();
                                    } else {
                                        // Otherwise, data either carries its own msg, and then the
                                        // url sits one level deeper in data.data, or it holds the
                                        // url directly. One msg value leads to the invalid-code
                                        // path. Any other msg, or none, records the id, reports
                                        // the scan through getLZMsg, credits points for codes
                                        // without the tts marker and opens the result screen via
                                        // success.
                                        JSONObject obj = jsonObject.getJSONObject("data");
                                        if (obj.has("msg")) {
                                            String message = obj.getString("msg");
                                            if (!message.equals("未入库")) {
                                                if (obj.has("id")) {
                                                    id = obj.getString("id");
                                                    getLZMsg();
                                                }
                                                if (!StringUtil.isContain(code, com.velsadex.myutil.Config.tts)) {
                                                    getPoints(format);
                                                }
                                                actual_url = obj.getJSONObject("data").getString("url");
                                                success();
                                            } else {
                                                getPoints("tool");
                                                fail();
                                            }
                                        } else {
                                            if (obj.has("id")) {
                                                id = obj.getString("id");
                                                getLZMsg();
                                            }
                                            if (!StringUtil.isContain(code, com.velsadex.myutil.Config.tts)) {
                                                getPoints(format);
                                            }
                                            actual_url = obj.getString("url");
                                            success();
                                        }
                                    }
                                }
                            } else if (StringUtil.isContain(code, com.velsadex.myutil.Config.store)) {
                                // For store codes, the listed code_type values each credit points
                                // through getCPoints, whose reply then opens the web page. Type 12
                                // also passes wallet_info as text, which is empty when absent.
                                // Type 30 passes the reply's code_url in place of pub_id. Any
                                // other type does nothing further.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.length() > 0) {
                                    String type = data.getString("code_type");
                                    String pid = data.getString("pub_id");
                                    String wallet = data.has("wallet_info")
                                            ? data.getJSONObject("wallet_info").toString() : "";
                                    if (type.equals("1")) {
                                        getCPoints(type, pid, 0, 0);
                                    } else if (type.equals("25")) {
                                        getCPoints(type, pid, 0, 0);
                                    } else if (type.equals("10")) {
                                        getCPoints(type, pid, 0, 0);
                                    } else if (type.equals("12")) {
                                        getCPoints(type, pid, wallet, 0, 0);
                                    } else if (type.equals("30")) {
                                        getCPoints(type, data.getString("code_url"), 0, 0);
                                    }
                                } else {
                                    sFail();
                                }
                            } else {
                                // Server codes with none of the markers: code_url from data
                                // becomes the link, and the result screen opens with pro_result
                                // set to other.
                                actual_url = jsonObject.getJSONObject("data").getString("code_url");
                                other();
                            }
                        } catch (Exception err) {
                        }
                    }
                });
            } else {
                actual_url = code;
                otherWeb();
            }
        }
    }

    /**
     * Waits one second on a new thread, then posts the result message. The token is appended to
     * the link, so actual_url u?x=1 and token t give u?x=1&&zhs_token=t. tts codes are marked sy
     * instead of success. MyHandler reads only pro_result, fake, type and sy_url, so number and
     * fail are carried but not read there.
     */
    private void success() {
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                message.what = 4;
                bundle.putString("number", points);
                bundle.putBoolean("fail", false);
                bundle.putString("sy_url", actual_url + "&&zhs_token=" + token);
                bundle.putBoolean("fake", false);
                bundle.putString("pro_result", "success");
                bundle.putString("type", "8");
                if (StringUtil.isContain(code, com.velsadex.myutil.Config.tts)) {
                    bundle.putString("pro_result", "sy");
                }
                message.setData(bundle);
                mHandler.sendMessage(message);
            } catch (Exception e) {
            }
        }).start();
    }

    /**
     * Opens MyWebAppActivity with the code type and id and closes this screen. The launch goes
     * through the startActivity override, so both timers are stopped first.
     */
    private void sSuccess(String type, String pid) {
        Intent intent = new Intent(this, MyWebAppActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("pid", pid);
        startActivity(intent);
        finish();
    }

    /**
     * Same as the two-argument form, but it also passes data, which decode fills with type 12's
     * wallet_info.
     */
    private void sSuccess(String type, String pid, String data) {
        Intent intent = new Intent(this, MyWebAppActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("pid", pid);
        intent.putExtra("data", data);
        startActivity(intent);
        finish();
    }

    /**
     * Requests an ad, then shows the invalid-code panel. Both timers are cancelled first, then
     * timer runs for about 4 s; its ticks, at the start and near 3 s, do nothing. When it ends,
     * the panel hides, the scan view's points are released, the camera resumes, progress resets
     * and isOver goes back to false so timer2 may start again.
     */
    private void fail() {
        requestAD();
        runOnUiThread(() -> {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timer2 != null) {
                timer2.cancel();
                timer2 = null;
            }
            showTitle.setBackgroundResource(R.drawable.bg_button5);
            showTitle.setText("扫码失败 该码无效");
            normalShow.setVisibility(View.INVISIBLE);
            scanBtn.setBackgroundResource(R.drawable.bg_button6);
            scanBtn.setText("了解粒子码");
            // From now on, scanBtn opens the help page about lizi codes through onClick.
            scanBtn.setOnClickListener(this);
            frame2.setVisibility(View.VISIBLE);
            scanTips.setText("此码不属于示例验真平台\n防伪粒子码，我们无法对其进行真伪鉴定");
            if (timer == null) {
                timer = new CountDownTimer(4020, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        normalShow.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        zxingView.relasePointF();
                        zxingView.onCameraResume();
                        progress.setActivityNum(0);
                        progress.setVisibility(View.INVISIBLE);
                        timer = null;
                        isOver = false;
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * Same panel and timing as fail, with a different tip text. When its timer ends it only
     * restores the view and resumes the camera, leaving isOver, progress and the scan view's
     * points as they were.
     */
    private void sFail() {
        requestAD();
        runOnUiThread(() -> {
            if (timer2 != null) {
                timer2.cancel();
                timer2 = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            showTitle.setBackgroundResource(R.drawable.bg_button5);
            showTitle.setText("扫码失败 该码无效");
            normalShow.setVisibility(View.INVISIBLE);
            scanBtn.setBackgroundResource(R.drawable.bg_button6);
            scanBtn.setText("了解粒子码");
            scanBtn.setOnClickListener(this);
            frame2.setVisibility(View.VISIBLE);
            scanTips.setText("此码不属于示例验真平台\n商家所有码");
            if (timer == null) {
                timer = new CountDownTimer(4020, 3000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        normalShow.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        zxingView.onCameraResume();
                        timer = null;
                    }
                };
                timer.start();
            }
        });
    }

    /**
     * Posts the result message at once with pro_result set to other. Unlike success, it adds no
     * token and no delay.
     */
    private void other() {
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        message.what = 4;
        bundle.putBoolean("fail", false);
        bundle.putString("sy_url", actual_url);
        bundle.putBoolean("fake", false);
        bundle.putString("type", "8");
        bundle.putString("pro_result", "other");
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    /**
     * Like other, but marked otherWeb. decode uses it for web links that never reach the server.
     */
    private void otherWeb() {
        Message message = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        message.what = 4;
        bundle.putBoolean("fail", false);
        bundle.putString("sy_url", actual_url);
        bundle.putBoolean("fake", false);
        bundle.putString("type", "8");
        bundle.putString("pro_result", "otherWeb");
        message.setData(bundle);
        mHandler.sendMessage(message);
    }

    private void error() {

    }

    /**
     * Turns each result message into a launch of Exhabition for result 857. The weak reference
     * lets the activity be collected while messages are still queued.
     */
    public static class MyHandler extends Handler {
        public final WeakReference<ScanActivity> mActivity;
        public Intent intent;

        public MyHandler(ScanActivity activity) {
            mActivity = new WeakReference<ScanActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the activity is gone, when ActivityManager already records an
            // Exhabition screen, or when FastClickUtil reports a repeat too soon.
            if (mActivity.get() == null) {
                return;
            }
            if (ActivityManager.isContains("Exhabition")) {
                return;
            }
            if (FastClickUtil.isFastClick()) {
                return;
            }
            // The intent is built once and reused, and each message overwrites its three extras.
            if (intent == null) {
                intent = new Intent(mActivity.get(), Exhabition.class);
            }
            Bundle bundle = msg.getData();
            intent.putExtra("pro_result", bundle.getString("pro_result"));
            // fake set to true replaces pro_result with error.
            if (bundle.getBoolean("fake")) {
                intent.putExtra("pro_result", "error");
            }
            intent.putExtra("type", bundle.getString("type"));
            intent.putExtra("real_url", bundle.getString("sy_url"));
            // Request code 857 is matched in onActivityResult.
            mActivity.get().startActivityForResult(intent, 857);
        }
    }

    @Override
    public void onClick(View view) {
        // The nfc view opens the help page, and the help view toggles the torch.
        if (view.getId() == R.id.nfc) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            intent.putExtra("help", "http://center.scanapp.example/help/help.html");
            startActivity(intent);
        } else if (view.getId() == R.id.help) {
            isOpen = !isOpen;
            zxingView.lightOperator(isOpen);
        } else if (view.getId() == R.id.scanBtn) {
            if (FastClickUtil.isFastClick()) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            intent.putExtra("show", "http://center.scanapp.example/help/lizima.html");
            startActivity(intent);
        } else if (view.getId() == R.id.exit) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Credits points for code, and the reply is ignored. from_type is chosen this way: QR_CODE
     * gives 1 for lizi, 3 for tts and 7 otherwise; tool gives 7; any other format gives 5. For
     * example, a QR_CODE with the tts marker and code abc ends in from_type=3&&from_id=abc. from
     * must not be null.
     */
    private void getPoints(String from) {
        try {
            head_jso.put("token", token);
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append("https://admin.scanapp.example/index.php/membersApi/addIntegral?from_type=");
        if (from.equalsIgnoreCase("QR_CODE")) {
            if (StringUtil.isContain(code, com.velsadex.myutil.Config.lizi)) {
                sb.append("1");
            } else {
                if (StringUtil.isContain(code, com.velsadex.myutil.Config.tts)) {
                    sb.append("3");
                } else {
                    sb.append("7");
                }
            }
        } else if (from.equalsIgnoreCase("tool")) {
            sb.append("7");
        } else {
            sb.append("5");
        }
        sb.append("&&from_id=");
        sb.append(code);
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, null, head_jso.toString(), sb.toString(), true, false, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Credits points for a store code. Once any reply arrives, sSuccess opens the web page on the
     * UI thread; a failed request leaves the screen as it is. from_type is 9 for code_type 1 and 7
     * otherwise. lat and lng are appended as doubles, so decode's zeros appear as 0.0: type 25
     * with code abc gives from_type=7&&from_id=abc&&lat=0.0&&lng=0.0.
     */
    private void getCPoints(String type, String pid, double lat, double lng) {
        try {
            head_jso.put("token", token);
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append("https://admin.scanapp.example/index.php/membersApi/addIntegral?from_type=");
        if (type.equals("1")) {
            sb.append("9");
        } else {
            sb.append("7");
        }
        sb.append("&&from_id=");
        sb.append(code);
        sb.append("&&lat=");
        sb.append(lat);
        sb.append("&&lng=");
        sb.append(lng);
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, null, head_jso.toString(), sb.toString(), true, false, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> sSuccess(type, pid));
            }
        });
    }

    /**
     * Same request as the four-argument form, but its reply opens the page with the extra data as
     * well.
     */
    private void getCPoints(String type, String pid, String data, double lat, double lng) {
        try {
            head_jso.put("token", token);
        } catch (Exception e) {
        }
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append("https://admin.scanapp.example/index.php/membersApi/addIntegral?from_type=");
        if (type.equals("1")) {
            sb.append("9");
        } else {
            sb.append("7");
        }
        sb.append("&&from_id=");
        sb.append(code);
        sb.append("&&lat=");
        sb.append(lat);
        sb.append("&&lng=");
        sb.append(lng);
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, null, head_jso.toString(), sb.toString(), true, false, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                runOnUiThread(() -> sSuccess(type, pid, data));
            }
        });
    }

    /**
     * Reports a lizi or tts scan with the code, its id and the location fields. Without a
     * successful fix, lat and lng stay 0 and address stays null, and org.json leaves a null
     * address out of the body. The reply is only logged.
     */
    private void getLZMsg() {
        try {
            JSONObject head_jso = new JSONObject().put("token", token);
            JSONObject json = new JSONObject().put("address", address).put("lng", lng).put("lat", lat).put("code_value", code).put("code_id", id);
            HttpUtil.getInstance().requestWithOkHttpS(0, 0, json.toString(), head_jso.toString(), "https://admin.scanapp.example//v2.CodeApi/scanCode", true, true, true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e("getLZMsg", response.body().string());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Fetches one ad and shows it as a dialog on the UI thread. A failed request, or a reply with
     * any field missing, shows nothing. An empty ad_link object becomes empty type and value.
     */
    private void requestAD() {
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, "", null, "https://admin.scanapp.example/index.php/AdApi/getAdPopup", false, false, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    JSONObject json = new JSONObject(responseData);
                    JSONObject data = json.getJSONObject("data");
                    JSONObject ad_link = data.getJSONObject("ad_link");
                    String type;
                    String value;
                    if (ad_link.length() > 0) {
                        type = ad_link.getString("type");
                        value = ad_link.getString("value");
                    } else {
                        type = "";
                        value = "";
                    }
                    String ad_name = data.getString("ad_name");
                    String ad_desc = data.getString("ad_desc");
                    String ad_content = data.getString("ad_content");
                    String ad_img = data.getString("ad_img");
                    String id = data.getString("id");
                    runOnUiThread(() -> showAdDialog(ad_name, ad_desc, ad_img, id, type, ad_content, value));
                } catch (Exception e) {
                }
            }

            // Builds the dialog and plays the success sound. A click records the click with
            // ad_type 5, closes the dialog, then routes by link type. No type sends ad_content as
            // the link to MyHandler with pro_result ex. other opens value in an outside app. goods
            // opens MyWebAppActivity as type 2 and any other type opens it as type 1, both with
            // value as pid, and this screen closes.
            public void showAdDialog(String ad_name, String ad_desc, String ad_img, String id, String link_type, String ad_content, String value) {
                adDialog = new ADDialog(ScanActivity.this).setTitle(ad_name, null).setMessage(ad_desc).setImageUrl(ad_img).setOnClickBottomListener(new ADDialog.OnClickBottomListener() {
                    @Override
                    public void onSingletiveClick() {
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }
                        requestADClick(id, "5");
                        adDialog.dismiss();
                        if (TextUtils.isEmpty(link_type)) {
                            Message message = mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            message.what = 4;
                            bundle.putBoolean("fail", false);
                            bundle.putString("sy_url", ad_content);
                            bundle.putBoolean("fake", false);
                            bundle.putString("type", "8");
                            bundle.putString("pro_result", "ex");
                            message.setData(bundle);
                            mHandler.sendMessage(message);
                        } else if (link_type.equals("other")) {//外链
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ScanActivity.this, MyWebAppActivity.class);
                            if (link_type.equals("goods")) {
                                intent.putExtra("type", "2");
                            } else {
                                intent.putExtra("type", "1");
                            }
                            intent.putExtra("pid", value);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onCloseClick() {
                        adDialog.dismiss();
                    }
                });
                adDialog.show();
                if (!rt.isPlaying()) {
                    if (!com.velsadex.myutil.Config.isSilent)
                        rt.play();
                }
            }
        });
    }

    /**
     * Last dialog built by showAdDialog; its click handlers close it through this field.
     */
    public ADDialog adDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 258 from request 857 is passed up with its type and pid, and this screen closes.
        // A null data makes the copy throw, and the result is then dropped. Request 1 is the
        // return from the location settings screen, so GPS is checked again.
        if (requestCode == 857 && resultCode == 258) {
            try {
                Intent intent = new Intent();
                intent.putExtra("type", data.getStringExtra("type"));
                intent.putExtra("pid", data.getStringExtra("pid"));
                setResult(258, intent);
                finish();
            } catch (Exception exception) {
            }
        } else if (requestCode == 1) {
            initGPS();
        }
    }

    /**
     * Both location permissions and the camera; startLocation requests whichever are not yet
     * granted.
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA};
    public List<String> mPermissionList = new ArrayList<>();

    /**
     * The two privacy calls must come before any AMapLocationClient is built, which happens in
     * initLocation. When every permission is already granted it goes on to initGPS. Otherwise
     * request 101 is sent and onRequestPermissionsResult continues the chain.
     */
    public void startLocation() {
        mPermissionList.clear();
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.isEmpty()) {
            initGPS();
        } else {
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 101);
        }
    }

    public AMapLocationListener mLocationListener;
    /**
     * Set by a successful fix and otherwise left at 0.
     */
    public double lat = 0f, lng = 0f;

    /**
     * Shows the loading dialog and asks for one fresh fix in battery-saving mode, with the cache
     * off. Either outcome of the listener starts the scan. stopLocation before startLocation
     * restarts any request that may still be running.
     */
    private void initLocation() throws Exception {

        runOnUiThread(() -> {
            loading.show();
        });
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored, so for that callback the dialog stays open and the
                // scan does not start.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        lat = aMapLocation.getLatitude();//获取纬度
                        lng = aMapLocation.getLongitude();//获取经度
                        address = aMapLocation.getAddress();
                        // The scan view is set up once the request ends. After a successful fix
                        // the scans carry it; after a failed one lat, lng and address keep their
                        // start values.
                        startScan();
                    } else {
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        startScan();
                    }
                }
            }
        };
        //声明定位参数
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mOption.setOnceLocation(true);
        mOption.setOnceLocationLatest(true);
        mOption.setLocationCacheEnable(false);
        // Built with the application context rather than the activity.
        mLocationClient = new AMapLocationClient(Application.getContext());
        mLocationClient.setLocationListener(mLocationListener);
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(mOption);
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    /**
     * Checks only the GPS provider. When it is on, the fix is requested. When it is off, a dialog
     * offers the location settings screen as request 1, which onActivityResult handles; cancelling
     * leaves the scan view unset.
     */
    private void initGPS() {
        //1.获取位置管理器
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //2.检查GPS位置提供者是否开启
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            // Any exception from initLocation is dropped, and the scan view then stays unset.
            try {
                initLocation();
            } catch (Exception e) {
            }
        } else {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("获取位置失败")
                    .setMessage("未开启位置信息，是否前往开启")
                    .setNegativeButton("取消", (dialog, which) -> {
                    })
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                        dialogInterface.dismiss();
                    }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first requested permission's result is read. When it is granted, initGPS runs;
        // when it is refused, the chain stops here.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initGPS();
            }
        }
    }

    /**
     * Created in initLocation and released in onDestroy.
     */
    public AMapLocationClient mLocationClient = null;

    /**
     * 广告点击
     */
    final void requestADClick(String id, String type) {
        // Records an ad click by id and ad_type; the reply is ignored.
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, "", null, "https://admin.scanapp.example/index.php/index/adClick?id=" + id + "&&ad_type=" + type, true, false, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * True only for web links that carry none of the lizi, tts or store markers. decode sends such
     * codes to otherWeb without asking the server.
     */
    private boolean isOther() {
        return StringUtil.isWebUrl(code) && !StringUtil.isContain(code, com.velsadex.myutil.Config.lizi)
                && !StringUtil.isContain(code, com.velsadex.myutil.Config.tts)
                && !StringUtil.isContain(code, com.velsadex.myutil.Config.store);
    }

    /**
     * Binds the scan view to this activity's lifecycle and installs the analyze callback. It runs
     * from the location listener, after the fix or after its failure.
     */
    private void startScan() {
        zxingView = findViewById(R.id.scanView);
        zxingView.synchLifeStart(this);
        zxingView.setAnalyzeCallback(new com.talriza.core.view.style1.CusScanView.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(com.talriza.core.Result result) {
                try {
                    // Every acquire is matched by the release in finally, including when decode
                    // throws.
                    semaphore.acquire();
                    progress.setActivityNum(0);
                    progress.setVisibility(View.INVISIBLE);
                    code = result.getText();
                    // For lizi codes, when Config.isUsed is set, CommonData is told to collect
                    // again and the progress view shows. decode later sends what was collected.
                    if (StringUtil.isContain(code, com.velsadex.myutil.Config.lizi) && com.velsadex.myutil.Config.isUsed) {
                        CommonData.setCanW(true);
                        progress.setVisibility(View.VISIBLE);
                    } else {
                        progress.setVisibility(View.INVISIBLE);
                    }
                    // The format name, such as QR_CODE, drives getPoints' from_type choice.
                    decode(result.getFormat().name());
                } catch (Exception e) {
                } finally {
                    semaphore.release();
                }
            }

            @Override
            public void onTipsShow(Boolean isShow) {
                // timer2 starts only when none is running, isOver is false and the code last seen
                // by CommonData carries the lizi marker. It then sets isOver, so it does not start
                // again until fail's countdown ends or onResume runs.
                if (timer2 == null && !isOver) {
                    if (StringUtil.isContain(CommonData.getCode(), com.velsadex.myutil.Config.lizi)) {
                        // 12020 ms with 1 s ticks: millisUntilFinished / 1000 runs about 12, 11
                        // down to 1. The tips panel shows at 12, 8 and 4 and hides at 9, 5 and 1,
                        // which gives three showings of about 3 s with short gaps. onFinish then
                        // clears progress and declares the code invalid through fail.
                        timer2 = new CountDownTimer(12020, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                final long xs = millisUntilFinished / 1000;
                                if (xs == 9 || xs == 5 || xs == 1) {
                                    normalShow.setVisibility(View.VISIBLE);
                                    frame2.setVisibility(View.INVISIBLE);
                                } else if (xs == 12 || xs == 8 || xs == 4) {
                                    normalShow.setVisibility(View.INVISIBLE);
                                    int level = StringUtil.getNum(0, 3);
                                    scanTips.setText(titles[level]);
                                    scanBtn.setBackgroundResource(R.drawable.bg_scanbtn);
                                    scanBtn.getBackground().setLevel(level);
                                    scanBtn.setText("");
                                    frame2.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFinish() {
                                progress.setActivityNum(0);
                                progress.setVisibility(View.INVISIBLE);
                                fail();
                            }
                        };
                        // This title shows during the tip cycle, and fail replaces it on timeout.
                        showTitle.setBackgroundResource(R.drawable.bg_button);
                        showTitle.setText("扫码失败 无法识别");
                        timer2.start();
                        isOver = true;
                    }
                }
                // Apart from timer2, a 1 s countdown resumes the camera once. The null check skips
                // it while any timer is running, including the 4 s timer of fail or sFail.
                if (timer == null) {
                    timer = new CountDownTimer(1020, 1000) {
                        // 第一个参数是倒计时的时长，单位ms，第二个参数是倒计时间隔的时长，单位ms
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            zxingView.onCameraResume();
                            timer = null;
                        }
                    };
                    timer.start();
                }
            }
        });
    }
}
