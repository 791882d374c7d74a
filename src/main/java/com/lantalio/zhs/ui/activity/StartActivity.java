/*
 * Launch screen that opens PermissionProxyActivity with the permission list from AppConfig and
 * waits for its result. RESULT_OK moves on to CaptureActivity; any other result shows a hint and
 * closes the app's start screen.
 */
package com.lantalio.zhs.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.lantalio.zhs.R;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.quanxian.PermissionProxyActivity;
import com.lantalio.zhs.utils.Utils;
import com.lantalio.zhs.zxing.android.CaptureActivity;

public class StartActivity extends BaseActivity {

    /**
     * Request code used to match the permission result in onActivityResult.
     */
    private int CODE_PERMISSION = 3333;

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_start);
        requestPermission();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestPermission(){
        Intent intent = new Intent(this, PermissionProxyActivity.class);
        intent.putExtra("permissions", AppConfig.PERMISSIONS);
        // The outcome arrives in onActivityResult under CODE_PERMISSION.
        startActivityForResult(intent, CODE_PERMISSION);
    }

    /**
     * 获取权限
     * @param requestCode 申请码
     * @param resultCode 是否成功
     * @param data 获取到的数据，可能没有
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes get only the superclass handling.
        if (requestCode == CODE_PERMISSION){
            if (resultCode == RESULT_OK){
                Utils.jumpActivity(this, CaptureActivity.class);
            }else{
                // Any result other than RESULT_OK, including the proxy being cancelled, shows the
                // hint and closes this screen.
                Utils.showHintInfo(this, "应用需要相应权限，即将推出");
                finish();
            }
        }
    }
}
