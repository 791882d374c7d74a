/*
 * Callback that receives the cropped image as a Bitmap.
 */
package com.lantalio.zhs.utils;

import android.graphics.Bitmap;

public interface CutListener {
    public void cutResultWithBitmap(Bitmap bitmap);
}
