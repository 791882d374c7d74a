/*
 * An immutable holder that CusScanView fills after a decode with the decoded text, its barcode
 * format and qrLeng. qrLeng is 0 when the decoder gave fewer than two result points.
 */
package com.talriza.core;

import com.google.zxing.BarcodeFormat;

// 一次扫码的结果：码的内容、格式和二维码边长（像素）
public class Result {
    private final String text;
    private final BarcodeFormat format;
    private final int qrLeng;

    public Result(String text, BarcodeFormat format, int qrLeng) {
        this.text = text;
        this.format = format;
        this.qrLeng = qrLeng;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    // 左上与左下定位点中心的距离
    public int getQrLeng() {
        return qrLeng;
    }
}
