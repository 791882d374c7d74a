/*
 * Exposes a rectangle of an NV21 frame to zxing without copying the frame; every read offsets into
 * the shared array by left and top.
 */
package com.talriza.core.zxing.core;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 预览帧（NV21：Y平面后接交错的VU）中取景区域(left, top, width, height)的亮度源。
 * 另可把该区域画成灰度位图(renderBitmap)或彩色位图(renderPBitmap)。
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;
    private final int dataWidth;
    private final int dataHeight;
    private final int left;
    private final int top;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
                                    int width, int height) {
        // Nothing is checked here: left+width must fit within dataWidth and top+height within
        // dataHeight, or the reads throw ArrayIndexOutOfBoundsException.
        super(width, height);
        this.yuvData = yuvData;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < getWidth()) {
            row = new byte[getWidth()];
        }
        // Row y of the rectangle starts at (y+top)·dataWidth+left. For example, dataWidth 1280,
        // top 100, left 200 and y 5 give 134600.
        System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, getWidth());
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        // Each call builds a fresh array, packed to the rectangle's width.
        byte[] matrix = new byte[width * getHeight()];
        for (int y = 0; y < getHeight(); y++) {
            System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    // 取景区域的灰度图（可修改的ARGB_8888）
    public Bitmap renderBitmap() {
        int width = getWidth(), height = getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = yuvData[(y + top) * dataWidth + x + left] & 0xff;
                // Multiplying by 0x010101 copies lum into red, green and blue; for example, lum
                // 0x80 gives 0xFF808080.
                pixels[y * width + x] = 0xFF000000 | lum * 0x00010101;
            }
        }
        return toBitmap(pixels);
    }

    // 取景区域的彩色图，由Y与VU换算成RGB
    public Bitmap renderPBitmap() {
        int width = getWidth(), height = getHeight();
        int[] pixels = new int[width * height];
        // This is the size of the Y plane; the interleaved VU plane starts right after it.
        int frame = dataWidth * dataHeight;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int fx = x + left, fy = y + top;
                int lum = yuvData[fy * dataWidth + fx] & 0xff;
                // One VU pair serves a 2×2 block: half the row index and the even column. For
                // example, a 640×480 frame and pixel (5,3) give 307200 + 1·640 + 4 = 307844, which
                // holds V; the next byte holds U.
                int uv = frame + (fy >> 1) * dataWidth + (fx & ~1);
                int v = (yuvData[uv] & 0xff) - 128;
                int u = (yuvData[uv + 1] & 0xff) - 128;
                // Full-range BT.601 conversion; for example, lum 100 and v 20 give r = 100 +
                // 28.04, which becomes 128.
                int r = clamp(lum + 1.402f * v);
                int g = clamp(lum - 0.344f * u - 0.714f * v);
                int b = clamp(lum + 1.772f * u);
                pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return toBitmap(pixels);
    }

    private static int clamp(float c) {
        // Limits the value to 0..255 and drops the fraction.
        return c < 0 ? 0 : c > 255 ? 255 : (int) c;
    }

    private Bitmap toBitmap(int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        return bitmap;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getW() {
        return getWidth();
    }

    public int getH() {
        return getHeight();
    }
}
