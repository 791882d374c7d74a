/*
 * Adds two notifications to CameraStarLater: QR points found, result points found.
 */
package com.talriza.core.view;

public interface ScanPointsBack extends CameraStarLater {

    /**
     * 找到二维码所有坐标点的通知
     */
    void foundQRcodePoints();

    /**
     * 找到结果点的通知
     */
    void foundResultPoints();
}
