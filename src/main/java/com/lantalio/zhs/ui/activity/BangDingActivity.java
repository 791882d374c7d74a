/*
 * Screen where the user enters someone else's invitation code to bind it to their account. The OK
 * button trims the input and rejects an empty value with a hint. Otherwise it posts the code as
 * part of the request path. A JSON reply with success true stores the code on the shared user
 * bean, sets result 1 and closes the screen; any other reply shows the server's message.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDingActivity extends BaseActivity {
    @BindView(R.id.title_left_img_rl)
    RelativeLayout titleLeftImgRl;
    @BindView(R.id.yaoqingma_edt)
    EditText yaoqingmaEdt;
    @BindView(R.id.ok_btn)
    Button okBtn;
    /**
     * The response callback reads this field when the reply arrives, not a copy taken at send
     * time.
     */
    private String mCode = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bangding);
        ButterKnife.bind(this);

    }

    private void yaoqing() {
        // mDialog comes from BaseActivity; the error path, the reply path and the parse-failure
        // path each dismiss it.
        mDialog.show();
        final String url = "http://member.api.example/zhsapp/member/invitation/" + mCode;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mDialog.dismiss();
                        Utils.showHintInfo(BangDingActivity.this, "网络链接失败，请查看网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            String message = object.optString("message");
                            // optBoolean gives false when success is absent, so such a reply shows
                            // message, which is an empty string if that is absent too.
                            boolean success = object.optBoolean("success");
                            if (success){
                                Utils.showHintInfo(BangDingActivity.this, "绑定成功");
                                AppConfig.userBean.setRecommendCode(mCode);
                                // Result code 1 tells the starting screen that the binding
                                // succeeded.
                                setResult(1);
                                finish();
                            }else{

                                Utils.showHintInfo(BangDingActivity.this, message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showHintInfo(BangDingActivity.this, "网络链接失败，请查看网络");
                        }
                    }
                });
    }

    @OnClick({R.id.title_left_img_rl, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_img_rl:
                finish();
                break;
            case R.id.ok_btn:
                mCode = yaoqingmaEdt.getText().toString().trim();
                // Input made only of whitespace trims to empty and is rejected before any request
                // is sent.
                if (mCode.equals("")) {
                    Utils.showHintInfo(this, "请输入对方的邀请码");
                } else {
                    yaoqing();
                }
                break;
        }
    }
}
