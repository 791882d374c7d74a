/*
 * Shows a camera preview on a SurfaceView and passes each preview frame's luminance to a zxing
 * MultiFormatReader on the callback thread. The first text that decodes while a Baidu location fix
 * is known plays a beep and opens AuthenticationActivity with the text and the coordinates.
 * onResume starts location updates and opens the camera, either at once when the surface already
 * exists or later from surfaceCreated. onPause stops location updates and releases the camera. The
 * scanned flag stops decoding after a hit and is cleared on each onResume, so scanning restarts
 * when the user comes back.
 */
package com.lantalio.zhs.zxing.android;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lantalio.zhs.R;
import com.lantalio.zhs.baidumap.MyLocationListener;
import com.lantalio.zhs.ui.activity.AuthenticationActivity;
import com.lantalio.zhs.ui.activity.BaseActivity;
import com.lantalio.zhs.ui.activity.HellpActivity;
import com.lantalio.zhs.ui.activity.HistoryActivity;
import com.lantalio.zhs.ui.activity.ReadTextActivity;
import com.lantalio.zhs.ui.activity.SearchActivity;
import com.lantalio.zhs.utils.Utils;

import java.io.IOException;

/**
 * 扫码首页：相机预览在 preview_view 上，预览帧（NV21）交给 zxing 解码，解出后响一声，
 * 带着解出的文字和百度定位的经纬度打开 AuthenticationActivity。
 * 底部按钮：手电筒、扫描历史、搜索、帮助、立知码（NFC）。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    @BindView(R.id.qr_history_ll)
    LinearLayout qrHistoryLl;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.search_zhs_ll)
    LinearLayout searchZhsLl;
    @BindView(R.id.preview_view)
    SurfaceView previewView;
    @BindView(R.id.qr_more_btn_ll)
    LinearLayout qrMoreBtnLl;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.light)
    TextView light;
    @BindView(R.id.light_tv)
    TextView lightTv;
    @BindView(R.id.light_ll)
    LinearLayout lightLl;
    @BindView(R.id.ac_qr_title_rl)
    RelativeLayout acQrTitleRl;
    @BindView(R.id.qr_hellp_ll)
    LinearLayout qrHellpLl;
    @BindView(R.id.lizhima)
    LinearLayout lizhima;

    /**
     * Null whenever no camera is held; initCamera and closeCamera both key off this.
     */
    public Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; it tells onResume whether the camera can
     * open at once.
     */
    private boolean hasSurface;
    /**
     * Mirrors the flash mode set by setTorch; closeCamera resets it with the label, so the next
     * tap turns the torch on.
     */
    private boolean torchOn;
    /**
     * Set once a code has been handed on; onPreviewFrame ignores frames until onResume clears it.
     */
    private boolean scanned;
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private BeepManager beepManager;
    private LocationClient mLocationClient;
    private final MyLocationListener myListener = new MyLocationListener();
    /**
     * False until the first location callback; nothing sets it back, so later fixes only refresh
     * the coordinates.
     */
    private boolean located;
    private double currentLat;
    private double currentLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_capture);
        ButterKnife.bind(this);
        beepManager = new BeepManager(this);
        btnBack.setOnClickListener(v -> finish());
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for Baidu latitude/longitude coordinates; the 1000 ms scan span requests a
        // new fix every second while the client runs.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        myListener.setmOnLocaListener(new MyLocationListener.OnLocaListener() {
            @Override
            public void OnLoca(double lat, double lon, int locType, String province) {
                currentLat = lat;
                currentLon = lon;
                located = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables scanning when coming back from the screen a scan opened.
        scanned = false;
        mLocationClient.start();
        SurfaceHolder holder = previewView.getHolder();
        // A surface that outlived onPause is still usable; otherwise surfaceCreated opens the
        // camera when the surface appears.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationClient.stop();
        closeCamera();
        // While the surface exists, the callback stays registered so surfaceDestroyed can still
        // clear hasSurface; otherwise it is removed so the addCallback in onResume does not
        // register it twice.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beepManager.close();
    }

    private void initCamera(SurfaceHolder holder) {
        // Guards against a second open, since onResume and surfaceCreated can both reach this
        // point.
        if (camera != null) return;
        try {
            camera = Camera.open();
            // Rotates only what is shown on screen; the frames given to onPreviewFrame keep the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // A repeating callback: every preview frame reaches onPreviewFrame until the callback
            // is removed.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Releases whatever was opened and leaves camera null, then asks the user to check the
            // permission.
            closeCamera();
            Utils.showHintInfo(this, "相机打开失败，请检查相机权限");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Detaches the callback before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            torchOn = false;
            lightTv.setText("打开手电筒");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera; surfaceDestroyed clears hasSurface again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** 一帧预览：NV21 的亮度平面交给 zxing */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames after a hit, and null buffers, are dropped without decoding.
        if (scanned || data == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses the whole frame: the first width×height bytes of NV21 are the Y plane. For example,
        // 1280×720 reads 921600 bytes and ignores the chroma after them.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            handleDecode(result.getText());
        } catch (NotFoundException e) {
            // 这一帧没有码，等下一帧
        } finally {
            // Runs whether or not a code was found, so no state from this frame carries over.
            reader.reset();
        }
    }

    private void handleDecode(String text) {
        // Without a fix, the hint is shown and scanned stays false, so the next frame that decodes
        // tries again.
        if (!located) {
            Utils.showHintInfo(this, "定位失败，请查看网络和GPS");
            return;
        }
        // Set before startActivity, so frames that still arrive before onPause are ignored.
        scanned = true;
        beepManager.playBeepSoundAndVibrate();
        Intent intent = new Intent(this, AuthenticationActivity.class);
        // AuthenticationActivity receives the text and the latest fix under these three extra
        // keys.
        intent.putExtra("resultString", text);
        intent.putExtra("currentLat", currentLat);
        intent.putExtra("currentLon", currentLon);
        startActivity(intent);
    }

    private void setTorch(boolean on) {
        // Does nothing while the camera is closed, and leaves torchOn and the label unchanged.
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        torchOn = on;
        lightTv.setText(on ? "关闭手电筒" : "打开手电筒");
    }

    @OnClick({R.id.qr_history_ll, R.id.search_zhs_ll, R.id.light_ll, R.id.qr_hellp_ll, R.id.lizhima})
    @Override
    public void onClick(View view) {
        // The light row toggles the torch; each of the other four rows opens one screen.
        switch (view.getId()) {
            case R.id.light_ll:
                setTorch(!torchOn);
                break;
            case R.id.qr_history_ll:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.search_zhs_ll:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.qr_hellp_ll:
                startActivity(new Intent(this, HellpActivity.class));
                break;
            case R.id.lizhima:
                startActivity(new Intent(this, ReadTextActivity.class));
                break;
        }
    }
}
