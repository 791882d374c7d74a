/*
 * Draws a progress ring of eight equal arc segments around the view's center, coloring the first
 * activityNum of them cyan and the rest white. onMeasure sizes the ring from the smaller side of
 * the view and centers it. draw walks the eight slots, and drawArc builds each segment as a path
 * from an outer and an inner arc. setActivityNum stores the count and triggers a redraw.
 */
package com.lantalio.zhs.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ScanLoadingView extends View {
    /**
     * These start values are used only until onMeasure replaces them.
     */
    public int circleX=360;
    public int circleY=650;
    public int r=300;
    public int d=r/2;
    /**
     * Corner rounding radius in pixels, where 0 gives segments with sharp corners.
     */
    public int round=0;
    public Path path=new Path();
    public Paint arcPaint;
    public Paint actPaint;
    public int activityNum=0;

    public ScanLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        arcPaint=new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(Color.WHITE);
        actPaint=new Paint();
        actPaint.setAntiAlias(true);
        actPaint.setColor(Color.parseColor("#15F2F2"));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sx=MeasureSpec.getSize(widthMeasureSpec);
        int sy=MeasureSpec.getSize(heightMeasureSpec);
        int x=sx;
        x=Math.min(x,sy);
        // On a 720 by 1300 view, x is 720, sr is 205, r is 288, the ring thickness d is 51, and
        // the center is (360, 650).
        int sr=(int)(x/3.5);
        r=(int)(x/2.5);
        d=sr/4;
        circleX=sx/2;
        circleY=sy/2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Slots are 45 degrees apart with a 32 degree sweep, which leaves a 13 degree gap. Slot 0
        // spans -83.5 to -51.5 degrees, where 0 points right and angles grow clockwise. A count of
        // 0 or less paints every segment white, and 8 or more paints every segment cyan.
        for(int i=0;i<8;i++){
            if (i<activityNum){
                drawArc(canvas,i*45-83.5f,32,actPaint);
            }else{
                drawArc(canvas,i*45-83.5f,32,arcPaint);
            }
        }
    }

    private void drawArc(Canvas canvas, float startAngle, float sweepAngle,Paint paint) {
        path.reset();
        // With round at 0, both offsets are 0, the corner circles have zero radius, and the path
        // is a plain ring sector between radii r - d and r. Otherwise the band is inset by round
        // at both radii, and circles of radius round sit at its four corners.
        float angle1= (float) (2*180*Math.sinh(((double) round /2)/(r-round))/Math.PI);
        float angle2= (float) (2*180*Math.sinh(((double) round /2)/(r-d+round))/Math.PI);
        float[] startPoint=calculatePointOnArc(circleX,circleY,r-round,startAngle+angle1);
        float[] endPoint=calculatePointOnArc(circleX,circleY,r-round,startAngle+sweepAngle-angle1);
        float[] startPoint2=calculatePointOnArc(circleX,circleY,r-d+round,startAngle+angle2);
        float[] endPoint2=calculatePointOnArc(circleX,circleY,r-d+round,startAngle+sweepAngle-angle2);
        RectF outRectF=getRectF(circleX,circleY,r-round);
        RectF innRectF=getRectF(circleX,circleY,r-d+round);
        // arcTo angles are in degrees, and the inner arc runs backwards so that the outline closes
        // into one band.
        path.arcTo(outRectF,startAngle,sweepAngle);
        path.arcTo(innRectF,startAngle+sweepAngle,-sweepAngle);
        path.close();
        outRectF=getRectF(circleX,circleY,r);
        innRectF=getRectF(circleX,circleY,r-d);
        path.arcTo(outRectF,startAngle+angle1,sweepAngle-angle1*2);
        path.arcTo(innRectF,startAngle+sweepAngle-angle2,-sweepAngle+angle2*2);

        path.addCircle(startPoint[0],startPoint[1],round, Path.Direction.CW);
        path.addCircle(endPoint[0],endPoint[1],round, Path.Direction.CW);
        path.addCircle(endPoint2[0],endPoint2[1],round, Path.Direction.CW);
        path.addCircle(startPoint2[0],startPoint2[1],round, Path.Direction.CW);
        path.close();
        canvas.drawPath(path, paint);
    }

    private float[] calculatePointOnArc(int circleCeX, int circleCeY, int circleRadius, float endAngle) {
        // 將角度轉換為弧度
        float[] point=new float[2];
        // With center (360, 650), radius 288 and an angle of 90, the result is (360, 938), because
        // screen y grows downward. Both coordinates are rounded to whole pixels.
        double endAngleRadian = endAngle * Math.PI / 180;

        //中心點加半徑 * 角度的弧度的sin , cos值 ,數學解法
        double pointX = Math.round(circleCeX + circleRadius * Math.cos(endAngleRadian));
        double pointY = Math.round(circleCeY + circleRadius * Math.sin(endAngleRadian));

        point[0]=(float) pointX;
        point[1]=(float) pointY;
        return point;
    }

    /**
     * Returns the bounding square of the circle, which is the oval bounds that Path.arcTo expects.
     */
    public RectF getRectF(int circleX,int circleY,int r){
        RectF rectF=new RectF();
        rectF.left=circleX-r;
        rectF.right=circleX+r;
        rectF.top=circleY-r;
        rectF.bottom=circleY+r;
        return  rectF;
    }

    public void setActivityNum(int activityNum) {
        this.activityNum = activityNum;
        // invalidate schedules a call to draw, so the new count appears on the next frame.
        invalidate();
    }
}
