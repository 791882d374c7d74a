// Stand-in for OpenCV's Android org.opencv.android.LoaderCallbackInterface (the Android-only part
// of OpenCV, not in the openpnp build).
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
