// Stand-in for OpenCV's Android org.opencv.android.BaseLoaderCallback (the Android-only part of
// OpenCV, not in the openpnp build). As the real one, a failed initialisation is reported in a
// dialog that closes the activity.
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context appContext) {
        mAppContext = appContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            new AlertDialog.Builder(mAppContext)
                    .setTitle("OpenCV error")
                    .setMessage("OpenCV was not initialised correctly. Application will be shut down")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, which) -> {
                        dialog.dismiss();
                        ((Activity) mAppContext).finish();
                    }).show();
        }
    }
}
