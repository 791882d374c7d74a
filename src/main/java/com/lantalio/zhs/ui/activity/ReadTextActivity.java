/*
 * Reads the text stored on an NFC tag and sends it, along with the device's latest location fix,
 * to AuthenticationActivity for verification. onCreate builds the location client and registers a
 * callback that stores latitude, longitude and province and sets locatype to 1. onResume starts
 * location updates; onStop stops them and resets locatype to 0, so a new fix is needed after each
 * return to the screen. Each tag delivered to onNewIntent is decoded by readNfcTag into nfcString,
 * and yanwei opens the authentication screen only when a fix has arrived. getCode posts code_id to
 * the server and, on success, forwards the returned product fields to the same screen.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.baidumap.MyLocationListener;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.lantalio.zhs.utils.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：查看标签活动
 */

public class ReadTextActivity extends BaseNfcActivity {


    /**
     * The phone image is animated to prompt the user to hold up a tag, and tapping it opens the
     * system NFC settings.
     */
    @BindView(R.id.phone_image)
    ImageView phoneImage;
    /**
     * Holds the text of the last tag read. readNfcTag resets it to "" on every intent, and it
     * becomes null when the first record is not a well-known text record.
     */
    private String nfcString = "";
    /**
     * Set to 1 in yanwei and sent as the "qrtype" extra by getCode.
     */
    private int qrType = 1;
    private String province;
    private String qrcode_type;
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    private double currentLat = 0.0d;
    private double currentLon = 0.0d;
    /**
     * Stays 0 until the location callback has fired since creation or the last onStop, then is 1;
     * yanwei refuses to verify while it is 0.
     */
    private int locatype = 0;
    /**
     * These four hold the fields from the getCode response. code_id is also the value getCode
     * posts, so it is "" until a response fills it.
     */
    private String goodid = "";
    private String ent_id = "";
    private String code_id = "";
    private String xm_id = "";
    @BindView(R.id.ac_search_bac_rl)
    RelativeLayout acSearchBacRl;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_read_text);
        ButterKnife.bind(this);
        // initLocation must apply its options before onResume calls start, so it runs right after
        // the client is built.
        mLocationClient = new LocationClient(getApplicationContext());
        initLocation();
        mLocationClient.registerLocationListener(myListener);
        // The image moves from offset (-50, -150) to (50, 50), which is 100 px across and 200 px
        // down, over 1000 ms, then reverses forever, giving a diagonal back-and-forth motion.
        TranslateAnimation translateAnimation = new TranslateAnimation(-50.0F, 50.0F, -150.0F, 50.0F);
        translateAnimation.setDuration(1000L);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        phoneImage.setAnimation(translateAnimation);
        translateAnimation.start();
        // Each fix overwrites the stored coordinates and province. yanwei and getCode send these
        // values, so they always use the most recent fix.
        myListener.setmOnLocaListener(new MyLocationListener.OnLocaListener() {
            @Override
            public void OnLoca(double lat, double lon, int locType, String province) {
                currentLat = lat;
                currentLon = lon;
                ReadTextActivity.this.province = province;
                locatype = 1;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // With the one-second scan span set in initLocation, the client keeps delivering fixes
        // while the activity is in front.
        mLocationClient.start();
        MobclickAgent.onResume(this);
    }

    protected void onStop() {
        super.onStop();
        // Resetting here means a fix from before the activity was stopped is not accepted as
        // current.
        locatype = 0;
        mLocationClient.stop();
        MobclickAgent.onPause(this);
    }

    /**
     * readNfcTag overwrites nfcString first, so a tag with no readable text record starts no
     * verification.
     */
    public void onNewIntent(Intent intent) {
        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = Ndef.get(tag);
        readNfcTag(intent);
        // The null check is needed because parseTextRecord returns null for any record that is not
        // text.
        if (nfcString != null && !nfcString.isEmpty()) {
            yanwei();
        }
    }

    /*验伪*/
    private void yanwei() {
        qrType = 1;
        // Without a fix the user only sees a hint to check the network and GPS, and no screen
        // opens.
        if (locatype == 0) {
            Utils.showHintInfo(this, "定位失败，请查看网络和GPS");
        } else {
            Intent it = new Intent(this, AuthenticationActivity.class);
            it.putExtra("resultString", nfcString);
            it.putExtra("currentLat", currentLat);
            it.putExtra("currentLon", currentLon);
            startActivity(it);
        }
    }

    /*获取新版二维码参数*/
    private void getCode() {
        // The dialog stays up until one of the two callbacks dismisses it.
        mDialog.show();
        OkHttpClientManager.postAsyn(AppConfig.GETCODE, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Utils.showHintInfo(ReadTextActivity.this, "网络链接失败，请查看网络");
            }

            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 100 counts as success. Any other code, and any malformed JSON,
                    // shows the same network hint.
                    if (json.optInt("code") == 100) {
                        String data = json.optString("data");
                        // The data field is a JSON object stored as a string. If it is missing,
                        // optString gives "", the parse throws, and the catch block shows the
                        // hint.
                        JSONObject jso = new JSONObject(data);
                        goodid = jso.optString("goodid");
                        ent_id = jso.optString("ent_id");
                        // code_id is taken from the response's "name" field, replacing the value
                        // that was posted.
                        code_id = jso.optString("name");
                        xm_id = jso.optString("xm_id");
                        Intent it = new Intent(ReadTextActivity.this, AuthenticationActivity.class);
                        it.putExtra("qrtype", qrType);
                        it.putExtra("goodid", goodid);
                        it.putExtra("ent_id", ent_id);
                        it.putExtra("code_id", code_id);
                        it.putExtra("xm_id", xm_id);
                        it.putExtra("currentLat", currentLat);
                        it.putExtra("currentLon", currentLon);
                        it.putExtra("province", province);
                        it.putExtra("qrcode_type", qrcode_type);
                        startActivity(it);
                    } else {
                        Utils.showHintInfo(ReadTextActivity.this, "网络链接失败，请查看网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showHintInfo(ReadTextActivity.this, "网络链接失败，请查看网络");
                }
            }
        }, new OkHttpClientManager.Param("code_id", code_id));
    }

    /**
     * Decodes only the first record of the first NDEF message in the intent and stores its text in
     * nfcString.
     */
    private void readNfcTag(Intent intent) {
        // Cleared first so that text from an earlier tag is never verified again.
        nfcString = "";
        // Intents with any other action leave nfcString empty.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs = null;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            }

            // Any failure here, such as a message with no records or the IllegalArgumentException
            // from parseTextRecord, is swallowed and leaves nfcString as "".
            try {
                if (msgs != null) {
                    nfcString = parseTextRecord(msgs[0].getRecords()[0]);
                }
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * Decodes an NFC Forum text record. The first payload byte uses bit 7 for the encoding (0
     * means UTF-8) and its low 6 bits for the language-code length, and the text follows the code.
     * Example: the payload 0x02 'e' 'n' 'H' 'i' gives UTF-8, a length of 2, the language "en", and
     * 2 text bytes starting at offset 3, so the result is "Hi".
     */
    public static String parseTextRecord(NdefRecord ndefRecord) {
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        } else if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        } else {
            try {
                byte[] payload = ndefRecord.getPayload();
                String textEncoding = (payload[0] & 128) == 0 ? "UTF-8" : "UTF-16";
                int languageCodeLength = payload[0] & 63;
                // The language code is decoded but not returned; only the text is.
                String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
                String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
                return text;
            } catch (Exception e) {
                // Every decoding error, including an index past the payload end, is turned into an
                // unchecked exception that readNfcTag swallows.
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Uses high-accuracy mode with GPS, bd09ll coordinates and a fix every 1000 ms, and asks for
     * address data; the province passed to the callback comes from that address data.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * The back area closes the screen, and the phone image opens the system NFC settings page.
     */
    @OnClick({R.id.ac_search_bac_rl, R.id.phone_image})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ac_search_bac_rl:
                finish();
                break;
            case R.id.phone_image:
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                break;
        }
    }
}
