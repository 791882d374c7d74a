/*
 * Robolectric tests of the scanner flow: permissions at start, QR decoding from a camera frame,
 * the code check, the result screens, both maps and the password hash. open builds each activity
 * directly with Robolectric and runs it to the visible state, and most screens are checked through
 * the intents their clicks start. A local AppServer, set in the zhs.server property, answers the
 * code check and records scans, and setUp gives ShadowMediaPlayer a media info provider for every
 * source.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.beans.AddressBean;
import com.lantalio.zhs.quanxian.PermissionProxyActivity;
import com.lantalio.zhs.ui.activity.AuthenticationActivity;
import com.lantalio.zhs.ui.activity.AuthenticationResultActivity;
import com.lantalio.zhs.ui.activity.NonStockIn;
import com.lantalio.zhs.ui.activity.NotThroughActivity;
import com.lantalio.zhs.ui.activity.QualityGoodsMapActivity;
import com.lantalio.zhs.ui.activity.StartActivity;
import com.lantalio.zhs.ui.activity.WebActivity;
import com.lantalio.zhs.ui.views.ZhifubaoFrameLayout;
import com.lantalio.zhs.utils.Utils;
import com.lantalio.zhs.zxing.android.CaptureActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class OlderVerifyTest {
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        // The device plays the beep; Robolectric's MediaPlayer needs to be told the sound exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass aims the intent at cls, and setup takes the activity through create, start and
        // resume until it is visible.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static String text(Activity a, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void startWithPermissionsGrantedGoesOnToTheScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.PERMISSIONS);
        StartActivity start = open(StartActivity.class, new Intent());
        // Even with every permission granted, StartActivity asks through the proxy, which finishes
        // at once with RESULT_OK.
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(AppConfig.PERMISSIONS), Arrays.asList(ask.getStringArrayExtra("permissions")));
        PermissionProxyActivity proxy = open(PermissionProxyActivity.class, ask);
        assertTrue(proxy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        // Given the OK result back, start launches CaptureActivity.
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(CaptureActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionIsExplainedAndCancellingClosesTheStart() throws Exception {
        // Only the camera is granted, so the others are left to be denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        StartActivity start = open(StartActivity.class, new Intent());
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        PermissionProxyActivity proxy = open(PermissionProxyActivity.class, ask);
        // The permissions the proxy requested, used to build an all-denied answer of the same
        // length.
        String[] asked = shadowOf(proxy).getLastRequestedPermission().requestedPermissions;
        // An interrupted request answers with empty arrays: nothing was granted.
        proxy.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(proxy.isFinishing());
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Both answers use the same request code, 101.
        proxy.onRequestPermissionsResult(101, asked, results);
        // Only the denied ones are explained: the camera was granted.
        String tips = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tips_message)).getText().toString();
        assertFalse(tips.contains("使用相机"));
        assertTrue(tips.contains("获取位置信息"));
        // tips_negative finishes the proxy with RESULT_CANCELED; given that result, start shows a
        // toast and finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tips_negative).performClick();
        assertTrue(proxy.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(proxy).getResultCode());
        shadowOf(start).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("应用需要相应权限，即将推出", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }

    /** An NV21 frame: the Y plane holds the QR code's pixels on white, the UV plane is grey. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is drawn 300 by 300, so width and height must each be at least 300, or the
        // offsets below go negative.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 has a full Y plane and a half-size interleaved chroma plane, 1.5 bytes per pixel,
        // so 640x480 needs 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 is white.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The code is centred, so 640x480 gives left 170 and top 90.
        int left = (width - qr.getWidth()) / 2, top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Dark modules become luma 0 at their row-major offset in the Y plane.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }

    static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // simulateLocation passes the location to the registered listeners, and idle runs the work
        // they posted.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScannerDecodesACameraFrameAndChecksTheCodeWithTheFix() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfig.PERMISSIONS);
        CaptureActivity capture = open(CaptureActivity.class, new Intent());
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake holder's callbacks are called by hand with the preview's holder; the preview
        // check below shows they open and start the camera.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Camera camera = capture.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is built at the preview size, so its byte count matches what a preview frame
        // carries.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = qrFrame("http://c.service.example/q/1001", size.width, size.height);
        // No fix yet: the code is not sent on.
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals("定位失败，请查看网络和GPS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(capture).getNextStartedActivity());
        // After a location arrives, the same frame starts the check with the code and both
        // coordinates.
        locate(30.25, 120.16);
        shadowOf(camera).invokePreviewCallback(frame);
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://c.service.example/q/1001", next.getStringExtra("resultString"));
        assertEquals(30.25, next.getDoubleExtra("currentLat", 0), 1e-9);
        assertEquals(120.16, next.getDoubleExtra("currentLon", 0), 1e-9);
        // The torch, and the buttons to the other older screens.
        capture.findViewById(R.id.light_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // light_ll sets the flash mode to torch and relabels the button.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals("关闭手电筒", text(capture, R.id.light_tv));
        int[] ids = {R.id.qr_history_ll, R.id.search_zhs_ll, R.id.qr_hellp_ll, R.id.lizhima};
        String[] screens = {"HistoryActivity", "SearchActivity", "HellpActivity", "ReadTextActivity"};
        // ids and screens are paired by index, and each click starts the named screen.
        for (int i = 0; i < ids.length; i++) {
            capture.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("com.lantalio.zhs.ui.activity." + screens[i],
                    shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opens AuthenticationActivity for the code and runs it until it has moved on or closed. */
    AuthenticationActivity authenticate(String code) throws Exception {
        // Frames run only as the clock is moved on, so the animation loops while the check runs.
        ShadowChoreographer.setPaused(true);
        AuthenticationActivity auth = open(AuthenticationActivity.class, new Intent()
                .putExtra("resultString", code).putExtra("currentLat", 30.25).putExtra("currentLon", 120.16));
        // The animation loads on a background thread; the screen moves on when it repeats.
        for (int i = 0; i < 300 && !auth.isFinishing(); i++) {
            Start.settle();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return auth;
    }

    @Test
    public void theCodeCheckOpensTheResultWithTheServersAnswer() throws Exception {
        // Code 1004 gets notThrough, type 1 and the server's message, and the goods detail link as
        // extra.
        AuthenticationActivity auth = authenticate("http://c.service.example/q/1004");
        assertTrue(auth.isFinishing());
        Intent result = shadowOf(auth).getNextStartedActivity();
        assertEquals(AuthenticationResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("notThrough", result.getStringExtra("result"));
        assertEquals("1", result.getStringExtra("type"));
        assertEquals("该码已被扫描多次，验证未通过", result.getStringExtra("msg"));
        assertEquals("http://wap.service.example/apps/goods/detail.html?id=1004", result.getStringExtra("extra"));
        assertEquals("http://c.service.example/q/1004", result.getStringExtra("code"));
        // The server's first scan record keeps the scanned URL.
        assertEquals("http://c.service.example/q/1004", server.scans.get(0).get("url"));
        // The server gets the coordinates converted from Baidu's to the gg ones.
        assertEquals(Utils.bd_decrypt(30.25, 120.16).getGg_lat(), Double.parseDouble(server.scans.get(0).get("latitude")), 1e-9);
    }

    @Test
    public void aFailedCheckToastsTheServersMessageAndCloses() throws Exception {
        // An unknown code finishes the check screen without starting anything, and the server's
        // message is left as a toast.
        AuthenticationActivity auth = authenticate("http://c.service.example/q/unknown");
        assertTrue(auth.isFinishing());
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertEquals("该码不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the result screen for one result value, with a fixed code, extra link and coordinates.
     */
    AuthenticationResultActivity result(String result, String msg) {
        return open(AuthenticationResultActivity.class, new Intent().putExtra("result", result)
                .putExtra("code", "c1").putExtra("extra", "http://wap.service.example/x").putExtra("msg", msg)
                .putExtra("longitude", 120.16).putExtra("latitude", 30.25));
    }

    String clickOpens(Activity a, int id) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Keeps only the simple class name, so .ui.activity.WebActivity becomes WebActivity.
        return next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void eachResultShowsItsLayoutAndButtons() throws Exception {
        AuthenticationResultActivity in = result("inStorage", "");
        assertEquals("该商品已纳入中国商品诚信数据库", text(in, R.id.msg_tv));
        assertEquals("WebActivity", clickOpens(in, R.id.ac_renzhen_btn));

        // notInStorage and any unknown value share one layout with no msg_tv; its button opens
        // NonStockIn and finishes the screen.
        for (String notIn : new String[]{"notInStorage", "somethingElse"}) {
            AuthenticationResultActivity a = result(notIn, "");
            assertNull(a.findViewById(R.id.msg_tv));
            assertEquals("NonStockIn", clickOpens(a, R.id.ac_renzhen_btn));
            assertTrue(a.isFinishing());
        }

        AuthenticationResultActivity passed = result("passed", "");
        ZhifubaoFrameLayout root = passed.findViewById(R.id.root);
        // For passed, the root frame's first child is visible.
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
        assertEquals("WebActivity", clickOpens(passed, R.id.ac_renzhen_btn));
        passed.findViewById(R.id.zpmap_btn).performClick();
        Intent map = shadowOf(passed).getNextStartedActivity();
        assertEquals(QualityGoodsMapActivity.class.getName(), map.getComponent().getClassName());
        // The map gets the current position as the first entry of addressList.
        AddressBean here = ((List<AddressBean>) map.getSerializableExtra("addressList")).get(0);
        assertEquals(30.25, here.getCurrentLat(), 0);

        AuthenticationResultActivity notThrough = result("notThrough", "");
        assertEquals("WebActivity", clickOpens(notThrough, R.id.ac_renzhen_btn));
        notThrough.findViewById(R.id.ac_tousu_btn).performClick();
        Intent complain = shadowOf(notThrough).getNextStartedActivity();
        assertEquals("ComplaintsActivity", complain.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        // The complaint screen is given the result's code.
        assertEquals("c1", complain.getStringExtra("code"));

        AuthenticationResultActivity risk = result("highRisk", "该码存在假冒风险");
        assertEquals("该码存在假冒风险", text(risk, R.id.msg_tv));
        assertEquals("ComplaintsActivity", clickOpens(risk, R.id.ac_tousu_btn));
        assertEquals("WebActivity", clickOpens(risk, R.id.ac_renzhen_btn));

        // openDirectly finishes at once and starts a page that loads the extra link under its
        // detail title.
        AuthenticationResultActivity direct = result("openDirectly", "");
        assertTrue(direct.isFinishing());
        Intent web = shadowOf(direct).getNextStartedActivity();
        WebActivity page = open(WebActivity.class, web);
        assertEquals("http://wap.service.example/x", shadowOf((WebView) page.findViewById(R.id.ac_web_webView)).getLastLoadedUrl());
        assertEquals("详情", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // NonStockIn opened on its own still shows its title.
        assertEquals("未入库", text(open(NonStockIn.class, new Intent()), R.id.tv_title));
    }

    @Test
    public void theMapsPutTheirMarkersAndInfoWindowsOnTheMap() {
        AddressBean scanned = new AddressBean();
        scanned.setCurrentLat(30.0);
        scanned.setCurrentLon(120.0);
        scanned.setNum(3);
        scanned.setType(2);
        ArrayList<AddressBean> list = new ArrayList<>(List.of(scanned));
        // One scanned place at 30.0, 120.0 with num 3 and type 2, plus the user's own position.
        Intent intent = new Intent().putExtra("currentLat", 30.25).putExtra("currentLon", 120.16).putExtra("addressList", list);

        // The quality map shows one flag marker at the scanned place's raw latitude, at zoom 10.
        QualityGoodsMapActivity quality = open(QualityGoodsMapActivity.class, intent);
        BaiduMap map = ((MapView) quality.findViewById(R.id.bmapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        Marker flag = map.getMarkers().get(0);
        assertEquals(R.mipmap.yellow_flag1, flag.getIcon().resourceId);
        assertEquals(30.0, flag.getPosition().latitude, 0);
        assertEquals(10, map.getMapStatus().zoom, 0);
        map.clickMarker(flag);
        assertEquals("此处在该商品的正常售卖范围", ((TextView) map.getInfoWindow().getView().findViewById(R.id.make_text)).getText());

        // The not-through map adds the user's marker and places the scanned one at its bd_encrypt
        // latitude, with the scan count 3 in its window.
        NotThroughActivity notThrough = open(NotThroughActivity.class, intent);
        map = ((MapView) notThrough.findViewById(R.id.bmapView)).getMap();
        assertEquals(2, map.getMarkers().size());
        assertEquals(Utils.bd_encrypt(30.0, 120.0).getBd_lat(), map.getMarkers().get(0).getPosition().latitude, 1e-9);
        Marker me = map.getMarkers().get(1);
        assertEquals(R.mipmap.my_address, me.getIcon().resourceId);
        map.clickMarker(map.getMarkers().get(0));
        assertEquals("该商品在此处被扫描了3次", ((TextView) map.getInfoWindow().getView().findViewById(R.id.make_text)).getText());
        map.clickMarker(me);
        assertEquals("我在这里", ((TextView) map.getInfoWindow().getView().findViewById(R.id.make_text)).getText());
        // Clicking the user's marker also centres the map on it.
        assertEquals(me.getPosition().latitude, map.getMapStatus().target.latitude, 0);
        notThrough.findViewById(R.id.ac_history_bac_rl).performClick();
        assertTrue(notThrough.isFinishing());
    }

    @Test
    public void pwdMd5HashesTheLowerCasedUrlEncodedPasswordInUpperCaseHex() {
        // MD5 of "abc" is 900150983cd24fb0d6963f7d28e17f72.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.pwdMd5("abc"));
        // Upper-case and lower-case input hash alike.
        assertEquals(Utils.pwdMd5("abc"), Utils.pwdMd5("ABC"));
        // "A b+" is lower-cased and URL-encoded to a+b%2B before hashing: the space becomes + and
        // the plus becomes %2B.
        assertEquals(Utils.getMD5FromStr("a+b%2B").toUpperCase(), Utils.pwdMd5("A b+"));
    }
}
