// Stand-in for Umeng analytics' MobclickAgent (the served 8.0.0 jar fails at run time without its
// common SDK). Analytics is a service that is not rebuilt here: it sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void setSessionContinueMillis(long millis) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
