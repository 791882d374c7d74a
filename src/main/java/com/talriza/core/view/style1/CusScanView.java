/*
 * Owns an android.hardware.Camera behind its own surface and decodes preview frames on a
 * background HandlerThread, one frame at a time. synchLifeStart has to run first: it creates that
 * thread and ties opening and releasing the camera to the activity's resume and pause, so frames
 * arrive only once the decode handler exists. Each decode tries HybridBinarizer and then
 * GlobalHistogramBinarizer through the shared CustomMultiFormatReader. A hit sets paused, detaches
 * the preview callback and reports on the main thread, and nothing more is decoded until
 * onCameraResume. For particle codes, the particles found are drawn as green dots in onDraw.
 */
package com.talriza.core.view.style1;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.talriza.core.PointList;
import com.talriza.core.Result;
import com.talriza.core.able.CodeUtil;
import com.talriza.core.zxing.CustomMultiFormatReader;
import com.talriza.core.zxing.core.PlanarYUVLuminanceSource;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.StringUtil;

import org.opencv.core.Point;

/**
 * 扫码相机视图（android.hardware.Camera）。预览帧在后台线程识别，结果在主线程回调；
 * 粒子码还要经CodeUtil找到粒子才算成功，找到之前回调onTipsShow。
 * 每次回调后暂停识别（不再接收预览帧），直到onCameraResume()。
 */
public class CusScanView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Both methods run on the main thread: onAnalyzeSuccess for a finished scan, and
     * onTipsShow(true) when a particle code was read but its particles were not found.
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Result result);

        void onTipsShow(Boolean isShow);
    }

    private Camera camera;
    private Activity activity;
    /**
     * Decides whether openCamera starts the preview itself or leaves that to surfaceCreated.
     */
    private boolean hasSurface;
    private AnalyzeCallback analyzeCallback;
    /**
     * Volatile because paused and decoding are written on the decode thread and read on the
     * camera-callback and main threads.
     */
    private volatile boolean paused;
    /**
     * True from the moment a frame is accepted until its decode task finishes; frames that arrive
     * in between are dropped.
     */
    private volatile boolean decoding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler decodeHandler;
    private final CodeUtil codeUtil = new CodeUtil("CusScanView");
    // 最近找到的粒子（帧坐标），画在预览上
    private PointList pointList;
    private final Paint paint = new Paint();

    public CusScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // SurfaceView skips onDraw by default; this enables drawing the particle dots.
        setWillNotDraw(false);
        paint.setColor(Color.GREEN);
    }

    // 跟随activity的生命周期：现在打开相机，onPause时释放，onResume时重开
    public void synchLifeStart(Activity activity) {
        // Only the first call creates the thread and registers the callbacks; later calls just
        // open the camera.
        if (this.activity == null) {
            this.activity = activity;
            HandlerThread thread = new HandlerThread("CusScanView");
            thread.start();
            decodeHandler = new Handler(thread.getLooper());
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) {
                    if (a == activity) openCamera();
                }

                public void onActivityPaused(Activity a) {
                    if (a == activity) closeCamera();
                }

                public void onActivityDestroyed(Activity a) {
                    if (a == activity) {
                        // On destroy, the callbacks are unregistered and the thread quits after
                        // the tasks already due, so a decode in progress still finishes.
                        a.getApplication().unregisterActivityLifecycleCallbacks(this);
                        thread.quitSafely();
                    }
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }
            });
        }
        // Opens now because the activity may already be resumed, in which case onActivityResumed
        // will not fire; openCamera ignores a repeat call.
        openCamera();
    }

    public void setAnalyzeCallback(AnalyzeCallback callback) {
        analyzeCallback = callback;
    }

    private void openCamera() {
        if (camera == null) {
            camera = Camera.open();
            // If a result is still waiting for onCameraResume, the reopened camera gets no preview
            // callback.
            if (!paused) {
                camera.setPreviewCallback(this);
            }
            if (hasSurface) {
                startPreview();
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (java.io.IOException e) {
            closeCamera();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // The camera was opened before the surface existed, so the preview starts now.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        if (camera != null) {
            // Only the preview stops; the camera is kept, and surfaceCreated restarts the preview.
            camera.stopPreview();
        }
    }

    // 一次只识别一帧，识别中到来的帧丢弃
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (paused || decoding || analyzeCallback == null) {
            return;
        }
        // Set on this thread before posting, so the very next frame sees it even if the task has
        // not started yet.
        decoding = true;
        // The preview size is read here so the decode thread never touches the camera.
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width, height = size.height;
        decodeHandler.post(() -> {
            decode(data, width, height);
            // Cleared only after decode returns, including any particle search.
            decoding = false;
        });
    }

    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
        com.google.zxing.Result r = CustomMultiFormatReader.getInstance().decode(new BinaryBitmap(new HybridBinarizer(source)));
        if (r == null) {
            r = CustomMultiFormatReader.getInstance().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        }
        if (r == null) {
            // No code found: paused is left unchanged, and once decoding is cleared the next frame
            // is tried.
            return;
        }
        ResultPoint[] pt = r.getResultPoints();
        // The distance between the first two result points, truncated. For example, points at
        // (100,300) and (100,100) give 200; with fewer than two points the value is 0.
        int qrLeng = pt != null && pt.length > 1 ? (int) ResultPoint.distance(pt[0], pt[1]) : 0;
        Result result = new Result(r.getText(), r.getBarcodeFormat(), qrLeng);
        boolean found = true;
        // The particle search runs only when detection is enabled and the text contains one of the
        // Config.lizi markers.
        if (Config.isUsed && StringUtil.isContain(r.getText(), Config.lizi)) {
            // 粒子码：再找码旁的粒子，找到了才算扫码成功
            codeUtil.serRes(source, r, result);
            // decode_code reports whether particles were found; the points it passes out are
            // stored and redrawn on the main thread.
            found = codeUtil.decode_code(points -> mainHandler.post(() -> {
                pointList = points;
                invalidate();
            }));
        }
        // Set on the decode thread before the callback is posted, so later frames are dropped at
        // once.
        paused = true;
        boolean success = found;
        mainHandler.post(() -> {
            // Detaches the camera callback unless the camera is closed or onCameraResume has
            // already cleared paused.
            if (camera != null && paused) {
                camera.setPreviewCallback(null);
            }
            if (success) {
                analyzeCallback.onAnalyzeSuccess(result);
            } else {
                analyzeCallback.onTipsShow(true);
            }
        });
    }

    // 继续识别预览帧
    public void onCameraResume() {
        // decoding is already false by now, so the next frame is decoded.
        paused = false;
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    // 清掉画在预览上的粒子
    public void relasePointF() {
        pointList = null;
        invalidate();
    }

    // 开关闪光灯（手电筒模式）
    public void lightOperator(boolean open) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PointList list = pointList;
        // Skips drawing when nothing was found or a stored size is zero, which would give an
        // infinite scale.
        if (list != null && list.getW() > 0 && list.getH() > 0) {
            // 帧中取景区域(l, t, w, h)内的坐标按比例换到视图上
            float sx = (float) getWidth() / list.getW(), sy = (float) getHeight() / list.getH();
            for (Point p : list.getPointList()) {
                canvas.drawCircle((float) p.x * sx, (float) p.y * sy, 6, paint);
            }
        }
    }
}
