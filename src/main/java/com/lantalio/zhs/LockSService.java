package com.lantalio.zhs;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.lantalio.zhs.Activity.LockScreenActivity;
import com.lantalio.zhs.Base.Application;

public class LockSService extends AccessibilityService {
    public static final String PARAMS_CONTROL_ACTION = "com.velsadex.wallpaper";

    public static boolean start = false;


    public final static String KEY_ACTION = "type";
    public final static String ACTION_STOP = "VStop";
    public final static String ACTION_SELECT = "VSelect";
    public final static String ACTION_HOOK = "VHook";

    public BroadcastReceiver NtReceiver;
    public static boolean isRegister = false;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(PARAMS_CONTROL_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        NtReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(KEY_ACTION)) {
                    String actionS = intent.getStringExtra(KEY_ACTION);
                    if (actionS.equals(ACTION_STOP)) {
                        start = false;
                        isRegister = false;
                        unregisterReceiver(NtReceiver);
                        disableSelf();
                    } else if (actionS.equals(ACTION_SELECT)) {
                        Bundle mbundle = intent.getExtras();
                        if (mbundle.keySet().contains("url")) {
                            Application.setUrl(mbundle.getString("url"));
                        } else if (mbundle.keySet().contains("uri")) {
                            Application.setUri(Uri.parse(mbundle.getString("uri")));
                        }
                    } else if (actionS.equals(ACTION_HOOK)) {
                        start = true;

                    }
                }
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    if (!LockScreenActivity.isIsRunning()) {
                        Intent mIntent = new Intent(context, LockScreenActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(mIntent);
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(NtReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(NtReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        start = true;
        isRegister = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegister) {
            unregisterReceiver(NtReceiver);
            isRegister = false;
        }
        start = false;
    }

    public static void setStart(boolean start) {
        LockSService.start = start;
    }

    public static boolean isStart() {
        return start;
    }


    public static void stop(Context context) {
        isRegister = false;
        Intent intent = new Intent(PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_STOP);
        context.sendBroadcast(intent);
    }

    public static void videoSelect(Context context, Uri uri) {
        Intent intent = new Intent(PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_SELECT);
        Bundle mbundle = new Bundle();
        mbundle.putString("uri", uri.toString());
        intent.putExtras(mbundle);
        context.sendBroadcast(intent);
    }

    public static void hook(Context context) {
        start = false;
        Intent intent = new Intent(PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_HOOK);
        context.sendBroadcast(intent);
    }

}
