/*
 * Shows a full-width help image with its height fixed at four times the width, and a back control
 * that finishes the screen.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.lantalio.zhs.R;
import com.lantalio.zhs.utils.Utils;

public class HellpActivity extends BaseActivity {

    private ImageView imageView;
    private RelativeLayout bacBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ac_help);
        imageView = (ImageView) findViewById(R.id.hellp_img);
        DisplayMetrics dm = Utils.getScreenInfo(HellpActivity.this);
        int mSw = dm.widthPixels; // 屏幕的宽
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = mSw;
        // 1800/450 makes the height four times the width. For example, 1080 wide gives
        // 1080*1800/450 = 4320 pixels, with the multiplication done before the integer division.
        layoutParams.height = mSw*1800/450;
        imageView.setLayoutParams(layoutParams);

        // The back control only finishes this activity, returning to whatever screen is below it.
        bacBtn = (RelativeLayout) findViewById(R.id.ac_history_bac_rl);
        bacBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HellpActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
