/*
 * Base class for activities. Each instance registers with ActivityManager on creation and is
 * removed on destruction. It also gets a transparent status bar with dark icons, and it cancels
 * HttpUtil's tagged network calls whenever it starts another activity. Subclasses that override
 * onCreate or onDestroy must call super to keep the ActivityManager create and destroy calls
 * paired.
 */
package com.lantalio.zhs.Base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velsadex.myutil.HttpUtil;

import okhttp3.Call;
import okhttp3.Dispatcher;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.create(this);
        setBar(this);
    }

    @Override
    public void startActivity(Intent intent) {
        // Before each navigation, every call whose request tag equals HttpUtil's current tag is
        // cancelled. Each of the two lists is walked only when its matching check returns more
        // than zero.
        HttpUtil httpUtil = HttpUtil.getInstance();
        Dispatcher dispatcher = httpUtil.getClient().dispatcher();
        if (dispatcher.runningCallsCount() > 0) {
            String tag = httpUtil.getTag();
            for (Call call : dispatcher.runningCalls()) {
                // Only calls whose request tag equals HttpUtil's current tag string are cancelled,
                // and all other calls keep running after navigation.
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
        }
        if (dispatcher.queuedCallsCount() > 0) {
            String tag = httpUtil.getTag();
            for (Call call : dispatcher.queuedCalls()) {
                if (call.request().tag().equals(tag)) {
                    call.cancel();
                }
            }
        }
        // Navigation goes ahead only after cancelling, and the cancelled calls end through
        // OkHttp's failure path instead of returning a response.
        super.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityManager.destroy(this);
    }

    // bar样式设置
    private void setBar(Activity context) {
        Window window = context.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // An alpha of 00 makes the bar fully transparent. Clearing the translucent flag and adding
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar with this color.
        window.setStatusBarColor(Color.parseColor("#00FFFFFF"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // 状态栏使用深色图标
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // This replaces every system UI visibility flag with this single flag, so the status
            // bar icons turn dark on API 23 and above. Older versions keep light icons on the
            // transparent bar.
            decorView.setSystemUiVisibility(option);
        }
    }
}
