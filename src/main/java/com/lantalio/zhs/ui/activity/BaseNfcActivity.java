/*
 * Subclasses inherit the dispatch setup: each resume looks up the adapter again and enables
 * dispatch, and each pause turns it off.
 */
package com.lantalio.zhs.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

/**
 * 读 NFC 标签的页面的基类：在前台时开启前台分发，贴上的标签经 onNewIntent 交给本页面
 */
public class BaseNfcActivity extends BaseActivity {
    private NfcAdapter mNfcAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // 没有 NFC 的手机上为 null
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter != null) {
            // Targets the running subclass with SINGLE_TOP, so a tag reaches the existing instance
            // through onNewIntent. FLAG_MUTABLE lets the system add the tag extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            // Null filters and tech lists match every tag.
            mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
