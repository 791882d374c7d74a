/*
 * The image position is computed from the view size, the bitmap size, the cut radius and the
 * accumulated drag offset. onDraw and clipImage both use this same calculation, so the saved
 * bitmap matches what the user sees inside the outline.
 */
package com.lantalio.zhs.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lantalio.zhs.utils.CutListener;

/**
 * 头像裁剪：图片铺在裁剪框下（可拖动），框外盖一层阴影，框线按 PathType 画（没设时为圆形）。
 * clipImage() 取出框内的图（框外的角用 cutFillColor 填），之后交给 CutListener。
 */
public class CutView extends View {
    public enum PathType {CIRCLE, RECT, ROUND_RECT}

    private Bitmap bitmap;
    private CutListener cutListener;
    private int shadeColor = 0x99000000;
    private int pathColor = Color.WHITE;
    private int cutFillColor = Color.WHITE;
    /**
     * Half the side of the square cut area, in pixels. clipImage outputs a bitmap of round(2 ×
     * this) on each side.
     */
    private float cutRadius = 150;
    private float pathWidth = 2;
    private float roundRectRadius;
    private PathEffect pathEffect;
    private PathType pathType;
    /**
     * Holds the total drag since the last setImageBitmap, plus the previous touch point used to
     * measure each step.
     */
    private float offsetX, offsetY, lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CutView(Context context) {
        super(context);
    }

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        offsetX = offsetY = 0;
        invalidate();
    }

    public void setCutListener(CutListener cutListener) {
        this.cutListener = cutListener;
    }

    /**
     * This setter and the style setters after it only store their value. The new value is used on
     * the next draw or the next clipImage call.
     */
    public void setShadeColor(int shadeColor) {
        this.shadeColor = shadeColor;
    }

    public void setPathColor(int pathColor) {
        this.pathColor = pathColor;
    }

    public void setCutRadius(float cutRadius) {
        this.cutRadius = cutRadius;
    }

    public void setPathEffect(PathEffect pathEffect) {
        this.pathEffect = pathEffect;
    }

    public void setPathWidth(float pathWidth) {
        this.pathWidth = pathWidth;
    }

    public void setCutFillColor(int cutFillColor) {
        this.cutFillColor = cutFillColor;
    }

    public void setPathType(PathType pathType) {
        this.pathType = pathType;
    }

    public void setRoundRectRadius(float roundRectRadius) {
        this.roundRectRadius = roundRectRadius;
    }

    /** 图片在视图中的位置：至少盖住裁剪框，尽量整张放下，居中后加上拖动的偏移 */
    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap == null) return matrix;
        // Example: a 1080×1920 view, a 2000×1000 bitmap and radius 150 give min(0.54, 1.92) = 0.54
        // against 300/1000 = 0.3, so the scale is 0.54. The second term keeps the bitmap's short
        // side at least 2 × radius.
        float scale = Math.max(Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()),
                2 * cutRadius / Math.min(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // Centres the scaled image, then shifts it by the drag offset. In the example it sits at x
        // 0, y (1920 − 540)/2 = 690.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2 + offsetX,
                (getHeight() - bitmap.getHeight() * scale) / 2 + offsetY);
        return matrix;
    }

    /** 裁剪框，以视图中心为中心 */
    private Path cutPath(float cx, float cy) {
        Path path = new Path();
        RectF rect = new RectF(cx - cutRadius, cy - cutRadius, cx + cutRadius, cy + cutRadius);
        // The rect spans the radius on each side of the centre, so RECT and ROUND_RECT share the
        // circle's bounds.
        if (pathType == PathType.RECT) {
            path.addRect(rect, Path.Direction.CW);
        } else if (pathType == PathType.ROUND_RECT) {
            path.addRoundRect(rect, roundRectRadius, roundRectRadius, Path.Direction.CW);
        } else {
            path.addCircle(cx, cy, cutRadius, Path.Direction.CW);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, imageMatrix(), null);
        Path path = cutPath(getWidth() / 2f, getHeight() / 2f);
        // clipOutPath limits the shade to the area outside the outline. save and restore lift that
        // clip before the outline is stroked.
        canvas.save();
        canvas.clipOutPath(path);
        canvas.drawColor(shadeColor);
        canvas.restore();
        // The shared paint is reset on every draw so that setter changes take effect.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pathColor);
        paint.setStrokeWidth(pathWidth);
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true on down is what lets the view receive the following move events.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds only the movement since the previous event, so the offset is the total
                // drag.
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 取出裁剪框里的图，下一轮主线程交给 CutListener */
    public void clipImage() {
        int size = Math.round(2 * cutRadius);
        final Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(cutFillColor);
        // Here the outline is built around (radius, radius), which is the centre of the output
        // bitmap.
        canvas.clipPath(cutPath(cutRadius, cutRadius));
        if (bitmap != null) {
            Matrix matrix = imageMatrix();
            // Shifts the on-screen matrix so the view centre lands on the output centre, copying
            // exactly what was inside the outline.
            matrix.postTranslate(cutRadius - getWidth() / 2f, cutRadius - getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (cutListener != null) cutListener.cutResultWithBitmap(out);
            }
        });
    }
}
