/*
 * Robolectric tests of the ad calls a uni-app page makes into MyWebAppActivity, each run against a
 * local AppServer whose address is set in the zhs.server system property. setUp starts the server,
 * opens the activity and sends appInite before each test. page records the global events the
 * activity emits, and event reads them back by index. The tests check the intents started, the ad
 * dialog, the video player's layout and timing, and what the server counted.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.lantalio.zhs.View.MVideoPlayer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    AppServer server;
    MyWebAppActivity home;
    Start.Page page;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // The server-side click counts asserted below show the app's requests reach this server;
        // tearDown clears the property so tests don't share it.
        System.setProperty("zhs.server", server.base());
        home = (MyWebAppActivity) Start.open(null, new Intent());
        // frames at once: the player's clock below is moved on by hand
        ShadowChoreographer.setPaused(false);
        page = new Start.Page(home);
        // Gives the page a token and account before the calls the tests make.
        page.call("appInite", "{\"token\":\"t\",\"account\":\"a\"}");
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    /** The data of the i-th global event, which must be the named one. */
    String event(int i, String name) {
        // Each event is its name, a space and a JSON object whose data field is returned; with
        // "open {...}" at index 0, event(0, "open") returns that object's data.
        assertTrue(page.events.get(i).startsWith(name + " "));
        return JSON.parseObject(page.events.get(i).substring(name.length() + 1)).getString("data");
    }

    /** Shows the ad with this link and clicks its button. */
    void showAndClick(String link) throws Exception {
        // link is spliced in as raw JSON, so callers pass an object literal, {} included.
        page.call("showAD", "{\"id\":\"7\",\"ad_name\":\"新品\",\"ad_desc\":\"限时\",\"ad_content\":\"<p>广告</p>\",\"ad_link\":" + link + "}");
        Start.settle();
        // The title confirms the dialog belongs to this ad before its single button is clicked.
        assertEquals("新品", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.single).performClick();
        Start.settle();
    }

    @Test
    public void showADRoutesEachLinkTypeAndCountsTheClick() throws Exception {
        // An empty link opens Exhabition with the ad's HTML content as real_url and type 8.
        showAndClick("{}");
        Intent ex = shadowOf(home).getNextStartedActivity();
        assertEquals("com.lantalio.zhs.Activity.Exhabition", ex.getComponent().getClassName());
        assertEquals("ex", ex.getStringExtra("pro_result"));
        assertEquals("<p>广告</p>", ex.getStringExtra("real_url"));
        assertEquals("8", ex.getStringExtra("type"));

        // An "other" link carrying a web address is opened with ACTION_VIEW.
        showAndClick("{\"type\":\"other\",\"value\":\"http://shop.example/a\"}");
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/a", web.getDataString());

        // A goods link starts no activity; it emits an open event with type 2 and the pid.
        showAndClick("{\"type\":\"goods\",\"value\":\"42\"}");
        assertEquals(JSON.parseObject("{\"type\":\"2\",\"pid\":\"42\"}"), JSON.parseObject(event(0, "open")));
        // Three clicks on ad 7 give a count of 3, and the request path carries ad_type=5.
        assertEquals(Integer.valueOf(3), server.adClicks.get("7"));
        assertTrue(server.received.stream().anyMatch(r -> r.uri.endsWith("adClick?id=7&&ad_type=5")));
    }

    @Test
    public void adVideoPlaysTheAdsAtTheGivenSizeSkipsAndMovesOut() throws Exception {
        // The player takes the call's x, y, w and h as its position and layout size.
        page.call("adVideo", "{\"x\":10,\"y\":40,\"w\":300,\"h\":180,\"urls\":[\"http://v.example/1.mp4\",\"http://v.example/2.mp4\"],"
                + "\"links\":[{\"pid\":\"1\"},{\"pid\":\"2\"}]}");
        // Idling runs the posted work, so the player exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        MVideoPlayer player = home.adVideoPlayer.getVideoPlayer();
        assertEquals(300, player.getLayoutParams().width);
        assertEquals(180, player.getLayoutParams().height);
        assertEquals(10f, player.getX(), 0);
        assertEquals(40f, player.getY(), 0);

        // The first ad: its link goes to the uni-app; skip shows after 5 s.
        player.getADDetails().performClick();
        assertEquals("{\"pid\":\"1\"}", event(0, "adShow"));
        View skip = player.findViewById(R.id.jump_ad);
        // 4 s and then 5.5 s in all fall on either side of the point where skip appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, skip.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The number in the label is read at fixed play times: 10 here and 14 after the skip
        // below.
        assertEquals("点击查看详情 10", ((TextView) player.getADDetails()).getText().toString());

        // Skip plays the second ad from its start.
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("点击查看详情 14", ((TextView) player.getADDetails()).getText().toString());

        // Dragged down farther than a third of the screen, the player goes.
        View surface = player.findViewById(R.id.surface_container);
        // A 400-pixel drag, from y=50 to y=450, with one timestamp for all three events.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 450, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 450, 0));
        // Moving out clears the activity's field, detaches the player's container and emits adOut,
        // with empty data, as the second event.
        assertNull(home.adVideoPlayer);
        assertNull(player.getParent().getParent());
        assertEquals("", event(1, "adOut"));
    }

    @Test
    public void qrCodeShareOpensTheChooser() throws Exception {
        // The shared text is the text, a space, then the url, wrapped in a chooser.
        page.call("qrCodeShare", "{\"text\":\"扫码有礼\",\"url\":\"http://s.example/q\"}");
        Start.settle();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("扫码有礼 http://s.example/q", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
