/*
 * Shifts the bytes inside a rectangle of a one-byte-per-pixel, row-major buffer by a random amount
 * on a single axis, and fills the vacated band with 0xFF.
 */
package com.talriza.module_grayscale;

import android.graphics.Rect;

public class TranslationScale implements Dispatch {

    public int maxOffsetXRange;
    public int maxOffsetYRange;

    public TranslationScale(int maxOffsetXRange, int maxOffsetYRange) {
        this.maxOffsetXRange = maxOffsetXRange;
        this.maxOffsetYRange = maxOffsetYRange;
    }

    @Override
    public byte[] dispatch(byte[] data, int width, int height) {
        // Without a rectangle the same array is returned unchanged.
        return data;
    }

    @Override
    public byte[] dispatch(byte[] data, int width, int height, Rect rect) {
        byte[] newByte = data.clone();
        int offsetX = 0;
        int offsetY = 0;

        // 随机在水平或垂直方向上平移
        if (Math.random() > 0.5) {
            // Math.random is in [0,1), so the offset lies in (-max, max] after truncation; e.g.
            // max 10 and random 0.3 give -6 + 10 = 4. The other axis stays 0.
            offsetX = (int) (-2 * Math.random() * maxOffsetXRange + maxOffsetXRange);
        } else {
            offsetY = (int) (-2 * Math.random() * maxOffsetYRange + maxOffsetYRange);
        }

        for (int h = rect.top; h < rect.bottom; h++) {
            for (int w = rect.left; w < rect.right; w++) {
                // Copying happens inside newByte itself, so a non-negative offset walks rows or
                // columns backwards to read each source before it is overwritten; e.g. offsetY 2
                // with rows 0..4 copies row 2 into row 4, 1 into 3, 0 into 2, and fills rows 0 and
                // 1 with 0xFF.
                if (offsetX >= 0 && offsetY >= 0) {
                    int oldLoc = (rect.top + rect.bottom - 1 - h - offsetY) * width + rect.left + rect.right - 1 - w - offsetX;
                    int newLoc = (rect.top + rect.bottom - 1 - h) * width + rect.left + rect.right - 1 - w;
                    if (rect.bottom - 1 - h < offsetY || rect.right - 1 - w < offsetX) {
                        newByte[newLoc] = (byte) 0xFF;
                    } else {
                        newByte[newLoc] = newByte[oldLoc];
                    }
                }

                if (offsetX >= 0 && offsetY < 0) {
                    int oldLoc = (h - offsetY) * width + rect.left + rect.right - 1 - w - offsetX;
                    int newLoc = h * width + rect.left + rect.right - 1 - w;
                    if (h >= rect.bottom + offsetY || rect.right - 1 - w < offsetX) {
                        newByte[newLoc] = (byte) 0xFF;
                    } else {
                        newByte[newLoc] = newByte[oldLoc];
                    }
                }

                if (offsetX < 0 && offsetY >= 0) {
                    int oldLoc = (rect.top + rect.bottom - 1 - h - offsetY) * width + w - offsetX;
                    int newLoc = (rect.top + rect.bottom - 1 - h) * width + w;

                    if (rect.bottom - 1 - h < offsetY || w >= rect.right + offsetX) {
                        newByte[newLoc] = (byte) 0xFF;
                    } else {
                        newByte[newLoc] = newByte[oldLoc];
                    }
                }

                // A negative offset walks forwards and reads from below or right, filling the far
                // band.
                if (offsetX < 0 && offsetY < 0) {
                    int oldLoc = (h - offsetY) * width + w - offsetX;
                    int newLoc = h * width + w;

                    if (h >= rect.bottom + offsetY || w >= rect.right + offsetX) {
                        newByte[newLoc] = (byte) 0xFF;
                    } else {
                        newByte[newLoc] = newByte[oldLoc];
                    }
                }
            }

        }

        return newByte;
    }
}
