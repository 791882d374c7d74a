package com.talriza.core.able;

import java.util.List;

import vision.core.geometry.Contour;
import vision.core.geometry.Point;
import vision.core.geometry.Rect;

/**
 * 自定义识别信息数据结构：点、矩形与轮廓
 */
public class MyInfo {

    public List<Point> points;
    public List<Rect> rect;

    public List<Contour> contours;

    /**
     * Keeps the three lists as given; a null argument leaves that field null.
     */
    public MyInfo(List<Point> points, List<Rect> rect, List<Contour> contours) {
        this.points = points;
        this.rect = rect;
        this.contours = contours;
    }


    public List<Point> getPoints() {
        return points;
    }

    /**
     * Only rect has a setter; points and contours have getters only.
     */
    public void setRect(List<Rect> rect) {
        this.rect = rect;
    }

    public List<Rect> getRect() {
        return rect;
    }

    public List<Contour> getContours() {
        return contours;
    }
}
