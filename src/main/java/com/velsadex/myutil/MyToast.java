/*
 * Shows a toast at a chosen gravity; the horizontal offset is always zero, and only yOffset moves
 * it.
 */
package com.velsadex.myutil;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    // 指定位置显示的Toast，yOffset为纵向偏移
    public static void show(Context context, String text, int gravity, int duration, int yOffset) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }
}
