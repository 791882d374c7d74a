/*
 * Exercises two parts of the scanning core. The first is CodeUtil.decode_code, run with OpenCV
 * loaded on a synthetic particle strip and on a camera frame holding a real QR code. The second is
 * BeepManager's handling of its MediaPlayer. The particle test writes to the static Config and
 * CommonData state, which tearDown puts back.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantalio.zhs.zxing.android.BeepManager;
import com.talriza.core.PointList;
import com.talriza.core.Result;
import com.talriza.core.able.CodeUtil;
import com.talriza.core.zxing.BitmapLuminanceSource;
import com.talriza.core.zxing.CustomMultiFormatReader;
import com.velsadex.myutil.CommonData;
import com.velsadex.myutil.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanCoreTest {

    @After
    public void tearDown() {
        // The scan state is static: leave it as a fresh app has it.
        Config.isUsed = false;
        CommonData.clearArray();
        CommonData.setCanW(true);
    }

    /**
     * A particle label as serRes leaves it: the strip under the label's top edge (200 wide) whose
     * second square is dark with eight bright particles, and the frame with the code above them.
     */
    @Test
    public void particlesBelowTheCodeAreFoundAndTheirPositionsKept() throws Exception {
        // OpenCV must load for decode_code; asserting it stops the test early otherwise.
        assertTrue(OpenCVLoader.initDebug());
        Config.isUsed = true;
        CommonData.setCanW(true);
        int[] xs = {21, 45, 69, 93, 117, 141, 165, 181};
        int[] ys = {60, 120, 170, 80, 140, 60, 120, 170};
        int w = 200;
        // 200 wide and 400 tall: the top 200 rows stay white, and rows from index w * w on are the
        // dark second square.
        int[] strip = new int[w * 2 * w];
        Arrays.fill(strip, 0xFFFFFFFF);
        Arrays.fill(strip, w * w, strip.length, 0xFF282828);
        // Particles are drawn at y + w, inside the dark square. The x values give the expected
        // percentages: 21 of 200 is 10.5, kept as 10, and 181 is 90.5, kept as 90.
        for (int i = 0; i < xs.length; i++) dot(strip, w, xs[i], w + ys[i]);

        // The frame: the code on the left, the same particles on the right.
        int fw = 640, fh = 480;
        int[] frame = new int[fw * fh];
        Arrays.fill(frame, 0xFF282828);
        BitMatrix qr = new QRCodeWriter().encode("https://lizi.example/c?id=1", BarcodeFormat.QR_CODE, 240, 240);
        // The 240-pixel code is placed at x 40 to 279 and y 120 to 359, so the particles, centred
        // at x 401 to 561, sit to its right.
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) frame[(y + 120) * fw + x + 40] = qr.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        for (int i = 0; i < xs.length; i++) dot(frame, fw, 380 + xs[i], 100 + ys[i]);

        CodeUtil codeUtil = new CodeUtil("test");
        codeUtil.mBitmap = bitmap(strip, w, 2 * w);
        codeUtil.pBitmap = bitmap(frame, fw, fh);
        com.google.zxing.Result r = CustomMultiFormatReader.getInstance().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(codeUtil.pBitmap))));
        // For a QR code, ZXing returns the finder patterns as bottom left, top left, top right,
        // which is the order these fields take.
        codeUtil.bL = r.getResultPoints()[0];
        codeUtil.tL = r.getResultPoints()[1];
        codeUtil.tR = r.getResultPoints()[2];
        codeUtil.result = new Result(r.getText(), r.getBarcodeFormat(), 160);
        List<PointList> found = new ArrayList<>();

        // decode_code hands each PointList it finds to this consumer; one list of eight points is
        // expected.
        assertTrue(codeUtil.decode_code(found::add));
        // Each particle's x as a whole percentage of the strip width, in order.
        assertEquals(new JSONArray("[10,22,34,46,58,70,82,90]").toString(), CommonData.getArray().toString());
        // Once the array is written, the write flag is cleared.
        assertFalse(CommonData.isCanW());
        assertEquals(8, found.get(0).getPointList().size());
    }

    /** Each beep, the default and a given sound, releases the player it replaces. */
    @Test
    public void aBeepReleasesThePlayerItReplaces() {
        // Every data source reports a 100 ms length, so the shadow players can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        BeepManager beepManager = new BeepManager(Robolectric.setupActivity(Activity.class));
        MediaPlayer first = ReflectionHelpers.getField(beepManager, "mediaPlayer");
        beepManager.playBeepSoundAndVibrate();
        MediaPlayer second = ReflectionHelpers.getField(beepManager, "mediaPlayer");
        beepManager.playBeepSoundAndVibrate(R.raw.beep, new long[]{0, 100});
        // END is the state of a released player, so both replaced players must have been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    static void dot(int[] pixels, int width, int cx, int cy) {
        // Fills a disc of radius 5 in white. cx and cy must be at least 5 from every edge, or the
        // index runs into the next row or out of the array.
        for (int y = -5; y <= 5; y++) for (int x = -5; x <= 5; x++) if (x * x + y * y <= 25) pixels[(cy + y) * width + cx + x] = 0xFFFFFFFF;
    }

    static Bitmap bitmap(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, so the array is read row by row with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
