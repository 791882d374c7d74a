/*
 * Shows a looping scan animation while a GET request checks the scanned string against the server,
 * then hands the server's verdict to AuthenticationResultActivity. onCreate reads the location and
 * resultString extras, starts the request in Validation and starts the animation in quality. The
 * network callbacks only fill the result fields and set one of the shared flags, isend or
 * codeBack. The animation's repeat callback does the polling: on a repeat after success it jumps
 * to the result screen, and on a repeat after failure it finishes. A response is therefore acted
 * on at the next repeat, not when it arrives.
 */
package com.lantalio.zhs.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.CoordinatesBean;
import com.lantalio.zhs.ui.views.OneButtonDialog;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {
    private static final int NOT_NETWORK = 5001;
    private static final int UPGREAD1 = 5004;
    private LottieAnimationView mAnimationView;
    private Timer mTimer = new Timer(true);
    private String goodid = "";
    private String ent_id = "";
    private String code_id = "";
    private int qrType;
    private String qrcode_type;
    private String xm_id = "";
    private String result = "notInStorage";
    private String codeString = "";
    private String extra = "";
    private String type = "";
    private double currentLat = 0;
    private double currentLon = 0;
    /**
     * isend is set once a successful response has filled the result fields. codeBack is set when
     * the request failed, or the reply was rejected or could not be parsed. Only the animation
     * repeat callback reads them.
     */
    private boolean isend = false;
    private boolean codeBack = false;
    private LottieAnimationView mAnimationView1;

    private LottieAnimationView mAnimationView2;
    private MediaPlayer player;
    private String data = "";
    private String province;
    private String resultString = "";
    private String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        currentLat = intent.getDoubleExtra("currentLat", 0);
        currentLon = intent.getDoubleExtra("currentLon", 0);
        resultString = intent.getStringExtra("resultString");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_authentication);
        ButterKnife.bind(this);
        Validation();
        mAnimationView = (LottieAnimationView) findViewById(R.id.animation_view);
        quality();
        mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (isend) {
                    // On a repeat after success, a qrType of 100 shows a one-button dialog first
                    // and clears isend, so later repeats neither jump nor reopen it. The click
                    // sets qrType to 1 and jumps.
                    if (qrType == 100) {
                        OneButtonDialog dialog = new OneButtonDialog(AuthenticationActivity.this, "当前位置非指定收货位置");
                        dialog.show();
                        isend = false;
                        dialog.setmOnButtonClickListener(new OneButtonDialog.OnButtonClickListener() {
                            @Override
                            public void OnClick() {
                                qrType = 1;
                                dialog.dismiss();
                                jump();
                            }
                        });
                    } else {
                        jump();
                    }

                } else {
                    // Validation has already shown the failure hint, so the activity only closes
                    // at the next repeat.
                    if (codeBack) {
                        finish();
                    }

                }
            }
        });
    }

    /**
     * The extra keys here must match the ones AuthenticationResultActivity reads in onCreate.
     * longitude and latitude are the raw values from the incoming intent, not the converted ones
     * sent to the server.
     */
    private void jump() {
        Intent intent = new Intent(AuthenticationActivity.this, AuthenticationResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("code", codeString);
        intent.putExtra("extra", extra);
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        intent.putExtra("longitude", currentLon);
        intent.putExtra("latitude", currentLat);
        startActivity(intent);
        isend = true;
        finish();
        overridePendingTransition(R.anim.ac_intent_out, R.anim.ac_intent_in);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Once the activity has stopped, isend stays false, so a repeat that still fires cannot
        // start the result screen again.
        isend = false;
    }

    //加载动画
    private void quality() {
        // The composition loads asynchronously from data3.json, with its images in the images3
        // asset folder. Playback resumes only after the loaded composition has been set.
        mAnimationView.setImageAssetsFolder("images3");
        LottieComposition.Factory.fromAssetFileName(this, "data3.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mAnimationView.setComposition(composition);
                mAnimationView.resumeAnimation();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer was created as a daemon timer and is cancelled here. The MediaPlayer is
        // released only if one exists.
        qrType = 0;
        mTimer.cancel();
        if (player != null) {

            player.release();

        }

    }


    private void Validation() {

        String url = AppConfig.CHECKOCDE;
        // The incoming coordinates go through Utils.bd_decrypt first. The converted longitude and
        // latitude are sent alongside the scanned string.
        CoordinatesBean baidu_to_gg = Utils.bd_decrypt(currentLat, currentLon);

        OkHttpUtils.get().url(url).addParams("url", resultString).
                addParams("longitude", baidu_to_gg.getGg_lon() + "").
                addParams("latitude", baidu_to_gg.getGg_lat() + "").
                build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Utils.showHintInfo(AuthenticationActivity.this, "网络链接失败，请查看网络");
                codeBack = true;
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    boolean success = json.optBoolean("success");
                    if (success) {
                        // data is read as a string and parsed again, so both a nested object and a
                        // JSON-encoded string work. A missing data key gives "", the parse throws,
                        // and the catch below treats it as a network failure.
                        JSONObject dataJson = new JSONObject(json.optString("data"));
                        codeString = resultString;
                        // Missing keys come back as empty strings. For example, with no result
                        // key, result becomes "", which the result screen handles like
                        // notInStorage.
                        result = dataJson.optString("result");
                        type = dataJson.optString("type");
                        msg = dataJson.optString("message");
                        extra = dataJson.optString("redirectUrl");
                        isend = true;
                    } else {
                        Utils.showHintInfo(AuthenticationActivity.this, message);
                        codeBack = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showHintInfo(AuthenticationActivity.this, "网络链接失败，请查看网络");
                    codeBack = true;
                }
            }
        });
    }


}
