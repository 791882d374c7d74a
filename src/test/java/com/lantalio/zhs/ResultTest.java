/*
 * Checks the Exhabition result page against a local AppServer. Each test opens the launcher,
 * starts Exhabition over it with a pro_result kind and a URL or HTML, and lets Start.follow run
 * the main looper. It then plays device steps through Start.step. Assertions read the page's
 * shadow WebView, the text of the dialog in front, what the server received or counted, and
 * Start.log.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantalio.zhs.Activity.Exhabition;
import com.lantalio.zhs.Activity.HelpActivity;
import com.lantalio.zhs.Activity.MyWebAppActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    AppServer server;
    Activity home;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        home = Start.open(null, new Intent());
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so no later test in the same JVM reads this run's
        // address.
        System.clearProperty("zhs.server");
        server.stop();
    }

    /** The result page over the home screen. */
    Exhabition result(String proResult, String url) throws Exception {
        // Request code -1 asks for no result. Start.start stops the home entry and sets up
        // Exhabition with type "8" over it; follow then opens whatever that start led to.
        Start.start(new Intent(home, Exhabition.class).putExtra("pro_result", proResult)
                .putExtra("real_url", url).putExtra("type", "8"), home, -1);
        return (Exhabition) Start.follow(home);
    }

    String dialogText() {
        StringBuilder sb = new StringBuilder();
        // Start.dialog() returns null unless a dialog shows over the front screen, so this needs
        // an open dialog.
        Start.texts(Start.dialog().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    void step(String step, String... args) throws Exception {
        Start.step(step, Arrays.asList(args));
    }

    @Test
    public void pageLoadsItsUrlWithTheAppsUserAgent() throws Exception {
        Exhabition page = result("sy", "http://center.scanapp.example/goods/1.html");
        assertEquals("http://center.scanapp.example/goods/1.html", shadowOf(page.safeWebView).getLastLoadedUrl());
        assertTrue(page.safeWebView.getSettings().getUserAgentString().endsWith(";zhs"));
    }

    @Test
    public void htmlAdHasItsImagesScaledToTheWidth() throws Exception {
        // Passing HTML as real_url makes the page load it as data, so the check reads
        // loadDataWithBaseURL rather than the last URL. The image's width of 20 must come back as
        // 100% with auto height.
        Exhabition page = result("ex", "<p>新品</p><img src=\"http://x.example/a.png\" width=\"20\">");
        String html = shadowOf(page.safeWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<img src=\"http://x.example/a.png\" width=\"100%\" height=\"auto\">"));
        // no ad popup over an ad
        assertTrue(server.received.stream().noneMatch(r -> r.uri.contains("getAdPopup")));
    }

    @Test
    public void successLeadsThroughTheCheckDialogs() throws Exception {
        result("success", "http://center.scanapp.example/goods/1.html");
        assertTrue(dialogText().contains("该商品通过防伪验证"));
        // "single", "positive" and "negtive" are view id names that Start.find looks up in the
        // dialog before the screen.
        step("click", "single");
        assertTrue(dialogText().contains("您是否能触摸到粒子码上突起粒子"));
        step("click", "positive");
        assertTrue(dialogText().contains("验证成功"));

        result("success", "http://center.scanapp.example/goods/2.html");
        step("click", "single");
        step("click", "negtive");
        assertTrue(dialogText().contains("您的商品可能是假冒"));
        step("click", "negtive");
        Activity help = Start.front();
        assertTrue(help instanceof HelpActivity);
        assertEquals("http://help-center.example/help/help.html", help.getIntent().getStringExtra("help"));
        // a success page asks for no ad
        assertTrue(server.received.stream().noneMatch(r -> r.uri.contains("getAdPopup")));
    }

    @Test
    public void otherPageShowsTheServersAdAndReportsItsClick() throws Exception {
        assertEquals(2131689472, R.raw.success);
        result("other", "http://center.scanapp.example/other.html");
        assertTrue(dialogText().contains("新品上市"));
        step("click", "single");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The single button's click must close the ad dialog and count one click under key 31 on
        // the server.
        assertEquals(Integer.valueOf(1), server.adClicks.get("31"));
    }

    @Test
    public void backWalksThePageHistoryAndTheBackArrowsReturnHome() throws Exception {
        Exhabition page = result("otherWeb", "http://center.scanapp.example/a.html");
        step("click", "close");
        step("link", "http://center.scanapp.example/b.html");
        // Back is sent as a key down and up. The page stays in front and, through the history kept
        // by Start.finishPages, shows a.html again.
        step("back");
        assertEquals(page, Start.front());
        assertEquals("http://center.scanapp.example/a.html", page.safeWebView.getOriginalUrl());
        step("click", "iv_back");
        assertTrue(Start.front() instanceof MyWebAppActivity);

        result("otherWeb", "http://center.scanapp.example/a.html");
        step("click", "close");
        // The link step offers this address to the page's WebViewClient first; here it brings the
        // home screen back to the front.
        step("link", "velsadex:g2scan");
        assertEquals(home, Start.front());
    }

    @Test
    public void pickedImagesReachThePageCompressedAndACancelGivesNull() throws Exception {
        File picked = new File(home.getCacheDir(), "photo.png");
        // A large PNG, so the page's result can be checked as a JPEG.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", picked);
        result("otherWeb", "http://center.scanapp.example/upload.html");
        step("click", "close");
        step("file");
        step("click", "文件库");
        // -1 is Activity.RESULT_OK; the picked file's URI goes back as the data of the answer to
        // the waiting intent.
        step("answer", "-1", "file://" + picked.getAbsolutePath());
        String received = Start.log.get(Start.log.size() - 1);
        // The pattern requires a numbered .jpg under Pictures and a byte count, which describe()
        // adds only for a file that exists.
        assertTrue(received, received.matches("page received: file://.*/Pictures/\\d+\\.jpg \\(\\d+ bytes\\)"));

        step("file");
        // Back with the chooser open must still answer the page's callback, with null.
        step("back");
        assertEquals("page received: null", Start.log.get(Start.log.size() - 1));
    }
}
