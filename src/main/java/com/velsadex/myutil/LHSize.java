/*
 * Immutable holder for a position and a size in pixels: x and y are floats, width and height whole
 * numbers, all set once in the constructor.
 */
package com.velsadex.myutil;

// 位置与宽高（像素），来自uni-app的参数
public class LHSize {
    private final float x;
    private final float y;
    private final int w;
    private final int h;

    public LHSize(float x, float y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
