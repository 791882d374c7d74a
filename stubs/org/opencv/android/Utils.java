// Stand-in for OpenCV's Android helper org.opencv.android.Utils (the Android-only part of OpenCV,
// not in the openpnp build): copies pixels between a Bitmap and a Mat over openpnp's org.opencv.core.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * A bad size, depth or channel count throws IllegalArgumentException, where OpenCV's native Utils
 * throws CvException; pixels pass through getPixels and setPixels, not OpenCV's native bitmap
 * copy.
 */
public class Utils {
    // ARGB_8888位图转为同尺寸的CV_8UC4（RGBA）
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    // CV_8UC1（灰度）、CV_8UC3（RGB）或CV_8UC4（RGBA）的Mat写入同尺寸位图
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols(), h = mat.rows(), n = mat.channels();
        if (w != bmp.getWidth() || h != bmp.getHeight() || mat.depth() != CvType.CV_8U || n == 2 || n > 4) {
            throw new IllegalArgumentException("Mat and Bitmap must be 8-bit 1/3/4 channels of the same size");
        }
        byte[] data = new byte[w * h * n];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * n] & 0xff;
            int g = n == 1 ? r : data[i * n + 1] & 0xff;
            int b = n == 1 ? r : data[i * n + 2] & 0xff;
            int a = n == 4 ? data[i * n + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
