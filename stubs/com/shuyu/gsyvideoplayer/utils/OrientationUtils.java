// Stand-in for GSYVideoPlayer's OrientationUtils (the library is not served): turns the activity
// to landscape and back by request. The real one also follows the sensor while enabled; here
// enabling is only kept.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;
    private boolean land = false;

    public OrientationUtils(Activity activity, GSYSampleADVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** The fullscreen button: landscape, or back to portrait. */
    public void resolveByClick() {
        land = !land;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void backToProtVideo() {
        if (land) {
            resolveByClick();
        }
    }

    public void releaseListener() {
        enable = false;
    }
}
