/*
 * Draws one circle with a given Paint. The constructor that takes a Paint starts the view
 * invisible, so the caller can reveal it later.
 */
package com.lantalio.zhs.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class WateRipple extends View {

    private Paint mPaint;

    public WateRipple(Context context, Paint paint) {
        super(context);
        if (paint == null) {
            mPaint = new Paint();
        } else {
            mPaint = paint;
        }
        setVisibility(INVISIBLE);
    }

    public WateRipple(Context context) {
        super(context);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is half the shorter side, centered at (cx, cx). For example, a 200x100 view
        // gives a radius-50 circle at (50, 50), touching the left edge.
        int cx = Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(cx, cx, cx, mPaint);
    }
}
