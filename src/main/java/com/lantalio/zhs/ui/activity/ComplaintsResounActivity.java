/*
 * Shows the complaint-submitted screen; tapping the back area in the title bar closes it.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantalio.zhs.R;

/**
 * 投诉已提交
 */
public class ComplaintsResounActivity extends BaseActivity {
    @BindView(R.id.title_left_rl)
    RelativeLayout titleLeftRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_complaints_resoun);
        // Bound after setContentView, since the bound view must already be in the layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.title_left_rl)
    public void onClick() {
        finish();
    }
}
