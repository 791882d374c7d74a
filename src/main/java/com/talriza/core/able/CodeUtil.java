/*
 * Finds a decoded QR code in a camera frame, straightens and crops the image around it, and counts
 * small ring-shaped marks in the HSV mask below the code. serRes runs first. It accepts only
 * web-URL results containing Config.lizi, orders the three finder points, rotates the rendered
 * frame by the code's tilt and decodes it again. It then crops a region around the code into
 * mBitmap, and initBitmap narrows that crop to a rectangular contour above the code. decode_code
 * later takes the square below that crop to count marks, and scans pBitmap for marks outside the
 * code, which it reports to a PointCallback. The two methods pass work through the shared bitmap,
 * corner and length fields, so serRes must finish before decode_code reads them.
 */
package com.talriza.core.able;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.talriza.core.PointCallback;
import com.talriza.core.PointList;
import com.talriza.core.Result;
import com.talriza.core.zxing.BitmapLuminanceSource;
import com.talriza.core.zxing.CustomMultiFormatReader;
import com.google.zxing.BinaryBitmap;
import com.talriza.core.zxing.core.PlanarYUVLuminanceSource;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.velsadex.myutil.CollectionsUtil;
import com.velsadex.myutil.CommonData;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.NumUtil;
import com.velsadex.myutil.StringUtil;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.imgproc.Imgproc;

public class CodeUtil {
    /**
     * Finder corners from decoding pBitmap in pbitmapInite; getPoints needs all three, and
     * isPointInRect and isNear use them through x1..y4.
     */
    public ResultPoint bL;
    /**
     * Set by serRes and again by bitmapInite, so after a successful bitmapInite these hold
     * coordinates in the rotated or cropped image it decoded.
     */
    public ResultPoint bottomLeft;
    /**
     * left, top, qw and qh are copied from the luminance source in serRes and passed unchanged to
     * PointList in decode_code.
     */
    public int left;
    /**
     * Crop made by serRes and narrowed by initBitmap; decode_code reads it once, then recycles it
     * and sets it to null.
     */
    public volatile Bitmap mBitmap;
    /**
     * Unrotated frame rendered by the source; pbitmapInite decodes it and decode_code scans it
     * with getPoints before recycling it.
     */
    public volatile Bitmap pBitmap;
    public int qh;
    public int qw;
    public Result result;
    public ResultPoint tL;
    public ResultPoint tR;
    public int top;
    public ResultPoint topLeft;
    public ResultPoint topRight;
    public double x1;
    public double x2;
    public double x3;
    public double x4;
    public double y1;
    public double y2;
    public double y3;
    public double y4;
    /**
     * True when the crop width of 2.2 times the finder spacing fits in the rotated bitmap, false
     * when serRes falls back to one spacing.
     */
    public boolean isExpand = true;
    public String title = "";
    public String y_url = "";
    public int canDT = 0;
    /**
     * Distance derived from the finder points in bitmapInite; it scales the crop offsets in
     * serRes, the band test in initBitmap and the duplicate distance in getPoints3.
     */
    public double length = 0.0;
    /**
     * initBitmap sets this to the width of its crop, and decode_code resets it to mBitmap's width
     * before getPoints3 uses it as an x limit.
     */
    public double Contour_length = 0.0;
    public double plength = 0.0;
    /**
     * OpenCV hue spans 0..180 for 8-bit images, so these bounds accept any hue with saturation up
     * to 42.5 and value up to 237.5.
     */
    public double iLowH3 = 0.0;
    public double iHighH3 = 180.0;
    public double iLowS3 = 0.0;
    public double iHighS3 = 42.5;
    public double iLowV3 = 0.0;
    public double iHighV3 = 237.5;
    /**
     * Holds two entries per kept contour, top-left then bottom-right of its bounding box, so entry
     * i belongs to rectangle i / 2.
     */
    public List<Point> Contour_points = new ArrayList<>();

    /**
     * Only the title is set; every other field keeps its initializer until serRes runs.
     */
    public CodeUtil(String t) {
        title = t;
    }

    private void cropImage(Bitmap mBitmap) {
    }

    /**
     * Keeps contours of at least one thousandth of the image area that also enclose a child
     * contour. A 600x800 image gives a limit of 480 pixels. It returns corner pairs, rotated
     * rectangles and contours in matching order.
     */
    private MyInfo getContour(Mat src) {

        List<Point> mc = new ArrayList<Point>();
        List<RotatedRect> minRect = new ArrayList<RotatedRect>();
        List<MatOfPoint> contours_temp = new ArrayList<MatOfPoint>();
        List<MatOfPoint> target_contours = new ArrayList<MatOfPoint>();
        // findContours replaces this placeholder with one row of four values per contour.
        Mat hierarchy = Mat.zeros(new Size(1.0, 1.0), CvType.CV_8UC1);
        Imgproc.findContours(src, contours_temp, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_TC89_L1);
        // Only the size of this empty image is read, as the reference area for the size filter.
        Mat drawing = Mat.zeros(new Size(src.width(), src.height()), CvType.CV_8UC3);
        for (int i = 0; i < contours_temp.size(); i++) {
            // 过滤掉小的轮廓
            double dArea = Imgproc.contourArea(contours_temp.get(i));
            if (dArea < drawing.size().area() / 1000) {
                continue;
            }

            // 没有子轮廓的不要
            double[] val = hierarchy.get(0, i);
            // Each hierarchy entry is next, previous, first child, parent; val[2] == -1 means the
            // contour encloses nothing.
            if (val == null || (val.length <= 3) || (val[2] == -1)) {
                continue;
            }
            MatOfPoint target = contours_temp.get(i);
            MatOfPoint2f contour2f = new MatOfPoint2f(target.toArray());
            RotatedRect box = Imgproc.minAreaRect(contour2f);
            Rect bounds = box.boundingRect();
            Point[] vertices = new Point[4];
            box.points(vertices);
            // 每个轮廓依次存入外接矩形的左上角和右下角
            mc.add(bounds.tl());
            mc.add(bounds.br());
            minRect.add(box);
            target_contours.add(target);
        }
        MyInfo myInfo = new MyInfo(mc, minRect, target_contours);
        return myInfo;
    }

    /**
     * Returns the unsigned angle at (fromXa, fromYa) between the rays to (toXa, toYa) and (x, y),
     * from the dot product divided by both lengths and then acos. Example: origin (0,0), (1,1) and
     * (1,0) give dot 1, lengths product 1.414, cos 0.707, so 45 degrees. A zero-length ray gives
     * 0/0, which is NaN.
     */
    private float getDegree(double fromXa, double fromYa, double toXa, double toYa, double x, double y) {
        double fromX = toXa - fromXa;
        double fromY = toYa - fromYa;
        double toX = x - fromXa;
        double toY = y - fromYa;
        double dot = fromX * toX + fromY * toY;
        double cos = dot / Math.sqrt((fromX * fromX + fromY * fromY) * (toX * toX + toY * toY));
        double radian = Math.acos(cos);
        //返回的是两边的夹角，不区分方向
        return (float) Math.toDegrees(radian);
    }

    /**
     * Returns a rotated copy and recycles the input only after the copy is made. It returns null
     * for a null or recycled input, a zero size, a NaN angle or OutOfMemoryError. The output is
     * sized to hold the whole rotated image.
     */
    private Bitmap rotateBitmap(Bitmap mBitmap, float angle) {
        Bitmap bit = null;
        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        try {
            int orgHeight = mBitmap.getHeight();
            int orgWidth = mBitmap.getWidth();
            // Float.compare treats NaN as equal to NaN, so this test is how a NaN angle from
            // getDegree is caught.
            if (orgWidth <= 0 || orgHeight <= 0 || Float.compare(angle, Float.NaN) == 0) {
                bit = null;
            } else {
                Matrix m = new Matrix();
                m.postRotate(angle);
                bit = Bitmap.createBitmap(mBitmap, 0, 0, orgWidth, orgHeight, m, true);
                mBitmap.recycle();
                // get() is called while bit still holds the bitmap strongly, so it returns that
                // same bitmap.
                SoftReference<Bitmap> r = new SoftReference<Bitmap>(bit);
                bit = r.get();
            }
        } catch (OutOfMemoryError e) {
            bit = null;
        }
        return bit;
    }

    /**
     * Decodes the bitmap with a global-histogram binarizer, then retries with a hybrid one. It
     * orders the points into topLeft, topRight and bottomLeft and derives length. It throws when
     * both tries yield null, and it reads pt[0] to pt[2], so the result must carry three points.
     * The class-wide lock serializes every instance's use of the shared reader here.
     */
    private void bitmapInite(Bitmap mBitmap) throws Exception {
        synchronized (CodeUtil.class) {
            BitmapLuminanceSource bitSrc = new BitmapLuminanceSource(mBitmap);
            com.google.zxing.Result r = null;
            BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(bitSrc));
            r = CustomMultiFormatReader.getInstance().decode(bitmap);
            if (r == null) {
                BinaryBitmap bm = new BinaryBitmap(new HybridBinarizer(bitSrc));
                r = CustomMultiFormatReader.getInstance().decode(bm);
            }
            if (r == null) {
                throw new Exception();
            }
            ResultPoint[] pt = r.getResultPoints();
            // pt[1] is taken as the corner. If it is extreme in x, the other two are split by y,
            // otherwise by x when it is extreme in y. Example: pt[1] (100,100), pt[0] (50,300),
            // pt[2] (50,20) gives topRight pt[0] and bottomLeft pt[2]. If pt[1] is extreme in
            // neither axis, no branch runs and topRight and bottomLeft keep their earlier values.
            topLeft = pt[1];
            if (topLeft.getX() >= pt[0].getX() && topLeft.getX() >= pt[2].getX()) {//x顶点
                if (pt[0].getY() > pt[2].getY()) {
                    topRight = pt[0];
                    bottomLeft = pt[2];
                } else {
                    topRight = pt[2];
                    bottomLeft = pt[0];
                }
            } else if (topLeft.getX() <= pt[0].getX() && topLeft.getX() <= pt[2].getX()) {//x顶点
                if (pt[0].getY() > pt[2].getY()) {
                    topRight = pt[2];
                    bottomLeft = pt[0];
                } else {
                    topRight = pt[0];
                    bottomLeft = pt[2];
                }
            } else if (topLeft.getY() >= pt[0].getY() && topLeft.getY() >= pt[2].getY()) {//y顶点
                if (pt[0].getX() > pt[2].getX()) {
                    topRight = pt[2];
                    bottomLeft = pt[0];
                } else {
                    topRight = pt[0];
                    bottomLeft = pt[2];
                }
            } else if (topLeft.getY() <= pt[0].getY() && topLeft.getY() <= pt[2].getY()) {//y顶点
                if (pt[0].getX() > pt[2].getX()) {
                    topRight = pt[0];
                    bottomLeft = pt[2];
                } else {
                    topRight = pt[2];
                    bottomLeft = pt[0];
                }
            }
            // Combines the x gap between topLeft and bottomLeft with the y gap between topRight
            // and bottomLeft. Example: topLeft (100,100), bottomLeft (100,300), topRight (300,100)
            // give gaps 0 and 200, so length 200.
            length = Math.sqrt(Math.pow(Math.abs(topLeft.getX() - bottomLeft.getX()), 2)
                    + Math.pow(Math.abs(topRight.getY() - bottomLeft.getY()), 2));

        }
    }

    /**
     * Decodes the crop again to get its own finder corners, binarizes it and finds the contour
     * that sits above the code and spans topRight. It crops from that contour's upper-left vertex,
     * as wide as its top edge, down to the bottom. Both the input and the gray copy are recycled.
     * Decode failures propagate to serRes.
     */
    private Bitmap initBitmap(Bitmap bitmapNew) throws Exception {
        if (bitmapNew == null || bitmapNew.isRecycled()) {
            return null;
        }
        // The mutable copy receives the gray pixels for decoding, while src is thresholded
        // afterwards, so decoding sees gray levels rather than the binary image.
        Bitmap grayNew = bitmapNew.copy(Bitmap.Config.ARGB_8888, true);
        Mat src = new Mat(bitmapNew.getHeight(), bitmapNew.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bitmapNew, src);
        Imgproc.cvtColor(src, src, Imgproc.COLOR_RGB2GRAY);
        Utils.matToBitmap(src, grayNew);
        bitmapInite(grayNew);
        // 二值化
        Imgproc.threshold(src, src, 0.0, 255.0, Imgproc.THRESH_OTSU);
        MyInfo myInfo = getContour(src);
        Contour_points = myInfo.getPoints();
        // 找出位于二维码上方、横跨右上定位点的矩形轮廓
        int j = 0;
        for (int i = 0; i < Contour_points.size(); i += 2) {
            Point rectTopLeft = Contour_points.get(i);
            Point rectBottomRight = Contour_points.get(i + 1);
            // The box must start left of both topLeft and topRight and end right of topRight. Its
            // top edge must be 0.3 to 0.5 of length above topLeft. With length 200 that band is 60
            // to 100 pixels above.
            if (topLeft.getX() > rectTopLeft.x && topRight.getX() > rectTopLeft.x
                    && topRight.getX() < rectBottomRight.x && topLeft.getY() > rectTopLeft.y
                    && Math.abs(topLeft.getY() - rectTopLeft.y) < length / 2.0
                    && Math.abs(topLeft.getY() - rectTopLeft.y) > length * 3.0 / 10.0) {
                j = i;
            }
        }
        List<RotatedRect> rotatedRectList = myInfo.getRect();
        float angle = 0.0f;
        double start_point_x = 0.0;
        double start_point_y = 0.0;
        // With no rectangles, the start stays (0,0) and Contour_length keeps its earlier value, so
        // the crop width comes from that value.
        if (rotatedRectList.size() > 0) {
            RotatedRect rect = rotatedRectList.get(j / 2);
            Point y_target = new Point(0.0, 0.0);
            Point y_target1 = new Point(0.0, 0.0);
            // The 999 starting x only gets replaced by vertices with x below 999.
            Point x_target = new Point(999.0, 999.0);
            Point x_target1 = new Point(999.0, 999.0);
            Point[] vertices = new Point[4];
            rect.points(vertices);
            // 最右与最左的顶点
            for (int i = 0; i < 4; i++) {
                Point target = vertices[i];
                if (y_target.x < target.x) {
                    y_target = target;
                }
                if (x_target.x > target.x) {
                    x_target = target;
                }
            }
            // 次右与次左的顶点
            for (int i = 0; i < 4; i++) {
                Point target = vertices[i];
                if (x_target1.x > target.x && !target.equals(x_target)) {
                    x_target1 = target;
                }
                if (y_target1.x < target.x && !target.equals(y_target)) {
                    y_target1 = target;
                }
            }
            // 以上方的左侧顶点为起点，上边长作为裁剪宽度
            if (x_target.y > x_target1.y) {
                if (y_target.y > y_target1.y) {
                    Contour_length = Math.sqrt(Math.pow(Math.abs(x_target1.x - y_target1.x), 2)
                            + Math.pow(Math.abs(x_target1.y - y_target1.y), 2));
                    start_point_x = x_target1.x;
                    start_point_y = x_target1.y;
                } else {
                    Contour_length = Math.sqrt(Math.pow(Math.abs(x_target1.x - y_target.x), 2)
                            + Math.pow(Math.abs(x_target1.y - y_target.y), 2));
                    start_point_x = x_target1.x;
                    start_point_y = x_target1.y;
                }
            } else if (y_target.y > y_target1.y) {
                Contour_length = Math.sqrt(Math.pow(Math.abs(x_target.x - y_target1.x), 2)
                        + Math.pow(Math.abs(x_target.y - y_target1.y), 2));
                start_point_x = x_target.x;
                start_point_y = x_target.y;
            } else {
                Contour_length = Math.sqrt(Math.pow(Math.abs(x_target.x - y_target.x), 2)
                        + Math.pow(Math.abs(x_target.y - y_target.y), 2));
                start_point_x = x_target.x;
                start_point_y = x_target.y;
            }
        }
        int showWid = (int) Contour_length;
        // Takes every row from the start point to the bottom; getPixels throws if this region
        // leaves the bitmap.
        int showHig = (int) (bitmapNew.getHeight() - start_point_y);
        int pixel[] = new int[showWid * showHig];
        bitmapNew.getPixels(pixel, 0, showWid, (int) start_point_x, (int) start_point_y, showWid, showHig);
        Bitmap bitmap = Bitmap.createBitmap(showWid, showHig, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixel, 0, showWid, 0, 0, showWid, showHig);
        // The angle stays 0, so this only copies the crop and recycles the unrotated one.
        bitmap = rotateBitmap(bitmap, angle);
        grayNew.recycle();
        bitmapNew.recycle();
        return bitmap;
    }

    private void getRatationedImg(Mat src, Point center, double angle, Bitmap bitmap) {
        Mat ratationedImg = new Mat(src.rows(), src.cols(), CvType.CV_8UC1);
        ratationedImg.setTo(new Scalar(0.0, 0.0, 0.0));
        Mat rotationMatrix = Imgproc.getRotationMatrix2D(center, angle, 1.0);
        Imgproc.warpAffine(src, ratationedImg, rotationMatrix, src.size(), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(0.0));
        Utils.matToBitmap(ratationedImg, bitmap);
    }

    /**
     * Clears the previous bitmaps, then continues only for web URLs containing Config.lizi. It
     * orders the finder points, rotates the rendered frame by the code's tilt and re-decodes both
     * bitmaps. It then crops around the code into mBitmap, and any exception leaves mBitmap null.
     */
    public void serRes(PlanarYUVLuminanceSource bitSrc, com.google.zxing.Result r, Result res) {
        // Dropping the earlier crop first means decode_code sees null when this call exits early
        // or fails.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (pBitmap != null && !pBitmap.isRecycled()) {
            pBitmap.recycle();
            pBitmap = null;
        }
        y_url = r.getText();
        if (!StringUtil.isWebUrl(y_url) || !StringUtil.isContain(y_url, Config.lizi)) {
            return;
        }
        ResultPoint[] pt = r.getResultPoints();
        result = res;
        CommonData.setCode(y_url);
        if (pt != null) {
            if (pt.length > 2) {
                // Same ordering as bitmapInite, applied to the points of the frame decoded by the
                // caller.
                topLeft = pt[1];
                if (topLeft.getX() >= pt[0].getX() && topLeft.getX() >= pt[2].getX()) {//x顶点
                    if (pt[0].getY() > pt[2].getY()) {
                        topRight = pt[0];
                        bottomLeft = pt[2];
                    } else {
                        topRight = pt[2];
                        bottomLeft = pt[0];
                    }
                } else if (topLeft.getX() <= pt[0].getX() && topLeft.getX() <= pt[2].getX()) {//x顶点
                    if (pt[0].getY() > pt[2].getY()) {
                        topRight = pt[2];
                        bottomLeft = pt[0];
                    } else {
                        topRight = pt[0];
                        bottomLeft = pt[2];
                    }
                } else if (topLeft.getY() >= pt[0].getY() && topLeft.getY() >= pt[2].getY()) {//y顶点
                    if (pt[0].getX() > pt[2].getX()) {
                        topRight = pt[2];
                        bottomLeft = pt[0];
                    } else {
                        topRight = pt[0];
                        bottomLeft = pt[2];
                    }
                } else if (topLeft.getY() <= pt[0].getY() && topLeft.getY() <= pt[2].getY()) {//y顶点
                    if (pt[0].getX() > pt[2].getX()) {
                        topRight = pt[0];
                        bottomLeft = pt[2];
                    } else {
                        topRight = pt[2];
                        bottomLeft = pt[0];
                    }
                }
                if (topLeft == null || topRight == null || bottomLeft == null)
                    return;
                // Measures the top edge against the horizontal through topLeft, then maps it to
                // 0..360 by where bottomLeft and topRight lie. Example: topLeft (100,100),
                // topRight (200,150), bottomLeft (75,200) give 26.6, then 360 - 26.6 = 333.4. When
                // topRight.x equals topLeft.x, the angle is NaN and rotateBitmap returns null.
                float degree = getDegree(topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), topRight.getX(), topLeft.getY());
                if (bottomLeft.getX() > topLeft.getX()) {
                    if (topLeft.getX() > topRight.getX()) {
                        degree = 180 - degree;
                    }
                } else {
                    if (topLeft.getX() > topRight.getX()) {
                        degree = degree + 180;
                    } else {
                        degree = 360 - degree;
                    }
                }
                Bitmap bitmapOld = bitSrc.renderBitmap();
                if (bitmapOld == null || bitmapOld.isRecycled()) {
                    return;
                } else {
                    // pBitmap stays unrotated, so tL, tR and bL from pbitmapInite are in its own
                    // frame.
                    pBitmap = bitSrc.renderPBitmap();
                    bitmapOld = rotateBitmap(bitmapOld, degree);
                    if (bitmapOld == null || bitmapOld.isRecycled()) {
                        return;
                    }
                    try {
                        // pbitmapInite must succeed before the crop. bitmapInite then overwrites
                        // topLeft, topRight, bottomLeft and length in the rotated frame that the
                        // crop math below uses.
                        pbitmapInite(pBitmap);
                        bitmapInite(bitmapOld);
                        int startY = (int) (topLeft.getY() - (0.5 * length));
                        int wid = bitmapOld.getWidth();
                        int hig = bitmapOld.getHeight();
                        left = bitSrc.getLeft();
                        top = bitSrc.getTop();
                        qw = bitSrc.getW();
                        qh = bitSrc.getH();
                        // The crop is 2.2 times the horizontal finder spacing. Example: spacing
                        // 200 gives 440; if the bitmap is only 400 wide, it falls back to 200 and
                        // isExpand becomes false.
                        int showWid = (int) (2.2f * (topRight.getX() - topLeft.getX()));
                        if (showWid > wid) {
                            showWid = (int) (topRight.getX() - topLeft.getX());
                            isExpand = false;
                        } else {
                            isExpand = true;
                        }
                        // The height is three widths, clipped at the bitmap's bottom edge.
                        int showHig = (int) (3.0f * showWid);
                        if (showHig + startY > hig) {
                            showHig = hig - startY;
                        }
                        int pixel[] = new int[showWid * showHig];
                        // The crop starts 0.65 length left of topLeft and is moved to x 0 if it
                        // would pass the right edge. Example: topLeft.x 300, length 200 gives 170.
                        // A negative start makes getPixels throw, which the catch handles.
                        int newStartX = (int) (topLeft.getX() - 0.65f * length);
                        int newStartY = startY;
                        if (newStartX + showWid > wid) {
                            newStartX = 0;
                        }
                        if (newStartY + showHig > hig) {
                            newStartY = 0;
                        }
                        bitmapOld.getPixels(pixel, 0, showWid, newStartX, newStartY, showWid,
                                showHig);
                        mBitmap = Bitmap.createBitmap(showWid, showHig, Bitmap.Config.ARGB_8888);// 创建BITMAP

                        mBitmap.setPixels(pixel, 0, showWid, 0, 0, showWid, showHig);
                        // initBitmap recycles this crop and returns a narrower one, which then
                        // becomes mBitmap.
                        mBitmap = initBitmap(mBitmap);
                    } catch (Exception e) {
                        if (mBitmap != null) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                    } finally {
                        // The rotated frame is recycled on every path once the try block ends.
                        bitmapOld.recycle();
                    }
                }
            }
        }
    }

    /**
     * Same decode and corner ordering as bitmapInite, but it writes tL, tR and bL, leaves length
     * alone and takes no lock.
     */
    private void pbitmapInite(Bitmap mBitmap) throws Exception {
        BitmapLuminanceSource bitSrc = new BitmapLuminanceSource(mBitmap);
        com.google.zxing.Result r = null;
        BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(bitSrc));
        r = CustomMultiFormatReader.getInstance().decode(bitmap);
        if (r == null) {
            BinaryBitmap bm = new BinaryBitmap(new HybridBinarizer(bitSrc));
            r = CustomMultiFormatReader.getInstance().decode(bm);
        }
        if (r == null) {
            throw new Exception();
        }
        ResultPoint[] pt = r.getResultPoints();
        tL = pt[1];
        if (tL.getX() >= pt[0].getX() && tL.getX() >= pt[2].getX()) {//x顶点
            if (pt[0].getY() > pt[2].getY()) {
                tR = pt[0];
                bL = pt[2];
            } else {
                tR = pt[2];
                bL = pt[0];
            }
        } else if (tL.getX() <= pt[0].getX() && tL.getX() <= pt[2].getX()) {//x顶点
            if (pt[0].getY() > pt[2].getY()) {
                tR = pt[2];
                bL = pt[0];
            } else {
                tR = pt[0];
                bL = pt[2];
            }
        } else if (tL.getY() >= pt[0].getY() && tL.getY() >= pt[2].getY()) {//y顶点
            if (pt[0].getX() > pt[2].getX()) {
                tR = pt[2];
                bL = pt[0];
            } else {
                tR = pt[0];
                bL = pt[2];
            }
        } else if (tL.getY() <= pt[0].getY() && tL.getY() <= pt[2].getY()) {//y顶点
            if (pt[0].getX() > pt[2].getX()) {
                tR = pt[0];
                bL = pt[2];
            } else {
                tR = pt[2];
                bL = pt[0];
            }
        }
    }

    /**
     * Looks for contours whose area lies between one 6500th and one thousandth of the mask area,
     * for example 47 to 307 pixels in 640x480. It drops any whose bounding-box corner lies inside
     * the code or within dis of its sides, and returns the remaining rotated-rect centres. Without
     * tL, tR and bL it returns an empty list.
     */
    private List<Point> getPoints(Mat r) {
        List<Point> pointList = new ArrayList<Point>();
        if (tR == null || tL == null || bL == null) {
            return pointList;
        }
        Bitmap maskBitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        int wid = maskBitmap.getWidth();
        int hig = maskBitmap.getHeight();
        int[] pixel_show = new int[wid
                * hig];
        Utils.matToBitmap(r, maskBitmap);
        maskBitmap.getPixels(pixel_show, 0, wid, 0, 0, wid, hig);
        Mat org = new Mat(maskBitmap.getHeight(), maskBitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(maskBitmap, org);
        List<MatOfPoint> contours_temp = new ArrayList<MatOfPoint>();
        Mat hierarchy = Mat.zeros(new Size(1.0, 1.0), CvType.CV_8UC1);
        Imgproc.findContours(r, contours_temp, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_TC89_L1);
        Mat drawing = Mat.zeros(new Size(r.width(), r.height()), CvType.CV_8UC3);
        Imgproc.cvtColor(org, org, Imgproc.COLOR_RGBA2RGB);
        int t_contour_size = contours_temp.size();
        // The margin is 10% of the diagonal of a square with side getQrLeng. Example: 200 gives
        // sqrt(80000) = 282.8, then 28.
        int qrw = result.getQrLeng();
        int dis = (int) (0.1f * Math.sqrt(qrw * qrw * 2));

        x1 = tL.getX();
        y1 = tL.getY();
        x2 = tR.getX();
        y2 = tR.getY();
        x3 = bL.getX();
        y3 = bL.getY();
        // 由三个定位点推出第四个角
        x4 = x2 + x3 - x1;
        y4 = y2 + y3 - y1;
        for (int i = 0; i < t_contour_size; i++) {
            MatOfPoint target = contours_temp.get(i);
            MatOfPoint2f contour2f = new MatOfPoint2f(target.toArray());
            RotatedRect box = Imgproc.minAreaRect(contour2f);
            Point vertices[] = new Point[4];
            box.points(vertices);
            Rect bounds = box.boundingRect();

            double dArea = Imgproc.contourArea(contours_temp.get(i));
            if (dArea > drawing.size().area() / 1000) {
                continue;
            }
            if (dArea < drawing.size().area() / 6500) {
                continue;
            }
            Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(0, 255, 0), 1);
            Imgproc.rectangle(org, new Point(x1 - 5.0, y1 - 5.0), new Point(x1 + 5.0, y1 + 5.0), new Scalar(0, 255, 0), 1);
            Imgproc.rectangle(org, new Point(x2 - 5.0, y2 - 5.0), new Point(x2 + 5.0, y2 + 5.0), new Scalar(0, 255, 0), 1);
            Imgproc.rectangle(org, new Point(x3 - 5.0, y3 - 5.0), new Point(x3 + 5.0, y3 + 5.0), new Scalar(0, 255, 0), 1);
            // A box with any corner strictly inside the code quadrilateral is treated as part of
            // the code.
            if (isPointInRect((int) bounds.tl().x, (int) bounds.tl().y) || isPointInRect((int) bounds.br().x, (int) bounds.br().y)
                    || isPointInRect((int) bounds.tl().x, (int) bounds.br().y) || isPointInRect((int) bounds.br().x, (int) bounds.tl().y)) {
                continue;
            }
            if (isNear((int) bounds.tl().x, (int) bounds.tl().y, dis) || isNear((int) bounds.br().x, (int) bounds.br().y, dis)
                    || isNear((int) bounds.tl().x, (int) bounds.br().y, dis) || isNear((int) bounds.br().x, (int) bounds.tl().y, dis)) {
                continue;
            }

            Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(255, 0, 0), 2);

            pointList.add(box.center);
        }
        Utils.matToBitmap(org, maskBitmap);
        maskBitmap.recycle();
        return pointList;
    }

    /**
     * Counts mask pixels first and returns an empty list when black pixels outnumber white. It
     * then keeps contours of one 2000th to one 130th of the area, for example 45 to 692 in
     * 300x300, whose centre pixel is black. When the image has more than 8 contours, shape, edge
     * and spacing checks also apply.
     */
    private List<Point> getPoints3(Mat r) {
        int h, w;
        canDT = 0;
        int blackCount = 0;
        int beginHeightIndex = -1;

        int whiteCount = 0;
        Bitmap maskBitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
        int wid = maskBitmap.getWidth();
        int hig = maskBitmap.getHeight();
        int[] pixel_show = new int[wid
                * hig];
        Utils.matToBitmap(r, maskBitmap);
        maskBitmap.getPixels(pixel_show, 0, wid, 0, 0, wid, hig);
        // beginHeightIndex never changes, so every row from the bottom up to row 1 is counted; row
        // 0 is skipped.
        for (h = hig - 1; h > 0 && beginHeightIndex == -1; h--) {
            for (w = 0; w < wid; w++) {
                // Mask value 0 becomes opaque Color.BLACK in the bitmap, so black marks pixels
                // outside the HSV range.
                if (pixel_show[h * wid + w] == Color.BLACK) { //黑色
                    blackCount++;
                } else {
                    whiteCount++;
                }
            }
        }
        List<Point> alterList = new ArrayList<Point>();
        if (blackCount > 0) {

            // Integer division gives 0 only when white < black. Example: 300 white and 400 black
            // return an empty list.
            if ((whiteCount / blackCount) < 1) {

                return alterList;
            }
        }

        Mat org = new Mat(maskBitmap.getHeight(), maskBitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(maskBitmap, org);
        List<MatOfPoint> contours_temp = new ArrayList<MatOfPoint>();
        Mat hierarchy = Mat.zeros(new Size(1.0, 1.0), CvType.CV_8UC1);
        Imgproc.findContours(r, contours_temp, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_TC89_L1);
        Mat drawing = Mat.zeros(new Size(r.width(), r.height()), CvType.CV_8UC3);
        Imgproc.cvtColor(org, org, Imgproc.COLOR_RGBA2RGB);
        int t_contour_size = contours_temp.size();

        // Example: wid 700 gives leftX 200 and topY about 127. Centres above row 127 that are left of
        // 200 or right of 500 are skipped.
        double leftX = wid / 3.5f;
        double topY = wid / 5.5f;

        for (int i = 0; i < t_contour_size; i++) {
            MatOfPoint target = contours_temp.get(i);
            MatOfPoint2f contour2f = new MatOfPoint2f(target.toArray());
            RotatedRect box = Imgproc.minAreaRect(contour2f);
            Point vertices[] = new Point[4];
            box.points(vertices);
            Rect bounds = box.boundingRect();

            //按轮廓面积过滤
            double dArea = Imgproc.contourArea(contours_temp.get(i));
            if (dArea > drawing.size().area() / 2) {
                continue;
            }
            if (dArea > drawing.size().area() / 130) {
                continue;
            }
            if (dArea < drawing.size().area() / 2000) {
                continue;
            }

            Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(255, 0, 0), 2);

            // findContours traces in-range regions, so requiring a black centre keeps rings around
            // an out-of-range centre and rejects filled blobs.
            int center_X = (int) box.center.x;
            int center_Y = (int) box.center.y;
            // 跳过顶部左右两侧区域
            if (topY > center_Y && (leftX > center_X || center_X > leftX * 2.5)) {
                Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(0, 0, 255), 2);
                continue;
            }

            // The total counts every contour found, before any filtering.
            if (t_contour_size > 8) {

                double cw = bounds.br().x - bounds.tl().x;
                double ch = bounds.br().y - bounds.tl().y;
                // Example: Contour_length 600 rejects boxes 100 or more wide. Boxes touching the
                // top or left border, reaching x 600, or with a width-to-height ratio past 1.5
                // either way are also rejected.
                if (cw >= Contour_length / 6) {
                    continue;
                }
                if (bounds.br().x >= Contour_length) {
                    continue;
                }
                if (bounds.tl().x <= 0 || bounds.tl().y <= 0) {
                    continue;
                }
                if (cw / ch > 1.5) {
                    continue;
                }
                if (ch / cw > 1.5) {
                    continue;
                }

                boolean can_add = pixel_show[center_Y * wid + center_X] == Color.BLACK;
                for (int j = 0; j < alterList.size(); j++) {
                    Point exist1 = alterList.get(j);
                    // Each candidate needs a black centre. Later candidates are also rejected if
                    // they lie closer than length / 150 to an earlier centre.
                    if (NumUtil.getDistance((int) exist1.x, (int) exist1.y, center_X, center_Y) < length / 150
                            || pixel_show[center_Y * wid + center_X] != Color.BLACK) {
                        can_add = false;
                        break;
                    }
                }
                if (can_add) {
                    Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(0, 255, 0), 1);
                    alterList.add(box.center);
                }
            } else {

                // With few contours, only the black centre and a top edge below row 0 are checked.
                if (pixel_show[center_Y * wid + center_X] == Color.BLACK) {

                    if (bounds.tl().y > 0) {
                        Imgproc.rectangle(org, bounds.tl(), bounds.br(), new Scalar(0, 255, 0), 2);
                        alterList.add(box.center);
                    }

                }
            }

        }

        Utils.matToBitmap(org, maskBitmap);
        maskBitmap.recycle();
        return alterList;
    }

    /**
     * Returns true without processing when y_url contains Config.tts, mBitmap is null or
     * Config.isUsed is false. Otherwise it counts marks in the square below the crop and reports
     * marks found in pBitmap to the listener. It returns true only for 7 to 9 marks. Synchronized
     * so two calls cannot consume the same bitmaps.
     */
    public synchronized boolean decode_code(PointCallback listener) {
        if (StringUtil.isContain(y_url, Config.tts)) {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            if (pBitmap != null) {
                pBitmap.recycle();
                pBitmap = null;
            }
            return true;
        }
        if (mBitmap == null) {
            if (pBitmap != null) {
                pBitmap.recycle();
                pBitmap = null;
            }
            return true;
        }
        if (!Config.isUsed) {
            return true;
        }
        // The listener is held weakly and is called only if it is still reachable when the points
        // are ready.
        final WeakReference<PointCallback> call = new WeakReference<>(listener);

        int showWid = mBitmap.getWidth();
        int hig = mBitmap.getHeight();
        // getPoints3 uses this as the x limit and as the width for its size test.
        Contour_length = showWid;
        // 取起点下移一个宽度、高度等于宽度的区域
        int newStartY = (int) (1.0f * showWid);
        int showHig = (int) (1.0f * showWid);
        if (showHig + newStartY > hig) {
            showHig = hig - newStartY;
        }
        if (showWid > 0 && showHig > 0) {
            int pixel[] = new int[showWid * showHig];
            mBitmap.getPixels(pixel, 0, showWid, 0, newStartY, showWid, showHig);
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            Bitmap newBitmap = Bitmap.createBitmap(showWid, showHig, Bitmap.Config.ARGB_8888);
            newBitmap.setPixels(pixel, 0, showWid, 0, 0, showWid, showHig);

            Mat src1 = new Mat(newBitmap.getHeight(), newBitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(newBitmap, src1);
            Mat src2 = new Mat();
            Imgproc.cvtColor(src1, src2, Imgproc.COLOR_RGBA2RGB);

            //获取二维码图片中的星点信息
            Imgproc.cvtColor(src2, src2, Imgproc.COLOR_RGB2HSV);
            //1、高斯模糊滤波
            Size size = new Size(3.0, 3.0);
            // Blur, range mask, then an opening to remove specks and a closing to fill small gaps,
            // so getPoints3 sees whole shapes.
            Imgproc.GaussianBlur(src2, src2, size, 0.0, 0.0);


            //2、提取星点信息
            Mat lower_res = new Mat();
            Scalar scalarLower = new Scalar(iLowH3, iLowS3, iLowV3);
            Scalar scalarUpper = new Scalar(iHighH3, iHighS3, iHighV3);
            Core.inRange(src2, scalarLower, scalarUpper, lower_res);

            //3、开运算与闭运算
            Mat element = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(3.0, 3.0));
            Imgproc.morphologyEx(lower_res, lower_res, Imgproc.MORPH_OPEN, element);
            Imgproc.morphologyEx(lower_res, lower_res, Imgproc.MORPH_CLOSE, element);

            //4、获取坐标
            List<Point> starPoints = getPoints3(lower_res);
            newBitmap.recycle();

            int starPointCount = starPoints.size();
            List<Point> synList = Collections.synchronizedList(new ArrayList<Point>());
            List<Integer> xlist = new ArrayList<Integer>();
            for (Point p : starPoints) {
                // Positions are stored as a truncated percent of the width. Example: x 75 in width
                // 200 gives 37.
                final int per = (int) ((p.x / showWid) * 100);
                xlist.add(per);
            }

            //求摆放位置
            Mat org = new Mat(pBitmap.getHeight(), pBitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(pBitmap, org);
            Mat orghsv = new Mat();
            Imgproc.cvtColor(org, orghsv, Imgproc.COLOR_RGBA2RGB);

            //获取二维码图片中的星点信息
            Imgproc.cvtColor(orghsv, orghsv, Imgproc.COLOR_RGB2HSV);
            //1、高斯模糊滤波
            Imgproc.GaussianBlur(orghsv, orghsv, size, 0.0, 0.0);


            //2、提取星点信息
            Mat lower_res2 = new Mat();
            Core.inRange(orghsv, scalarLower, scalarUpper, lower_res2);
            //3、开运算与闭运算
            Imgproc.morphologyEx(lower_res2, lower_res2, Imgproc.MORPH_OPEN, element);
            Imgproc.morphologyEx(lower_res2, lower_res2, Imgproc.MORPH_CLOSE, element);

            List<Point> orgPointList = getPoints(lower_res2);
            int orgPointCount = orgPointList.size();
            for (int i = 0; i < orgPointCount; i++) {
                Point p = orgPointList.get(i);
                synList.add(new Point(p.x, p.y));
            }
            pBitmap.recycle();
            pBitmap = null;
            if (call.get() != null) {
                // Points are in pBitmap pixels; left, top, qw and qh travel with them as set in
                // serRes.
                PointList points = new PointList(synList, left, top, qw, qh);
                call.get().updatePoints(points);
            }
            Collections.sort(xlist);
            // The sorted positions are published only while CommonData.isCanW() is true.
            if (CommonData.isCanW()) {
                CommonData.setArray(CollectionsUtil.list2Array(xlist));
            }


            // Exactly 7, 8 or 9 marks count as success and turn CanW off, so later calls stop
            // overwriting the published array.
            if (starPointCount > 6 && starPointCount < 10) {
                CommonData.setCanW(false);
                return true;
            }
            return false;
        } else {
            if (mBitmap != null) {
                mBitmap.recycle();
                mBitmap = null;
            }
            return false;
        }
    }

    //判断点是否在矩形内
    private boolean isPointInRect(int x, int y) {

        // Each cross product tells which side of one edge the point is on, taking the edges
        // bL→tL→tR→fourth→bL. The point is inside only when all four have the same strict sign, so
        // points on an edge give false. Example: corners (0,0), (100,0), (0,100), (100,100) and
        // the point (50,50) give 5000 for all four, so true.
        Point rdLeft = new Point(x3, y3);
        Point rdLeftTop = new Point(x1, y1);

        Point rdRightTop = new Point(x2, y2);
        Point rdRight = new Point(x4, y4);
        double rstLeft = (rdLeftTop.x - rdLeft.x) * (y - rdLeft.y)
                - (rdLeftTop.y - rdLeft.y) * (x - rdLeft.x);
        double rstTop = (rdRightTop.x - rdLeftTop.x) * (y - rdLeftTop.y)
                - (rdRightTop.y - rdLeftTop.y) * (x - rdLeftTop.x);
        double rstRight = (rdRight.x - rdRightTop.x) * (y - rdRightTop.y)
                - (rdRight.y - rdRightTop.y) * (x - rdRightTop.x);
        double rstDown = (rdLeft.x - rdRight.x) * (y - rdRight.y)
                - (rdLeft.y - rdRight.y) * (x - rdRight.x);
        if ((rstLeft > 0 && rstTop > 0 && rstRight > 0 && rstDown > 0)
                || rstLeft < 0 && rstTop < 0 && rstRight < 0 && rstDown < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when NumUtil.getDistance from (x, y), taken with the end points of any of the four
     * sides, is below len.
     */
    private boolean isNear(int x, int y, int len) {
        return NumUtil.getDistance(x, y, x1, y1, x2, y2) < len || NumUtil.getDistance(x, y, x1, y1, x3, y3) < len
                || NumUtil.getDistance(x, y, x2, y2, x4, y4) < len || NumUtil.getDistance(x, y, x3, y3, x4, y4) < len;
    }

}
