/*
 * Base for the app's activities: onCreate gives each one its own loading dialog and sets the
 * analytics session continuation to 40000 ms (40 seconds). onClick is an empty default.
 */
package com.lantalio.zhs.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.ui.views.LoadingDialog;

public class BaseActivity extends Activity implements View.OnClickListener {
    public LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDialog exists only after this call, so subclasses must call super.onCreate before
        // showing it.
        mDialog = new LoadingDialog(this);
        MobclickAgent.setSessionContinueMillis(40000);
    }

    @Override
    public void onClick(View v) {

    }
}
