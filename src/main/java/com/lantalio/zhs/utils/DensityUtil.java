/*
 * Reads the width in pixels of the activity's default display.
 */
package com.lantalio.zhs.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DensityUtil {
    /** 屏幕宽度（像素） */
    public static int getScreenWidth(Activity activity) {
        // getMetrics fills this object in place.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
