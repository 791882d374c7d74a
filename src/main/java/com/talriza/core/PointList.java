/*
 * Holds a list of OpenCV points together with four ints from the QR-code bounds arguments. The
 * list is stored by reference, not copied.
 */
package com.talriza.core;

import java.util.List;

import org.opencv.core.Point;

/**
 * 焦点集合
 */
public class PointList {

    public volatile List<Point> pointList;

    public int l;

    public int t;

    public int w;

    public int h;

    public PointList(List<Point> pointList, int qrcodeLeft, int qrcodeTop, int qrcodeWidth, int qrcodeHeight) {
        // Assignments run under the class lock, so all instances are built one at a time.
        synchronized (PointList.class)
        {
            this.pointList = pointList;
            this.l = qrcodeLeft;
            this.t = qrcodeTop;
            this.w = qrcodeWidth;
            this.h = qrcodeHeight;
        }
    }

    public List<Point> getPointList() {
        return pointList;
    }

    public int getL() {
        return l;
    }

    public int getT() {
        return t;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
