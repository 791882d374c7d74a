/*
 * Robolectric tests of the NFC reader and of the goods, help and certification screens, run
 * against a local AppServer set in the zhs.server property. nfc builds an NDEF_DISCOVERED intent
 * with a mock tag and a one-record message, hands it to the top entry of Start.stack through its
 * controller, then idles the main looper so posted work runs. Other screens are opened through
 * Start.open, clicked, and checked through the intents they start or the URL their WebView loaded.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.lantalio.zhs.adapter.ImagePagerAdapter;
import com.lantalio.zhs.ui.activity.AuthenticationActivity;
import com.lantalio.zhs.ui.activity.WebActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {
    AppServer server;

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

    static void idle() {
        // Runs every task on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text tag held to the screen in front: foreground dispatch pauses it, hands it the intent and resumes it. */
    static void nfc(String text) {
        // Wraps the text in a text record with language code en.
        nfc(NdefRecord.createTextRecord("en", text));
    }

    static void nfc(NdefRecord record) {
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        // Takes the last entry of Start.stack, so a screen must already be open.
        Start.stack.get(Start.stack.size() - 1).controller.pause().newIntent(tag).resume();
        idle();
    }

    @Test
    public void aTextTagWithAFixOpensTheCheckElseToasts() throws Exception {
        // NFC hardware and the system feature are both on, so the reader can enable foreground
        // dispatch, as getEnabledActivity confirms.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Activity reader = Start.open("com.lantalio.zhs.ui.activity.ReadTextActivity", new Intent());
        assertSame(reader, shadowOf(NfcAdapter.getDefaultAdapter(reader)).getEnabledActivity());
        // With no location yet, the tag is refused with a toast and nothing starts.
        nfc("http://c.service.example/q/1001");
        assertEquals("定位失败，请查看网络和GPS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedActivity());
        // The location step's argument is latitude,longitude, and the check intent carries 30.25
        // and 120.16 as currentLat and currentLon.
        Start.step("location", Arrays.asList("30.25,120.16"));
        nfc("http://c.service.example/q/1001");
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://c.service.example/q/1001", next.getStringExtra("resultString"));
        assertEquals(30.25, next.getDoubleExtra("currentLat", 0), 1e-9);
        assertEquals(120.16, next.getDoubleExtra("currentLon", 0), 1e-9);
        // a tag with a link and no text is not checked (with the last text or none)
        nfc(NdefRecord.createUri("http://c.service.example/q/1002"));
        assertNull(shadowOf(reader).getNextStartedActivity());
        // phone_image opens the system NFC settings.
        reader.findViewById(R.id.phone_image).performClick();
        idle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(reader).getNextStartedActivity().getAction());
    }

    @Test
    public void goodsInformationScreenShowsTheGoodsPagerEmpty() throws Exception {
        // Opened with no extras, the goods screen's pager adapter has no pages.
        Activity goods = Start.open("com.lantalio.zhs.ui.activity.GoodsInformationActivity", new Intent());
        ViewPager pager = goods.findViewById(R.id.goods_infamation_viewPager);
        assertTrue(pager.getAdapter() instanceof ImagePagerAdapter);
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void helpImageSpansTheScreenWidth() throws Exception {
        Activity help = Start.open("com.lantalio.zhs.ui.activity.HellpActivity", new Intent());
        View image = help.findViewById(R.id.hellp_img);
        // The image is as wide as the display and four times as tall, so 320 px wide gives 1280 px
        // high.
        int width = help.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(width * 4, image.getLayoutParams().height);
        // The back control finishes the screen.
        help.findViewById(R.id.ac_history_bac_rl).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void certificationPageLoadsAndItsButtonsOpenTheWebPages() throws Exception {
        Activity page = Start.open("com.lantalio.zhs.ui.activity.RenZhengActivity",
                new Intent().putExtra("goodsId", "7").putExtra("code_id", "C9").putExtra("ent_id", "3"));
        WebView web = page.findViewById(R.id.ac_web_webView);
        // goodsId 7 becomes the index page's id parameter.
        assertEquals("http://www.app-backend.example/index.php/index/demo/index.html?id=7", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.delet_btn).performClick();
        idle();
        page.findViewById(R.id.first).performClick();
        idle();
        // Started intents come back in click order: delet_btn opened the goods page with id 7 and
        // code_id C9, first the detail page with ent_id 3.
        Intent good = shadowOf(page).getNextStartedActivity();
        Intent rzxq = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rzxq.getComponent().getClassName());
        assertEquals("http://www.app-backend.example/index.php/index/demo/rzxq.html?ent_id=3", rzxq.getStringExtra("web"));
        assertEquals("http://www.app-backend.example/index.php/index/demo/good.html?id=7&code_id=C9", good.getStringExtra("web"));
    }
}
