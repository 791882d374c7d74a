/*
 * Drives scans end to end against a local AppServer. opened() starts the launcher, makes the
 * uni-app's appInite and gotoNativePage calls through a Start.Page and answers the permission
 * request; scanner() then gives the location fix. scan() feeds QR frames of a code to the camera
 * that ScanActivity holds and follows the screens it leads to. Tests check the extras of the
 * screen in front, the server's recorded scans, requests and member points, and the last event the
 * Page received.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.zhs.Activity.Exhabition;
import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.lantalio.zhs.Activity.ScanActivity;
import com.lantalio.zhs.Base.ActivityManager;
import com.velsadex.myutil.FastClickUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    AppServer server;
    Start.Page page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    /**
     * From the launcher to the scan screen as the uni-app opens it, with a fix; the screens of
     * earlier tests are left out of the static ActivityManager, and the last click is forgotten.
     */
    ScanActivity scanner(String token) throws Exception {
        opened(token);
        // The location step gives the same fix, 30.27 and 120.15, from both the GPS and network
        // providers; the registered particle test expects these coordinates in the recorded scan.
        return (ScanActivity) Start.step("location", Arrays.asList("30.27,120.15"));
    }

    /** The scan screen with its permissions allowed, waiting for its fix. */
    ScanActivity opened(String token) throws Exception {
        // the screens of a pass before close, as when the app is left
        Start.stack.forEach(e -> e.controller.close());
        // Start.stack and ActivityManager's list are both static. Clearing them keeps a repeated
        // scanner() call, as in the route test, from seeing the screens of the pass before.
        ReflectionHelpers.<List<?>>getStaticField(ActivityManager.class, "activities").clear();
        ReflectionHelpers.setStaticField(FastClickUtil.class, "lastClickTime", 0L);
        Activity home = Start.open(null, new Intent());
        page = new Start.Page(home);
        // The token is spliced into the JSON text, so it must contain no quote. The server keys
        // its member records by it.
        page.call("appInite", "{\"token\":\"" + token + "\",\"account\":\"a\"}");
        page.call("gotoNativePage", "{\"page\":\"ScanActivity\",\"token\":\"" + token + "\",\"points\":\"1\"}");
        Start.follow(home);
        // allow grants every name the pending request asked for and calls
        // onRequestPermissionsResult on the requester; the screen then in front must be the
        // ScanActivity.
        return (ScanActivity) Start.step("allow", Arrays.asList());
    }

    /** Shows the code to the camera, then lets the answers and success()'s second pass. */
    static Activity scan(String code) throws Exception {
        // Up to 30 frames, 100 ms apart. feed is true once the camera stops taking frames or an
        // activity was started.
        assertTrue(QrFrames.feed(code, 30));
        Start.follow(Start.front());
        // Real time rather than main-looper time: 1100 ms outlasts the 1 s that success() waits on
        // its own thread, before the second follow.
        Thread.sleep(1100);
        return Start.follow(Start.front());
    }

    int points(String token) {
        return server.members.getJSONObject(token).getIntValue("points");
    }

    @Test
    public void aPlainWebUrlOpensDirectly() throws Exception {
        scanner("tok-lin");
        Activity front = scan("http://www.example.com/a.html");
        assertTrue(front instanceof Exhabition);
        assertEquals("otherWeb", front.getIntent().getStringExtra("pro_result"));
        assertEquals("http://www.example.com/a.html", front.getIntent().getStringExtra("real_url"));
    }

    @Test
    public void aRegisteredParticleCodeOpensItsPageWithTheToken() throws Exception {
        scanner("tok-lin");
        Activity front = scan("https://c.scanapp.example/lz/1002");
        assertTrue(front instanceof Exhabition);
        assertEquals("success", front.getIntent().getStringExtra("pro_result"));
        // The scanning member's token is appended to the page address after a double ampersand.
        assertEquals("http://center.scanapp.example/goods/detail?id=1002&&zhs_token=tok-lin", front.getIntent().getStringExtra("real_url"));
        // The scan is recorded with the fix.
        JSONObject scan = server.codeScans.get(0);
        assertEquals("1002", scan.getString("code_id"));
        // The recorded scan must carry the fix from scanner(), compared within 1e-9.
        assertEquals(30.27, scan.getDoubleValue("lat"), 1e-9);
        assertEquals(120.15, scan.getDoubleValue("lng"), 1e-9);
    }

    @Test
    public void aCodeBoundToAPageOpensItInTheUniApp() throws Exception {
        ScanActivity scanActivity = scanner("tok-lin");
        Activity front = scan("https://c.scanapp.example/lz/1003");
        assertTrue(front instanceof MyWebAppActivity);
        assertTrue(scanActivity.isFinishing());
        assertEquals(JSON.parseObject("{\"type\":\"2\",\"pid\":\"88\"}"), opened());
    }

    @Test
    public void aStoreCodeIsCreditedThenOpensTheUniAppWithItsWallet() throws Exception {
        scanner("tok-lin");
        Activity front = scan("https://c.scanapp.example/st/3012");
        assertTrue(front instanceof MyWebAppActivity);
        JSONObject open = opened();
        assertEquals("12", open.getString("type"));
        assertEquals("512", open.getString("pid"));
        // data is itself a JSON string, so it is parsed again to read the wallet id.
        assertEquals("w-512", JSON.parseObject(open.getString("data")).getString("wallet_id"));
        // The credit request carries from_type 7, the code as from_id, and lat and lng of 0.0.
        assertTrue(server.received.stream().anyMatch(r -> r.uri.equals(
                "/index.php/membersApi/addIntegral?from_type=7&&from_id=https://c.scanapp.example/st/3012&&lat=0.0&&lng=0.0")));
    }

    @Test
    public void aPlainCodeOpensTheAddressTheServerGives() throws Exception {
        scanner("tok-lin");
        Activity front = scan("ZHS-7781");
        assertTrue(front instanceof Exhabition);
        assertEquals("other", front.getIntent().getStringExtra("pro_result"));
        assertEquals("http://center.scanapp.example/goods/detail?id=7781", front.getIntent().getStringExtra("real_url"));
    }

    @Test
    public void aFailedCheckShowsTheOverlayAndAnAdThenScanningResumes() throws Exception {
        ScanActivity scanActivity = scanner("tok-lin");
        // Its particles are registered; none are found here, so the check fails.
        Activity front = scan("https://c.scanapp.example/lz/1001");
        // A failed check keeps the same scan screen in front, with the failure overlay and the
        // server's ad dialog.
        assertTrue(front == scanActivity);
        assertEquals(View.VISIBLE, scanActivity.frame2.getVisibility());
        assertEquals("扫码失败 该码无效", scanActivity.showTitle.getText().toString());
        assertEquals("新品上市", ((TextView) Start.dialog().findViewById(R.id.title)).getText().toString());
        // 3 s of main-looper time hides the overlay and shows the normal view again. Feeding
        // another code then shows the camera is taking frames once more.
        Start.settle(3000);
        assertEquals(View.INVISIBLE, scanActivity.frame2.getVisibility());
        assertEquals(View.VISIBLE, scanActivity.normalShow.getVisibility());
        assertTrue(QrFrames.feed("https://c.scanapp.example/lz/9999", 5));
    }

    @Test
    public void aFailedFixStillEndsTheLoadingAndStartsScanning() throws Exception {
        ScanActivity scanActivity = opened("tok-lin");
        assertTrue(scanActivity.loading.isShowing());
        // The error fix goes straight to the listener with no location step, so loading must end
        // on a failed fix too.
        scanActivity.mLocationListener.onLocationChanged(new AMapLocation("lbs", AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        assertFalse(scanActivity.loading.isShowing());
        assertTrue(scan("http://www.example.com/a.html") instanceof Exhabition);
    }

    @Test
    public void eachRouteCreditsThePointsOfItsFromType() throws Exception {
        // integral in data.json: from_type 1 = 10, 3 = 5, 7 = 1, 9 = 20
        Object[][] routes = {
                {"http://www.example.com/a.html", 1},           // QR code: 7
                {"https://c.scanapp.example/lz/1002", 10},      // particle code, checked: 1
                {"https://c.scanapp.example/lz/1001", 1},       // particle code, failed check: "tool", 7
                {"https://c.scanapp.example/wp/2001", 5},       // tts code: 3, on the scan only
                {"https://c.scanapp.example/st/3001", 20},      // store code of type 1: 9
                {"https://c.scanapp.example/st/3025", 1},       // other store code: 7
        };
        for (Object[] route : routes) {
            scanner("tok-wang");
            // Each route starts from a fresh scanner and compares the member's points before and
            // after. With the listed integral values, a checked particle code adds 10 and a plain
            // QR code adds 1.
            int before = points("tok-wang");
            scan((String) route[0]);
            assertEquals((String) route[0], route[1], points("tok-wang") - before);
        }
    }

    /** The data of the last global event, which must be "open". */
    JSONObject opened() {
        String event = page.events.get(page.events.size() - 1);
        // Events are stored as the name, a space and the params JSON. substring(5) drops "open ",
        // and the data field is parsed as JSON again.
        assertTrue(event.startsWith("open "));
        return JSON.parseObject(JSON.parseObject(event.substring(5)).getString("data"));
    }
}
