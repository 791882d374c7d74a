/*
 * Groups three OpenCV result lists: points, rotated rectangles and contours. The lists are stored
 * by reference, and only rect can be replaced after construction.
 */
package com.talriza.core.able;

import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;

/**
 * 自定义识别信息数据结构：点、矩形与轮廓
 */
public class MyInfo {

    public List<Point> points;
    public List<RotatedRect> rect;

    public List<MatOfPoint> contours;

    public MyInfo(List<Point> points, List<RotatedRect> rect, List<MatOfPoint> contours) {
        this.points = points;
        this.rect = rect;
        this.contours = contours;
    }


    public List<Point> getPoints() {
        return points;
    }

    public void setRect(List<RotatedRect> rect) {
        this.rect = rect;
    }

    public List<RotatedRect> getRect() {
        return rect;
    }

    public List<MatOfPoint> getContours() {
        return contours;
    }
}
