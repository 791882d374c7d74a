// Stand-in for the media picker's screen (com.dmcbig.mediapicker, not served). It picks as the
// photo picker's stand-in does (Android's own image picker, at most max_select_count images,
// copied into the cache) and returns them as an ArrayList of Media under "select_result". A
// cancel returns RESULT_CANCELED with no data.
package com.dmcbig.mediapicker;

import android.content.Intent;

import com.dmcbig.mediapicker.entity.Media;
import com.foamtrace.photopicker.PhotoPickerActivity;

import java.util.ArrayList;

public class PickerActivity extends PhotoPickerActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Media> result = new ArrayList<>();
        for (String path : picked(data)) {
            result.add(new Media(path));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", result));
        finish();
    }
}
