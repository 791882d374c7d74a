/*
 * Reports whether a click came within one second of the last accepted click; the timestamp is
 * static, so all callers share it.
 */
package com.velsadex.myutil;

import android.os.SystemClock;

// 防止重复点击
public class FastClickUtil {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime = 0;

    // 距上一次有效点击不到1秒时返回true
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        // A lastClickTime of 0 means no click yet. For example, with clicks at 5000 ms and 5600 ms
        // the second is fast and does not move the timestamp, so a third click at 6100 ms is
        // allowed.
        boolean fast = lastClickTime > 0 && now - lastClickTime < MIN_DELAY_TIME;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
