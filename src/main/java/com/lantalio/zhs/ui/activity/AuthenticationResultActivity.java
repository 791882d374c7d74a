/*
 * Renders the verdict passed in by AuthenticationActivity. onCreate copies the result, code, link,
 * message and location extras into fields and builds a one-entry address list from the location.
 * intView then picks a layout and button actions from the result string. getOldTage and attention
 * form a separate chain: the first posts the device id and collects earlier tags into the shared
 * tags set. The second posts region and location, registers the tags with JPush and opens
 * RenZhengActivity. The loading dialog shown in getOldTage is closed only in attention's callbacks
 * or on a failure in between.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.AddressBean;
import com.lantalio.zhs.beans.CoordinatesBean;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.lantalio.zhs.ui.views.ZhifubaoFrameLayout;
import com.lantalio.zhs.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationResultActivity extends BaseActivity {

    private String qrcode_type;
    private TextView btn;
    private double currentLat = 0;
    private double currentLon = 0;
    private String province = "";
    private String mPhoneId = "";
    private String goodid = "";
    private String ent_id = "";
    private String code_id = "";
    private String data = "";
    /**
     * LinkedHashSet drops duplicates among the server tags and ent_id while keeping insertion
     * order.
     */
    private Set<String> tags = new LinkedHashSet<>();
    private List<AddressBean> addressList = new ArrayList<>();
    OkHttpClient mOkHttpClient = new OkHttpClient();
    ZhifubaoFrameLayout root;
    private int qrType;


    private String result = "";
    private String codeString = "";//商品二维码
    private String extra = "";//用户显示url
    private String type = "";
    private String msg = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // intView and onResume call equals on result, so this extra must be present.
        // AuthenticationActivity always sends a non-null string, because its field starts non-null
        // and optString never returns null.
        result = intent.getStringExtra("result");
        codeString = intent.getStringExtra("code");
        extra = intent.getStringExtra("extra");
        type = intent.getStringExtra("type");
        msg = intent.getStringExtra("msg");
        currentLon = intent.getDoubleExtra("longitude", 0);
        currentLat = intent.getDoubleExtra("latitude", 0);

        // The device id is sent as the equipment parameter by both getOldTage and attention.
        mPhoneId = Utils.getPhongId(this);
        initData();
        intView();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // root is assigned only in the passed branch of intView, and this check keeps other
        // layouts from reaching a null root.
        if (result.equals("passed")) {
            root.startRippleAnimation();
        }

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initData() {
        // The list holds one entry for the scan location, with num 1 and type 1. It is handed as
        // Serializable to the map screen from the passed layout.
        AddressBean bean = new AddressBean();
        bean.setCurrentLat(currentLat);
        bean.setCurrentLon(currentLon);
        bean.setNum(1);
        bean.setType(1);
        addressList.add(bean);


    }

    private void intView() {
        // Each known result value selects its own layout. inStorage, passed, notThrough and
        // highRisk all open extra in WebActivity from the main button. notThrough and highRisk add
        // a complaint button that carries the location and the scanned code.
        if (result.equals("inStorage")) {
            setContentView(R.layout.in_storage);
            TextView msgTV = (TextView) findViewById(R.id.msg_tv);
            // The inStorage message is fixed text, whereas highRisk below shows the server's msg.
            msgTV.setText("该商品已纳入中国商品诚信数据库");
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, WebActivity.class);
                    intent.putExtra("web", extra);
                    startActivity(intent);
                }
            });
        } else if (result.equals("notInStorage")) {
            setContentView(R.layout.layout_not_in_storage);
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This screen closes when moving on to NonStockIn, while the web, map and
                    // complaint buttons leave it on the back stack.
                    Intent intent = new Intent(AuthenticationResultActivity.this, NonStockIn.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.ac_intent_out, R.anim.ac_intent_in);
                }
            });
        } else if (result.equals("passed")) {
            setContentView(R.layout.layout_real);
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            ImageView zpMapBtn = (ImageView) findViewById(R.id.zpmap_btn);
            root = (ZhifubaoFrameLayout) findViewById(R.id.root);
            zpMapBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, QualityGoodsMapActivity.class);
                    intent.putExtra("currentLat", currentLat);
                    intent.putExtra("currentLon", currentLon);
                    intent.putExtra("addressList", (Serializable) addressList);
                    startActivity(intent);

                }
            });

            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, WebActivity.class);
                    intent.putExtra("web", extra);
                    startActivity(intent);
                }
            });

        } else if (result.equals("notThrough")) {
            setContentView(R.layout.layout_not_pass);
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            TextView tsBtn = (TextView) findViewById(R.id.ac_tousu_btn);

            tsBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, ComplaintsActivity.class);
                    intent.putExtra("longitude", currentLon);
                    intent.putExtra("latitude", currentLat);
                    intent.putExtra("code", codeString);
                    startActivity(intent);
                }
            });
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, WebActivity.class);
                    intent.putExtra("web", extra);
                    startActivity(intent);
                }
            });
        } else if (result.equals("highRisk")) {

            setContentView(R.layout.layout_high_risk);
            TextView msgTV = (TextView) findViewById(R.id.msg_tv);
            TextView tsBtn = (TextView) findViewById(R.id.ac_tousu_btn);
            msgTV.setText(msg);
            tsBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, ComplaintsActivity.class);
                    intent.putExtra("longitude", currentLon);
                    intent.putExtra("latitude", currentLat);
                    intent.putExtra("code", codeString);
                    startActivity(intent);
                }
            });
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, WebActivity.class);
                    intent.putExtra("web", extra);
                    startActivity(intent);
                }
            });
        } else if (result.equals("openDirectly")) {
            // openDirectly never sets a layout: it opens the link at once and closes, so nothing
            // of this screen is shown.
            Intent intent=new Intent(AuthenticationResultActivity.this,WebActivity.class);
            intent.putExtra("web",extra);
            startActivity(intent);
            finish();




        } else {
            // Any other value, including "" from a response without a result key, falls back to
            // the notInStorage layout and behaviour.
            setContentView(R.layout.layout_not_in_storage);
            btn = (TextView) findViewById(R.id.ac_renzhen_btn);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AuthenticationResultActivity.this, NonStockIn.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.ac_intent_out, R.anim.ac_intent_in);
                }
            });
        }
    }

    /**
     * Must run before attention: it fills tags with the device's earlier tags, so that attention
     * registers them together with ent_id. The loading dialog stays up across both requests.
     */
    private void getOldTage() {
        mDialog.show();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("equipment", mPhoneId);
        OkHttpClientManager.postAsyn(AppConfig.OLDTAGE, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Utils.showHintInfo(AuthenticationResultActivity.this, "网络错误，请重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String tagData = json.optString("data");
                    // A JSON null in data comes back from optString as the text "null", which is
                    // why that text is tested. A missing key gives "", the JSONArray parse throws,
                    // and the chain ends in the catch with the error hint. An empty array adds
                    // nothing and still continues to attention.
                    if (!tagData.equals("null") && tagData != null) {
                        JSONArray jsonArray = new JSONArray(json.optString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String tag = jsonArray.get(i).toString();
                            tags.add(tag);
                        }
                    }
                    attention();
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    Utils.showHintInfo(AuthenticationResultActivity.this, "网络错误，请重试");
                }
            }
        }, param);
    }

    private void attention() {
        String url = AppConfig.FEN_ADD;
        CoordinatesBean baidu_to_gg = Utils.bd_decrypt(currentLat, currentLon);

        // region is the first two characters of province, or three for the listed prefixes. For
        // example, "内蒙古自治区" gives "内蒙" and then "内蒙古", and "广东省" gives "广东". province needs at
        // least two characters, or three for those prefixes, or substring throws.
        String province1 = province.substring(0, 2);
        if (province1.equals("内蒙") || province1.equals("哈尔")) {
            province1 = province.substring(0, 3);
        }
        OkHttpClientManager.Param source = new OkHttpClientManager.Param("source", "1");
        OkHttpClientManager.Param region = new OkHttpClientManager.Param("region", province1);
        OkHttpClientManager.Param equipment = new OkHttpClientManager.Param("equipment", mPhoneId);
        OkHttpClientManager.Param mode = new OkHttpClientManager.Param("Model", "1");
        // dimension carries the converted latitude, and longitude the converted longitude.
        OkHttpClientManager.Param dimension = new OkHttpClientManager.Param("dimension", baidu_to_gg.getGg_lat() + "");
        OkHttpClientManager.Param longitude = new OkHttpClientManager.Param("longitude", baidu_to_gg.getGg_lon() + "");
        OkHttpClientManager.Param good_id = new OkHttpClientManager.Param("good_id", this.goodid);
        OkHttpClientManager.Param entId = new OkHttpClientManager.Param("ent_id", this.ent_id);
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Utils.showHintInfo(AuthenticationResultActivity.this, "网络错误，请重试");
            }

            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 100 adds ent_id and sends the whole tags set to JPush. The tag
                    // callback runs later and does not hold up the navigation below.
                    if (json.optInt("code") == 100) {
                        tags.add(ent_id);
                        JPushInterface.setTags(AuthenticationResultActivity.this, tags, new TagAliasCallback() {
                            @Override
                            public void gotResult(int code, String s, Set<String> set) {
                                switch (code) {
                                    // Codes 0 and 6002 are passed over. Any other code only builds
                                    // a log text.
                                    case 0:
                                        break;
                                    case 6002:
                                        break;
                                    default:
                                        String logs = "Failed with errorCode = " + code;
                                        break;
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after any response, including an unparsable one or one with another
                // code, so the user always moves on with the stored goods, code and enterprise
                // ids. Only onError keeps the user on this screen.
                Intent intent = new Intent(AuthenticationResultActivity.this, RenZhengActivity.class);
                intent.putExtra("goodsId", goodid);
                intent.putExtra("code_id", code_id);
                intent.putExtra("ent_id", ent_id);
                startActivity(intent);
                finish();
            }
        }, source, region, equipment, mode, dimension, longitude, good_id, entId);
    }


}
