/*
 * Robolectric tests of the live wallpaper, the lock-screen service, the lock-screen ads and the ad
 * table, reached through uni-app bridge calls on Start.Page and through services and activities
 * built by Robolectric. Before each test, setUp starts a local AppServer and points the app at it
 * through the zhs.server property. It also resets static state left by earlier tests, opens the
 * launcher and calls appInite with a token and account. It then settles and clears the server's
 * request log. The tests read started intents, the latest dialog, global events in page.events and
 * the server's records of requests, member points and ad clicks. The last test calls UserService's
 * SQL helpers directly on the advertisement table.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.zhs.Activity.Exhabition;
import com.lantalio.zhs.Activity.LockScreenActivity;
import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.lantalio.zhs.Base.Application;
import com.lantalio.zhs.View.WallpaperDialog;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.DatabaseHelper;
import com.velsadex.myutil.User;
import com.velsadex.myutil.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    AppServer server;
    MyWebAppActivity home;
    Start.Page page;
    android.app.Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        // process-wide state of earlier tests
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        Config.num = 0;
        LockScreenActivity.isRunning = false;
        LockSService.start = false;
        home = (MyWebAppActivity) Start.open(null, new Intent());
        page = new Start.Page(home);
        page.call("appInite", "{\"token\":\"t\",\"account\":\"a\"}");
        app = RuntimeEnvironment.getApplication();
        Start.settle();
        // Cleared after settle, so requests made during startup don't shift the tests that read
        // server.received from index 0.
        server.received.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next started
        // activity or null.
        return shadowOf(app).getNextStartedActivity();
    }

    void assertChooserForMyService(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The chooser must name MyService as the live-wallpaper component, not merely open the
        // general wallpaper picker.
        assertEquals(new ComponentName(app, MyService.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** The data of the last global event, which must be the named one. */
    JSONObject lastEvent(String name) {
        // Only the newest event is read; events are "name " plus JSON whose data field holds a
        // JSON string, so name.length() + 1 skips the name and its space before the two parses.
        String event = page.events.get(page.events.size() - 1);
        assertTrue(event, event.startsWith(name + " "));
        return JSON.parseObject(JSON.parseObject(event.substring(name.length() + 1)).getString("data"));
    }

    @Test
    public void firstWallpaperStoresTheVideoAndItsDialogOpensTheChooserOrCloses() throws Exception {
        // A uri argument sets the wallpaper type to 1 and stores that uri in Application before
        // the dialog opens.
        page.call("firstWallpaper", "{\"uri\":\"file:///sdcard/DCIM/v.mp4\"}");
        Start.settle();
        assertEquals(1, Application.getType());
        assertEquals(Uri.parse("file:///sdcard/DCIM/v.mp4"), Application.getUri());
        WallpaperDialog dialog = (WallpaperDialog) ShadowDialog.getLatestDialog();
        // The single button closes the dialog and opens the live-wallpaper chooser; close only
        // closes it, which is why the second pass finds no started intent.
        dialog.findViewById(R.id.single).performClick();
        assertFalse(dialog.isShowing());
        assertChooserForMyService(nextStarted());

        // With no uri the dialog still opens, and the second half relies on that.
        page.call("firstWallpaper", "{}");
        Start.settle();
        dialog = (WallpaperDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void setWallpaperResetsTheEngineCountAndOpensTheChooser() throws Exception {
        // With times at 2 beforehand, videoIsInite reading false afterwards shows that
        // setWallpaper set the engine count back.
        MyService.times = 2;
        page.call("setWallpaper", "{}");
        Start.settle();
        assertFalse(MyService.videoIsInite());
        assertChooserForMyService(nextStarted());
    }

    @Test
    public void theEnginePlaysTheStoredVideoLoopedFollowsItsBroadcastsAndAsksForTheLockService() throws Exception {
        Uri video = Uri.parse("file:///sdcard/DCIM/v.mp4");
        Application.setType(1);
        Application.setUri(video);
        MyService service = Robolectric.buildService(MyService.class).create().get();
        // The engine is driven by hand: videoInite, then onCreate and onSurfaceCreated with a
        // holder from a plain SurfaceView, in the order the wallpaper system calls them.
        MyService.VideoEngine engine = (MyService.VideoEngine) service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        MyService.videoInite();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        ShadowMediaPlayer player = shadowOf(engine.mMediaPlayer);
        assertEquals(DataSource.toDataSource(service.getApplicationContext(), video), player.getDataSource());
        assertTrue(engine.mMediaPlayer.isLooping());
        assertTrue(engine.mMediaPlayer.isPlaying());
        // The first surface starts no activity; the accessibility settings only appear on the
        // second surface below.
        assertNull(nextStarted());

        // Silence and normal voice reach the engine through broadcasts, so settle must run before
        // the player's volume is read: 0 after silence, 1 after normal.
        MyService.voiceSilence(app);
        Start.settle();
        assertEquals(0f, player.getLeftVolume(), 0);
        MyService.voiceNormal(app);
        Start.settle();
        assertEquals(1f, player.getLeftVolume(), 0);

        // the second surface, with the lock-screen service off
        engine.onSurfaceCreated(holder);
        assertTrue(MyService.videoIsInite());
        // LockSService.start is false from setUp, and with that flag off the second surface sends
        // the user to the accessibility settings.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        // a video chosen by its url replaces the playing one
        MyService.videoSelect(app, "http://v.example/w.mp4");
        Start.settle();
        // shadowOf is taken again because the data source is read from whatever player
        // engine.mMediaPlayer holds after the switch.
        assertEquals(DataSource.toDataSource("http://v.example/w.mp4"), shadowOf(engine.mMediaPlayer).getDataSource());
    }

    @Test
    public void getLstatusReportsTheLockServiceAndTheWallpaper() throws Exception {
        LockSService lock = Robolectric.buildService(LockSService.class).create().get();
        MyService.videoInite();
        page.call("getLstatus", "{}");
        Start.settle();
        // The expected answer pairs lock true, with a LockSService created, with wallpaper false
        // even after videoInite; onDestroy then lets the service finish before the next test.
        assertEquals(JSON.parseObject("{\"lock\":true,\"wallpaper\":false}"), lastEvent("lstatus"));
        lock.onDestroy();
    }

    @Test
    public void setADWhiteAsksToLeaveTheAppOutOfBatteryOptimisation() throws Exception {
        page.call("setADWhite", "{}");
        Start.settle();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        // The package: URI must name this app's own package, com.lantalio.zhs.
        assertEquals("package:com.lantalio.zhs", intent.getDataString());
    }

    @Test
    public void setADExtrasOpensTheAccessibilitySettings() throws Exception {
        page.call("setADExtras", "{}");
        Start.settle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void theLockServiceStartsTheLockScreenWhenTheScreenGoesOff() throws Exception {
        // The service is only created, not started or bound; its screen-off receiver is what the
        // application's broadcast exercises.
        Robolectric.buildService(LockSService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Start.settle();
        Intent intent = nextStarted();
        assertEquals(LockScreenActivity.class.getName(), intent.getComponent().getClassName());
        // The flags must match exactly: NEW_TASK because the activity is started from outside an
        // activity, and EXCLUDE_FROM_RECENTS to keep the lock screen out of the recent list.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, intent.getFlags());
    }

    /** Opens the lock screen as the uni-app does, with the member's token. */
    LockScreenActivity openLock() throws Exception {
        page.call("gotoNativePage", "{\"page\":\"LockScreenActivity\",\"token\":\"tok-lin\"}");
        // follow returns the activity the page call put on top of home, cast because
        // gotoNativePage named LockScreenActivity.
        return (LockScreenActivity) Start.follow(home);
    }

    /** A lock screen started again (from the stored list), moved on by that many restarts. */
    LockScreenActivity lockAfterRestarts(int restarts) throws Exception {
        // setup() creates, starts and resumes the activity. Each loop pass pauses, stops, restarts
        // and resumes it. In these tests 0, 1 and 2 passes land on the first, second and third
        // stored ad, in the server's order.
        ActivityController<LockScreenActivity> controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
        for (int i = 0; i < restarts; i++) controller.pause().stop().restart().resume();
        // settle lets the work of the restarts finish before the activity is read.
        Start.settle();
        return controller.get();
    }

    @Test
    public void theFirstStartFetchesTheAdsAndOfflineTheStoredOnesShow() throws Exception {
        LockScreenActivity lock = openLock();
        // The first request must be the ad list, with the screen's width and height as numbers in
        // its query.
        assertTrue(server.received.get(0).uri.matches("/index.php/BaseApi/getAdvListData\\?width=\\d+&height=\\d+"));
        assertEquals(4, server.received.size()); // the list and its three files
        assertNotNull(lock.imageView.getDrawable());
        // The countdown shows whole seconds followed by S, from 1 to 5 for an image ad, while the
        // video ad later allows up to 8.
        assertTrue(((TextView) lock.findViewById(R.id.progress)).getText().toString().matches("[1-5]S"));
        // 0xFFFFFFFF is opaque white as an ARGB int.
        assertEquals(0xFFFFFFFF, ((TextView) lock.findViewById(R.id.btn)).getCurrentTextColor());

        server.stop();
        // With the server stopped and no active network, the next lock screen must build itself
        // from the stored list alone.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        lock = lockAfterRestarts(0);
        assertEquals("[\"51\",\"52\",\"53\"]", JSON.toJSONString(lock.ids));
        assertNotNull(lock.imageView.getDrawable());
        assertTrue(lock.ad_content.contains("春季新品"));
        assertTrue(((TextView) lock.findViewById(R.id.progress)).getText().toString().matches("[1-5]S"));
    }

    @Test
    public void theCountdownsEndCreditsTheMemberForEachAd() throws Exception {
        LockScreenActivity lock = openLock();
        server.received.clear();
        // settle(8000) moves the clock far enough for every countdown to end. The credit request
        // must then be the first one the server sees, with from_type=10 and the three ids joined
        // by commas.
        Start.settle(8000);
        assertTrue(lock.isFinishing());
        AppServer.Received credit = server.received.get(0);
        assertEquals("/index.php/membersApi/addIntegral?from_type=10&&from_id=51,52,53", credit.uri);
        // The token given to gotoNativePage travels as a request header, not in the query.
        assertEquals("tok-lin", credit.headers.getFirst("token"));
        // 103 is the points total the server records for tok-lin after this one credit for three
        // ads.
        assertEquals(103, server.members.getJSONObject("tok-lin").getIntValue("points"));
    }

    @Test
    public void theAdButtonReportsTheClickAndOpensTheAdByItsLinkType() throws Exception {
        // no link: the home screen with Exhabition over it, showing the ad's HTML
        openLock().findViewById(R.id.btn).performClick();
        Activity front = Start.follow(home);
        assertTrue(front instanceof Exhabition);
        assertEquals("ex", front.getIntent().getStringExtra("pro_result"));
        assertEquals("<p>春季新品，扫码验真</p>", front.getIntent().getStringExtra("real_url"));
        // The second-to-last stack entry lies under the front one, so the home screen must sit
        // beneath Exhabition.
        assertEquals(MyWebAppActivity.class, Start.stack.get(Start.stack.size() - 2).controller.get().getClass());

        // "other": the browser
        lockAfterRestarts(1).findViewById(R.id.btn).performClick();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://shop.example/spring", intent.getDataString());

        // "goods": the home screen with type 2 and the goods id
        lockAfterRestarts(2).findViewById(R.id.btn).performClick();
        intent = nextStarted();
        assertEquals(MyWebAppActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals("1024", intent.getStringExtra("pid"));
        // Clicks reach the server only after settle; each of the three ads must be counted once.
        Start.settle();
        assertEquals(Integer.valueOf(1), server.adClicks.get("51"));
        assertEquals(Integer.valueOf(1), server.adClicks.get("52"));
        assertEquals(Integer.valueOf(1), server.adClicks.get("53"));
    }

    @Test
    public void theWakeLocksTakenOnLeavingAreLetGo() throws Exception {
        // the ad button, then a countdown's end
        openLock().findViewById(R.id.btn).performClick();
        // getLatestWakeLock gives the newest lock taken, so reading it twice tells the button's
        // lock apart from the countdown's lock.
        PowerManager.WakeLock tapped = ShadowPowerManager.getLatestWakeLock();
        lockAfterRestarts(0);
        Start.settle(8000);
        PowerManager.WakeLock ended = ShadowPowerManager.getLatestWakeLock();
        assertTrue(tapped != ended);
        // Advancing the clock a further 11000 ms must leave neither lock held.
        Start.settle(11000);
        assertFalse(tapped.isHeld());
        assertFalse(ended.isHeld());
    }

    @Test
    public void aVideoAdPlaysMutedAndLoopedWithItsCountdown() throws Exception {
        openLock();
        // Two restarts past the opened screen land on the video ad, whose file was saved as
        // lock53.mp4 under DCIM.
        LockScreenActivity lock = lockAfterRestarts(2);
        ShadowVideoView video = shadowOf(lock.videoView);
        assertTrue(video.getVideoURIString().endsWith("/DCIM/lock53.mp4"));
        // the player has the video ready
        MediaPlayer player = new MediaPlayer();
        // The test fires the prepared callback itself with its own player, so the listener's
        // looping and zero volume can be read back from that player.
        video.getOnPreparedListener().onPrepared(player);
        Start.settle();
        assertTrue(lock.videoView.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
        assertTrue(((TextView) lock.findViewById(R.id.progress)).getText().toString().matches("[1-8]S"));
    }

    @Test
    public void theStoredListLeavesOutAnAdWhosePeriodHasEnded() throws Exception {
        // end_time is epoch milliseconds as a string, set one second ahead; the 1100 ms sleep
        // makes that ad expire before the stored list is read again.
        server.lockAds.getJSONObject(0).put("end_time", String.valueOf(System.currentTimeMillis() + 1000));
        openLock();
        Thread.sleep(1100);
        LockScreenActivity lock = lockAfterRestarts(0);
        // Of the three ads only two are kept, and the first one kept, 52, is the one shown.
        assertEquals(2, lock.array.length());
        // the first ad kept shows, with its countdown
        assertTrue(String.valueOf((Object) ReflectionHelpers.getField(lock.imageView, "mUri")).endsWith("lock52.png"));
        assertTrue(((TextView) lock.findViewById(R.id.progress)).getText().toString().matches("[1-5]S"));
    }

    @Test
    public void theAdTableReadsEveryRowInOrderAndJoins() throws Exception {
        UserService db = new UserService(app);
        for (String a : new String[]{"51", "52"}) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("a", a);
            row.put("type", "1");
            row.put("url", "http://ads.example/h.png");
            // register stores only the named columns of each User map, which puts one row per id
            // in the advertisement table.
            db.register(new User(row), new String[]{"a", "type", "url"}, "advertisement");
        }
        // selectLimit returns the asked columns as a JSON array, ordered here by a ascending.
        assertEquals("[{\"a\":\"51\"},{\"a\":\"52\"}]", db.selectLimit(new String[]{"a"}, null, null, null, "a", null, "advertisement"));
        // path is null in both rows
        assertEquals("{\"51\":\"1\",\"52\":\"1\"}", db.selectallJso(new String[]{"a", "path"}, null, null, "type", "advertisement"));
        // selectMT and selectMT_T join the table with itself on id, group by x.a, order by x.a
        // desc and limit to 2, renaming the columns to names. That puts 52 before 51 and escapes
        // slashes as \/; both methods must give the same text.
        String joined = "[{\"a\":\"52\",\"head\":\"http:\\/\\/ads.example\\/h.png\"},{\"a\":\"51\",\"head\":\"http:\\/\\/ads.example\\/h.png\"}]";
        String[] columns = {"x.a", "x.url head"}, names = {"a", "head"};
        assertEquals(joined, db.selectMT(columns, "x.id = y.id", null, "x.a", null, "x.a desc", "2", "advertisement x", "advertisement y", names));
        assertEquals(joined, db.selectMT_T(columns, "x.id = y.id", null, "x.a", null, "x.a desc", "2", "advertisement x", "advertisement y", names));
    }
}
