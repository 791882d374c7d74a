/*
 * Distance helpers in the plane, built on Math.hypot.
 */
package com.velsadex.myutil;

public class NumUtil {
    // 两点间距离
    public static double getDistance(int x1, int y1, int x2, int y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }

    // 点(x, y)到线段(x1, y1)-(x2, y2)的距离
    public static double getDistance(int x, int y, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1, dy = y2 - y1;
        double len2 = dx * dx + dy * dy;
        // t places the point's projection along the segment, 0 at the start and 1 at the end; a
        // zero-length segment takes t=0, and the clamp below keeps the nearest point between the
        // ends.
        double t = len2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (x1 + t * dx), y - (y1 + t * dy));
    }
}
