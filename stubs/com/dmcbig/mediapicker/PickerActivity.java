package com.dmcbig.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the media picker's screen (com.dmcbig.mediapicker, not served). It hands on to
 * Android's own image picker, allowing several images when max_select_count is above 1, copies
 * each picked image into the app's cache, and returns them as an ArrayList of Media under
 * "select_result". A cancel returns RESULT_CANCELED with no data.
 */
public class PickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra("max_select_count", 1) > 1);
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra("max_select_count", 1);
        ArrayList<Media> result = new ArrayList<>();
        for (Uri uri : uris.subList(0, Math.min(max, uris.size()))) {
            File file = new File(getCacheDir(), "picked_" + result.size() + "_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                result.add(new Media(file.getAbsolutePath()));
            } catch (IOException e) {
                // an unreadable item is left out
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
        finish();
    }
}
