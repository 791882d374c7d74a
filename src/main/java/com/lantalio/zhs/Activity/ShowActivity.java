/*
 * Shows a user-agreement or privacy article fetched from the server. A "type" extra of "1" sets
 * the title and loads MEMBER; any other value loads PRIVACY. A successful response's HTML content
 * is rendered into `show` on the main thread.
 */
package com.lantalio.zhs.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velsadex.myutil.HttpUtil;
import com.lantalio.zhs.Base.BaseActivity;
import com.lantalio.zhs.R;

import okhttp3.Response;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONObject;

public class ShowActivity extends BaseActivity {

    public TextView show;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        show = findViewById(R.id.show);
        TextView content = findViewById(R.id.content);
        Intent intent = getIntent();
        // The "type" extra must be present, since its value is compared without a null check.
        if (intent.getStringExtra("type").equals("1")) {
            content.setText("用户协议");
            getText("MEMBER");
        } else {
            getText("PRIVACY");
        }
        getText("");
        findViewById(R.id.iv_back).setOnClickListener((v)->{
            finish();
        });
    }

    private void getText(String type) {
        // Only a response whose "code" is "200" changes the text. Network failures leave it
        // unchanged, and parse errors are only logged.
        HttpUtil.getInstance().requestWithOkHttpS(1, 3, null, null, "http://admin-api.example/index.php/index/articleDetail?art_code=" + type, false, false, false, new Callback() {

            @Override
            public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getString("code").equals("200")) {
                        String content = jsonObject.getJSONObject("data").getString("content");
                        runOnUiThread(()->{
                            // Html.FROM_HTML_MODE_LEGACY needs API 24 or later; the call runs on
                            // the main thread because it updates a view.
                            show.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
