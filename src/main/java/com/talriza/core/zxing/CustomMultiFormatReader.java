/*
 * One shared MultiFormatReader sits behind a lazily created singleton. decode is synchronized, so
 * calls from several threads run one after another, and any ReaderException becomes null.
 */
package com.talriza.core.zxing;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;

// 共用的识别器：识别不到时返回null而不抛异常
public class CustomMultiFormatReader {
    private static CustomMultiFormatReader instance;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static synchronized CustomMultiFormatReader getInstance() {
        if (instance == null) {
            instance = new CustomMultiFormatReader();
        }
        return instance;
    }

    public synchronized Result decode(BinaryBitmap bitmap) {
        try {
            return reader.decode(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs after success and failure alike, so no state carries over to the next
            // bitmap.
            reader.reset();
        }
    }
}
