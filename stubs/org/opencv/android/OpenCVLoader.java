// Stand-in for OpenCV's Android org.opencv.android.OpenCVLoader (the Android-only part of OpenCV,
// not in the openpnp build): the natives come from the openpnp jar, for this machine's OS and CPU.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;

public class OpenCVLoader {
    // 加载本机的OpenCV库，成功返回true
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // 没有OpenCV Manager：同样加载本机库，再在主线程回报结果
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        new Handler(appContext.getMainLooper()).post(() ->
                callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED));
        return true;
    }
}
