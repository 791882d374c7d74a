// Stand-in for Umeng analytics' MobclickAgent (the served 8.0.0 jar fails at run time without its
// common SDK). Analytics is a service that is not rebuilt here: it only keeps the session
// settings and the screen that is resumed, and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static long sessionContinueMillis = 30000;
    public static Context resumed;

    public static void setSessionContinueMillis(long millis) {
        sessionContinueMillis = millis;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) resumed = null;
    }
}
