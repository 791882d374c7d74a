/*
 * Robolectric tests for the app's web-bridge page and a few native screens, each run against a
 * fresh local AppServer whose address the app gets through the "zhs.server" system property. setUp
 * opens the home activity, wraps it in a Start.Page, calls appInite with a token and account, lets
 * pending work settle, and only then clears the server's request log, so each request a test
 * counts is one it caused itself. Tests call bridge methods by name with JSON arguments, then
 * check the activity in front, the "open" events in page.events, or what the server received.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.zhs.Activity.HelpActivity;
import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.lantalio.zhs.Activity.ShowActivity;
import com.lantalio.zhs.View.ScanResultView;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.HttpUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * A new server per test, started in setUp and stopped in tearDown, so request logs never mix
     * between tests.
     */
    AppServer server;
    Activity home;
    Start.Page page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // Set before anything in the app is opened and cleared again in tearDown, so the property
        // holds this server's address for the whole test.
        System.setProperty("zhs.server", server.base());
        home = Start.open(null, new Intent());
        page = new Start.Page(home);
        page.call("appInite", "{\"token\":\"t\",\"account\":\"a\"}");
        // The launcher's version check aside
        Start.settle();
        // Dropping the requests made during setup is what lets the gotoNativePage test assert
        // exactly two.
        server.received.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    /** The data of the i-th global event, which must be "open". */
    JSONObject opened(int i) {
        assertTrue(page.events.get(i).startsWith("open "));
        // Each event is the text "open " followed by JSON whose "data" field is itself a JSON
        // string, so substring(5) drops the five-character prefix and the data is parsed a second
        // time; for open {"data":"{\"pid\":\"77\"}"} this returns {"pid":"77"}.
        return JSON.parseObject(JSON.parseObject(page.events.get(i).substring(5)).getString("data"));
    }

    @Test
    public void gotoNativePageOpensShowActivityWithTheServersArticle() throws Exception {
        // With type "1" the screen's title is expected to come from the server's 用户协议 article.
        page.call("gotoNativePage", "{\"page\":\"ShowActivity\",\"type\":\"1\"}");
        Activity front = Start.follow(home);
        assertTrue(front instanceof ShowActivity);
        assertEquals("用户协议", ((TextView) front.findViewById(R.id.content)).getText().toString());
        // The second request, for art_code "", is unknown to the server and leaves the text alone.
        assertTrue(((TextView) front.findViewById(R.id.show)).getText().toString().contains("欢迎使用本应用"));
        assertEquals(2, server.received.size());
        front.findViewById(R.id.iv_back).performClick();
        assertTrue(front.isFinishing());
    }

    @Test
    public void scanPageGetsTheOptionsAndItsResultIsHandedToTheUniApp() throws Exception {
        // The scan screen is started for a result, with the call's token and points copied into
        // its intent as extras.
        page.call("gotoNativePage", "{\"page\":\"ScanActivity\",\"token\":\"t1\",\"points\":\"5\"}");
        Start.settle();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.lantalio.zhs.Activity.ScanActivity", scan.getComponent().getClassName());
        assertEquals("t1", scan.getStringExtra("token"));
        assertEquals("5", scan.getStringExtra("points"));
        // Result code 258 is the case that is passed on: the type and pid extras become the data
        // of the first "open" event.
        shadowOf(home).receiveResult(scan, 258, new Intent().putExtra("type", "2").putExtra("pid", "77"));
        assertEquals(JSON.parseObject("{\"type\":\"2\",\"pid\":\"77\"}"), opened(0));
        // Any other result is not handed on.
        shadowOf(home).receiveResult(scan, Activity.RESULT_CANCELED, new Intent().putExtra("type", "2"));
        assertEquals(1, page.events.size());
    }

    @Test
    public void intentsReachingHomeHandTheirExtrasOn() {
        // setup() takes the activity through create, start and resume; newIntent then delivers
        // each intent to the running activity.
        ActivityController<MyWebAppActivity> controller = Robolectric.buildActivity(MyWebAppActivity.class).setup();
        controller.newIntent(new Intent().putExtra("type", "1").putExtra("pid", "9").putExtra("data", "{}"));
        // The event lands in setUp's page.events even though this is another activity instance,
        // and "data" stays the string "{}".
        assertEquals(JSON.parseObject("{\"type\":\"1\",\"pid\":\"9\",\"data\":\"{}\"}"), opened(0));
        controller.newIntent(new Intent());
        // An intent with no extras records no event, so the count stays at one.
        assertEquals(1, page.events.size());
    }

    @Test
    public void helpActivityLoadsItsUrl() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new Intent().putExtra("show", "http://center.scanapp.example/help/lizima.html")).setup().get();
        assertEquals("http://center.scanapp.example/help/lizima.html", shadowOf(help.web).getLastLoadedUrl());
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
    }

    /** A ScanResultView over n pages, each with the four buttons, after the first page's next button. */
    ScanResultView onPage1(LinkedList<View> pages, int n) {
        // Each page is a FrameLayout holding four bare views with the ids textView3 to textView6,
        // enough for ScanResultView to find its buttons on every page.
        for (int i = 0; i < n; i++) {
            FrameLayout p = new FrameLayout(home);
            for (int id : new int[]{R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6}) {
                View b = new View(home);
                b.setId(id);
                p.addView(b);
            }
            pages.add(p);
        }
        ScanResultView v = new ScanResultView(home);
        v.addViews(pages);
        // findViewById searches only the page shown, so this clicks page 0's textView3 and leaves
        // index 1 in front.
        v.findViewById(R.id.textView3).performClick();
        return v;
    }

    @Test
    public void scanResultViewShowsOnePageAndStopsAtTheLast() {
        LinkedList<View> pages = new LinkedList<>();
        ScanResultView v = onPage1(pages, 4);
        // page 1's first button skips to page 3, which replaces it
        v.findViewById(R.id.textView5).performClick();
        assertEquals(1, v.getChildCount());
        // From index 1, textView5 lands on index 3, the last of four; only one page is a child at
        // a time, so the count stays one.
        assertEquals(pages.get(3), v.getChildAt(0));
        // a two-page list: page 1 is the last, and neither button goes past it
        pages.clear();
        v = onPage1(pages, 2);
        // With two pages index 1 is already the last, so textView5 and textView6 both leave it in
        // place.
        v.findViewById(R.id.textView5).performClick();
        v.findViewById(R.id.textView6).performClick();
        assertEquals(1, v.getChildCount());
        assertEquals(pages.get(1), v.getChildAt(0));
    }

    @Test
    public void gBackDoesWhatTheBackKeyDoes() throws Exception {
        page.call("gBack", "{}");
        Start.settle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void setSilentFlipsTheSwitch() throws Exception {
        // Config.isSilent is static and may hold either value when the test starts, so only the
        // change is checked.
        boolean before = Config.isSilent;
        assertEquals(200, page.call("setSilent", "{}").getIntValue("code"));
        assertNotEquals(before, Config.isSilent);
    }

    @Test
    public void httpUtilPostsJsonWithTheTokenHeader() throws Exception {
        // Both callbacks count down, so a failed request also ends the wait; await returns false
        // if nothing arrives within five seconds.
        CountDownLatch done = new CountDownLatch(1);
        // The URL names another host, yet the assertions below expect the request in the local
        // server's log.
        HttpUtil.getInstance().requestWithOkHttpS(0, 0, "{\"code_url\":\"x\"}", "{\"token\":\"abc\"}",
                "https://admin.scanapp.example/index.php/CodeApi/getCodeInfo?a=1&&b=2", false, true, true, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        done.countDown();
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        done.countDown();
                    }
                });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        AppServer.Received r = server.received.get(0);
        assertEquals("POST", r.method);
        assertEquals("{\"code_url\":\"x\"}", r.body);
        // The token header's value comes from the header JSON argument, not from the token given
        // to appInite.
        assertEquals("abc", r.headers.getFirst("token"));
        assertTrue(r.headers.getFirst("Content-Type").startsWith("application/json"));
    }
}
