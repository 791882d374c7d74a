/*
 * Tests the app's update flow against a local AppServer whose base address is put in the
 * zhs.server system property before the launcher opens. The tests cover five cases. A newer APK
 * version is offered in a dialog, downloaded with a progress dialog and handed to the installer.
 * An ignored version is kept in ShareData "init" and not offered again. The startup check loads
 * the privacy markers from androidPrivacy.json into Config and announces a newer wgt to the page
 * as an update event. A manual check when already on the latest version only shows a toast.
 * StringUtil.version compares dotted versions number by number.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lantalio.zhs.Activity.MyWebAppActivity;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.StringUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    AppServer server;
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        // Set before start() opens any launcher, because the tests expect the app's version
        // requests to reach this server.
        System.setProperty("zhs.server", server.base());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM don't pick up the address of a server that
        // has been stopped.
        System.clearProperty("zhs.server");
        server.stop();
    }

    /** Opens the launcher and lets its version check's answer arrive. */
    MyWebAppActivity start() throws Exception {
        Activity home = Start.open(null, new Intent());
        Start.settle();
        return (MyWebAppActivity) home;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Only the version field is changed, and the test expects 1.0.1 to count as newer than the
        // running app, so the update dialog must appear.
        server.version.put("version", "1.0.1");
        MyWebAppActivity home = start();
        assertTrue(home.dialog.isShowing());
        assertEquals("更新提醒", home.dialog.titleTv.getText().toString());
        // Accepting the update starts the download; dd is its progress dialog, and settle lets the
        // download finish so that the dialog reads 100%.
        home.dialog.positiveBn.performClick();
        assertTrue(home.dd.isShowing());
        Start.settle();
        assertEquals("100%", home.dd.progress.getText().toString());
        // The installer intent is checked by action and APK MIME type, and its content URI must
        // open through the app's ContentResolver to exactly the bytes the server serves from the
        // zhs.apk resource.
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(AppServer.class.getResourceAsStream("zhs.apk").readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void anIgnoredVersionIsNotOfferedAgain() throws Exception {
        server.version.put("version", "1.0.1");
        MyWebAppActivity home = start();
        // Declining stores the offered version under key version in ShareData "init", and a second
        // start() then shows no dialog at all, so its dialog field stays null.
        home.dialog.negtiveBn.performClick();
        assertFalse(home.dialog.isShowing());
        assertEquals("1.0.1", new ShareData(app, "init").readValue("version"));
        assertNull(start().dialog);
    }

    @Test
    public void markersAndANewerWgtComeWithTheStartupCheck() throws Exception {
        // Files.write creates no folders, so this www folder must already exist when the test
        // runs.
        File www = new File(app.getFilesDir(), "apps/__UNI__5A3C1E0/www");
        Files.write(new File(www, "androidPrivacy.json").toPath(),
                "{\"native\":{\"particle\":[\"p1\"],\"exclusive\":[\"e1\"],\"wpCode\":[\"w1\"]}}".getBytes(StandardCharsets.UTF_8));
        // Only the wgt entry's version is raised, which makes the startup answer carry a newer wgt
        // for the page.
        server.version.getJSONObject("wgt").put("version", "1.0.1");
        // The uni-app page is up before the answer comes.
        Start.Page page = new Start.Page(Robolectric.buildActivity(Activity.class).get());
        // appInite is called before start(), so that the update event from the startup answer is
        // recorded in page.events.
        page.call("appInite", "{}");
        start();
        // Each array of the native section ends up in its own Config field: particle in lizi,
        // exclusive in store and wpCode in tts, each printed as a JSON array.
        assertEquals("[\"p1\"] [\"e1\"] [\"w1\"]", Config.lizi + " " + Config.store + " " + Config.tts);
        assertTrue(page.events.get(0).startsWith("update "));
        assertEquals(server.base() + "/download/zhs.wgt",
                JSON.parseObject(JSON.parseObject(page.events.get(0).substring(7)).getString("data")).getString("url"));
    }

    @Test
    public void markersLoadWhenTheAnswerHasNoWgt() throws Exception {
        // With no wgt key in the answer the markers must still load; empty arrays are accepted and
        // only lizi is checked.
        server.version.remove("wgt");
        File www = new File(app.getFilesDir(), "apps/__UNI__5A3C1E0/www");
        Files.write(new File(www, "androidPrivacy.json").toPath(),
                "{\"native\":{\"particle\":[\"p2\"],\"exclusive\":[],\"wpCode\":[]}}".getBytes(StandardCharsets.UTF_8));
        start();
        assertEquals("[\"p2\"]", Config.lizi.toString());
    }

    @Test
    public void manualCheckWhenLatestSaysSo() throws Exception {
        Start.Page page = new Start.Page(start());
        page.call("appInite", "{}");
        // testSyncFunc is the manual check; with the server's version not newer it only toasts the
        // already-latest message, after settle lets the answer arrive.
        page.call("testSyncFunc", "{}");
        Start.settle();
        assertEquals("已经是最新版本了！请勿重复点击！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts are compared as numbers, not text: 9 < 10 makes 1.0.9 older than 1.0.10. A missing
        // last part makes 1.2 older than 1.2.1, yet 1.2.0 does not count as older than 1.2. The
        // first part alone puts 2.0 ahead of 1.10.0.
        assertTrue(StringUtil.version("1.0.9", "1.0.10"));
        assertTrue(StringUtil.version("1.2", "1.2.1"));
        assertFalse(StringUtil.version("1.2.0", "1.2"));
        assertFalse(StringUtil.version("2.0", "1.10.0"));
    }
}
