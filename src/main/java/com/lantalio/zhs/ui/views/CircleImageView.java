/*
 * ImageView that draws its image clipped to a circle centred in the view, with anti-aliasing and
 * bitmap filtering on during the draw. init prepares the paint and draw filter and makes the
 * background transparent. onDraw builds the circular clip path on the first draw and then lets
 * ImageView draw inside it.
 */
package com.lantalio.zhs.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 重写ImageView为圆形的图片框
 */
public class CircleImageView extends ImageView {
    /**
     * Paint is configured in init, but onDraw never draws with it.
     */
    private Paint paint = null;
    private PaintFlagsDrawFilter pfdf = null;
    /**
     * Built lazily on the first onDraw, once the view has a size.
     */
    private Path path = null;

    public CircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageView(Context contex, AttributeSet attrs) {
        super(contex, attrs);
        init(contex, attrs);
    }

    public CircleImageView(Context contex, AttributeSet attrs, int defStyle) {
        super(contex, attrs, defStyle);
        init(contex, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 定义一个画笔
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        // Clears no flags and sets anti-alias and bitmap filtering for every draw call while
        // active.
        pfdf = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        // With a transparent background, nothing shows outside the circle.
        setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    /**
     * 重写onDraw方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // 圆形路径只创建一次
        if (path == null) {
            path = new Path();
            // The radius is half the shorter side: a 200x100 view gives centre (100, 50) and
            // radius 50.
            path.addCircle(width / 2f, height / 2f,
                    Math.min(width / 2f, height / 2f), Path.Direction.CCW);
            path.close();
        }
        // 通过DrawFilter开启抗锯齿和位图滤波
        int saveCount = canvas.save();
        canvas.setDrawFilter(pfdf);
        // 切割为圆形
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
