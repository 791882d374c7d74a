/*
 * Callback that receives a PointList of updated QR-code points.
 */
package com.talriza.core;

/**
 * 二维码焦点回调接口
 */
public interface PointCallback {

    void updatePoints(PointList pointList);

}
