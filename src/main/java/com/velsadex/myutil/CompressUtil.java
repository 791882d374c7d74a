/*
 * Shrinks an image file by decoding it at a power-of-two sample size and saving the result as JPEG
 * at quality 80.
 */
package com.velsadex.myutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// 图片压缩
public class CompressUtil {
    // 按采样率压缩：宽高缩到不超过maxWidth×maxHeight附近，存为JPEG；deleteSrc为true时删除原图
    public void compressBySampleSize(String src, String dst, float maxWidth, float maxHeight, boolean deleteSrc) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sampleSize = 1;
        // Doubles while half the current scale still reaches a limit. For example, 4000×3000 with
        // limits 1080×1920: 2000 ≥ 1080 gives 2, then 1000 and 750 are both under their limits, so
        // the image is decoded at 2000×1500.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            // A file BitmapFactory cannot decode fails here, before dst is opened and before src
            // can be deleted.
            throw new IOException("not an image: " + src);
        }
        try (FileOutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        bitmap.recycle();
        if (deleteSrc) {
            new File(src).delete();
        }
    }
}
