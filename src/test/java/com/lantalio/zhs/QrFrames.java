package com.lantalio.zhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Camera preview frames of a QR code, delivered as a device camera would. */
public class QrFrames {
    /** Time between two frames. */
    static final Duration FRAME = Duration.ofMillis(100);

    /** An NV21 frame: the QR code of text in the Y plane (black 0, white 255), grey chroma (128). */
    static byte[] nv21(String text, int width, int height) throws WriterException {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    /**
     * Delivers frames of text, at the camera's preview size, to the preview callback of the camera
     * that a resumed activity holds open, running the background loopers and then the main looper
     * (one frame's time) after each. True once the owner takes a result, that is, stops taking
     * frames (drops its preview callback or releases the camera); false if no camera is taking
     * frames, or after maxFrames frames.
     */
    static boolean feed(String text, int maxFrames) throws Exception {
        Camera camera = camera();
        if (camera == null) return false;
        byte[] frame = null;
        for (int i = 0; i < maxFrames; i++) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (frame == null) frame = nv21(text, size.width, size.height);
            shadowOf(camera).invokePreviewCallback(frame);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
            camera = camera();
            if (camera == null || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) return true;
        }
        return false;
    }

    /** The open camera with a preview callback set, held by a resumed activity or one of its views. */
    static Camera camera() {
        List<Object> roots = new ArrayList<>();
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            roots.add(activity);
            views(activity.getWindow().getDecorView(), roots);
        }
        for (Object root : roots) {
            Camera camera = find(root, 2);
            if (camera != null) return camera;
        }
        return null;
    }

    static void views(View view, List<Object> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Looks through the fields of the app's own classes, depth levels deep. */
    static Camera find(Object object, int depth) {
        for (Class<?> c = object.getClass(); c != null && own(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value;
                try {
                    value = field.get(object);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (value instanceof Camera) {
                    ShadowCamera shadow = shadowOf((Camera) value);
                    if (!shadow.isReleased() && ReflectionHelpers.getField(shadow, "previewCallback") != null) return (Camera) value;
                } else if (value != null && depth > 0 && own(value.getClass())) {
                    Camera camera = find(value, depth - 1);
                    if (camera != null) return camera;
                }
            }
        }
        return null;
    }

    static boolean own(Class<?> c) {
        String name = c.getName();
        return !(name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("com.android.") || name.startsWith("kotlin.") || c.isArray());
    }
}
