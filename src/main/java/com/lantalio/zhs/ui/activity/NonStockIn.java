/*
 * Only sets its layout; the screen has no other logic.
 */
package com.lantalio.zhs.ui.activity;

import android.os.Bundle;

import com.lantalio.zhs.R;

/**
 * 未入库说明页
 */
public class NonStockIn extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_non_stock_in);
    }
}
