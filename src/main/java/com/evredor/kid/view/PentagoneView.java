/*
 * Draws a five-axis radar chart: five concentric pentagon outlines, an icon and label beside each
 * outer vertex, and a filled polygon for five scores. onMeasure fixes a square side equal to the
 * available width, capped at 560 dp, and stores it in width. Every onDraw rebuilds the ring points
 * from width before drawing. setGrades swaps in the score array and invalidates. When the
 * application reports a tablet, the default icon size, icon margin and text size are larger.
 */
package com.evredor.kid.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 五边形图 雷达图
 */
public class PentagoneView extends View {

    /**
     * Static, so the tablet value 40 written by any constructor stays for every instance created
     * later in the process.
     */
    private static int IMG_DEF_WIDTH = 30;//图标大小
    @ColorInt
    private int LineColor;//五边形颜色
    @ColorInt
    private int MarkColor;//分数标记颜色
    @ColorInt
    private int TextColor;//名称文字颜色
    private int ImageWidth;//图标大小

    private int TextSize;//文字大小

    private int width = 0;

    private int maxRadius = 0;

    /**
     * Starts at all zeros, so no score polygon is drawn until setGrades supplies values.
     */
    private float[] grades = new float[5];
    /**
     * Five rings, index 0 the innermost; index 4 is the outer ring used to place icons and labels.
     */
    private ArrayList<Point[]> pointList = new ArrayList<>();
    /**
     * Icons and label strings are matched to vertices by index, with vertex 0 at the top.
     */
    @DrawableRes
    private int[] icons = new int[] { R.drawable.lang_native, R.drawable.lang_expression,
            R.drawable.lang_comprehensive, R.drawable.lang_application, R.drawable.lang_logical,};
    @StringRes
    private int[] strings = new int[] {R.string.native_think, R.string.language_expression,
            R.string.sentence_comprehension, R.string.comprehensive, R.string.language_logic,};
    private Paint linePaint;
    private Paint markPaint;
    private Paint textPaint;

    private Context context;
    private int radarMargin = DensityUtils.dip2px(getContext(), 4);//雷达图与图标间距
    private int textSize = 12;

    public PentagoneView(Context context) {
        this(context, null);
    }

    public PentagoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PentagoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        if (KuyuApplication.getIsPad()) {

            IMG_DEF_WIDTH = 40;
            radarMargin = DensityUtils.dip2px(getContext(), 6);
            textSize = 14;
        }

        // Attributes are read by position in the RadarStyle array: colours at 0, 1 and 4, sizes at
        // 2 and 3.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadarStyle);

        LineColor = typedArray.getColor(0, Color.WHITE);

        MarkColor = typedArray.getColor(1, Color.parseColor("#805ebb5e"));

        TextColor = typedArray.getColor(4, Color.WHITE);

        ImageWidth = typedArray.getDimensionPixelSize(2, DensityUtils.dip2px(context,
                IMG_DEF_WIDTH));


        TextSize = typedArray.getDimensionPixelSize(3, DensityUtils.dip2px(context,
                textSize));

        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {


        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1));
        linePaint.setColor(LineColor);
        linePaint.setStyle(Paint.Style.STROKE);

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        markPaint.setColor(MarkColor);
        markPaint.setStrokeWidth(3);
        markPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TextSize);
        textPaint.setColor(TextColor);
        textPaint.setStyle(Paint.Style.FILL);


    }

    /**
     * 初始化所有的点，
     */
    private void initPoints() {

        // Called from every onDraw, so the hardware layer is requested each frame; this is skipped
        // in the layout editor.
        if (!isInEditMode()) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        int rate = 10;
        if (KuyuApplication.getIsPad()) {
            rate = 12;
        }
        // maxRadius is 3/10 of the side on phones and 3/12 on tablets; for width 500 that is 150
        // or 125, and in the first case the rings get radii 30, 60, 90, 120 and 150.
        maxRadius = width * 3 / rate;
        pointList.clear();
        for (int i = 0; i < 5; i++) {
            int r = maxRadius * (i + 1) / 5;
            pointList.add(getPoints(r));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec and both measure modes are ignored; the view is always as tall as it is
        // wide.
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        if (wsize > DensityUtils.dip2px(context, 560)) {
            wsize = DensityUtils.dip2px(context, 560);
        }

        width = wsize;

        setMeasuredDimension(width, width);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // Points depend on the width set in onMeasure, so they are recomputed on each draw rather
        // than once.
        initPoints();

        drawResult(canvas);

    }

    /**
     * 绘制正五边形
     */
    private void drawResult(Canvas canvas) {
        for (int r = 0; r < 5; r++) {
            Path pent = new Path();
            Point[] points = pointList.get(r);
            // Starting at vertex 4 and drawing lines to vertices 0..4 visits all five corners
            // before close().
            pent.moveTo(points[4].x, points[4].y);
            for (int i = 0; i < 5; i++) {
                pent.lineTo(points[i].x, points[i].y);
            }
            pent.close();
            canvas.drawPath(pent, linePaint);
        }

        // width2 starts at the icon size and only grows as labels are measured; it is not reset
        // per label, so each label block is as wide as the widest label or icon seen so far.
        int width2 = ImageWidth;
        int itemSpace = DensityUtils.dip2px(getContext(), 10);
        //绘制文字和图标
        Point[] points = pointList.get(4);
        for (int j = 0; j < 5; j++) {
            String string = getContext().getString(strings[j]);
            int textWidth = (int) textPaint.measureText(string);

            if (width2 > textWidth) {

            } else {
                width2 = textWidth;
            }
            int height = ImageWidth + TextSize + radarMargin;
            switch (j) {

                case 0:
                    // Top vertex: the block is centred on it horizontally and sits itemSpace above
                    // it, with the text baseline at that gap.
                    int imgx = points[j].x - width2 / 2;
                    int imgy = points[j].y - height - itemSpace;
                    //判断图标绘制位置；

                    drawIcon(icons[0], ImageWidth < width2 ? imgx + (width2 - ImageWidth) / 2 : imgx, imgy, canvas);
                    float textx = textWidth < width2 ? (float) (imgx + (width2 - textWidth) / 2) :  imgx;
                    canvas.drawText(string, textx, points[j].y - itemSpace, textPaint);
                    break;
                case 1:
                    // Vertex 1 lies on the upper left, since x = centre - r·sin 72°; the block
                    // sits to its left, vertically centred on it, with the text baseline at the
                    // block's bottom.
                    int img1x = points[j].x - width2 - itemSpace;
                    int img1y = points[j].y - height / 2;
                    //判断图标绘制位置；
                    drawIcon(icons[1], ImageWidth < width2 ? img1x + (width2 - ImageWidth) / 2 : img1x, img1y,
                            canvas);
                    float textx1 = textWidth < width2 ?
                            (float) (img1x + (width2 - textWidth) / 2) : img1x;
                    canvas.drawText(string, textx1, img1y + height, textPaint);
                    break;
                case 2:
                    // Vertex 2 (144°) is on the lower left; the block sits to its left with its
                    // top at the vertex.
                    int img3x = points[j].x - width2 - itemSpace;
                    int img3y = points[j].y;
                    //判断图标绘制位置；
                    drawIcon(icons[2], ImageWidth < width2 ? img3x + (width2 - ImageWidth) / 2 : img3x, img3y,
                            canvas);
                    float textx3 = textWidth < width2 ?
                            (float) (img3x + (width2 - textWidth) / 2) : img3x;
                    canvas.drawText(string, textx3, img3y + height, textPaint);
                    break;
                case 3:
                    // Vertex 3 (216°) is on the lower right, where the sine is negative; the block
                    // starts itemSpace to its right, with its top at the vertex.
                    int img4x = points[j].x + itemSpace;
                    int img4y = points[j].y;
                    //判断图标绘制位置；

                    drawIcon(icons[3], ImageWidth < width2 ? img4x + (width2 - ImageWidth) / 2 : img4x, img4y,
                            canvas);
                    float textx4 = textWidth < width2 ? (float) (img4x + (width2 - textWidth) / 2) :
                            img4x;
                    canvas.drawText(string, textx4, img4y + height, textPaint);
                    break;
                case 4:
                    // Vertex 4 (288°) is on the upper right; the block starts to its right,
                    // vertically centred on it.
                    int img2x = points[j].x + itemSpace;
                    int img2y = points[j].y - height / 2;
                    //判断图标绘制位置；
                    drawIcon(icons[4], ImageWidth < width2 ? img2x + (width2 - ImageWidth) / 2 : img2x, img2y,
                            canvas);
                    float textx2 = textWidth < width2 ?
                            (float) (img2x + (width2 - textWidth) / 2) : img2x;
                    canvas.drawText(string, textx2, img2y + height, textPaint);
                    break;
            }

        }


        //绘制分数，五边形
        Path MarkPathBasic = new Path();

        // score is an int updated with compound +=, so each step truncates: if every grade is 0.5,
        // each step gives 0 + 0.5 → 0 and no fill is drawn.
        int score = 0;

        for (int i = 0; i < grades.length; i++) {
            score += grades[i];
            // Clamps to 4, the outer ring; this writes into the array passed to setGrades, since
            // that array is kept by reference.
            if (grades[i] > 4) {
                grades[i] = 4;
            }
            // Grade g maps to radius maxRadius·(1+g)/5: 0 reaches the innermost ring and 4 the
            // outer one; with maxRadius 150, grade 2 gives 90, the third ring.
            float p = maxRadius * (1 + grades[i]) / 5;
            float x = getPointX(p, i);
            float y = getPointY(p, i);
            if (i == 0) {
                // The path starts at vertex 4's score point, so the lines through vertices 0..4
                // enclose the polygon.
                float p2 = maxRadius * (1 + grades[4]) / 5;
                float x2 = getPointX(p2, 4);
                float y2 = getPointY(p2, 4);
                MarkPathBasic.moveTo(x2, y2);
            }
            MarkPathBasic.lineTo(x, y);

        }
        if (score > 0) {
            canvas.drawPath(MarkPathBasic, markPaint);
        }
        MarkPathBasic.close();
    }

    /**
     * 绘制图标
     */
    private void drawIcon(@DrawableRes int source, int sx, int sy, Canvas canvas) {

        try {
            // Any failure while loading or drawing the icon is printed and that icon is skipped;
            // the rest of the chart still draws.
            Drawable img = getContext().getResources().getDrawable(source);


            img.setBounds(sx, sy, ImageWidth + sx, ImageWidth + sy);
            img.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 通过半径和分段，获取正五边形的各个点
     *
     * @param r 半径
     */
    private Point[] getPoints(int r) {
        Point[] ps = new Point[5];
        // i 表示多边形的边和半径的分点
        for (int i = 0; i < 5; i++) {
            ps[i] = getPoint(r, i);
        }
        return ps;
    }

    // 正五边形 x 的坐标
    private float getPointX(float r, float i) {
        float startx = width / 2;
        // The angle is 72°·i from the top; subtracting the sine places vertices 1 and 2 on the
        // left.
        return (float) (startx - r * Math.sin(Math.PI / 5 * 2 * i));
    }

    // 正五边形 y 的坐标
    private float getPointY(float r, float i) {
        // starty + r cancels r, so the centre y is width/2 plus (int)(maxRadius·(1 - cos 30°));
        // for maxRadius 150 that shift is 20 px, moving all rings down.
        float starty = width / 2 - r + (int) (maxRadius - maxRadius * Math.cos(Math.PI / 6));
        return (float) (starty + r - r * Math.cos(Math.PI / 5 * 2 * i));
    }

    private Point getPoint(int r, int i) {
        int startx = width / 2;
        int starty = width / 2 - r + (int) (maxRadius - maxRadius * Math.cos(Math.PI / 6));
        Point point = new Point();
        point.x = (int) (startx - r * Math.sin(Math.PI / 5 * 2 * i));
        point.y = (int) (starty + r - r * Math.cos(Math.PI / 5 * 2 * i));
        return point;
    }

    /**
     * 设置五项分数
     */
    public void setGrades(float[] grades) {
        // Arrays shorter than five are ignored with no redraw; the array is kept by reference, so
        // later changes by the caller appear on the next draw.
        if (grades.length < 5) {
            return;
        }
        this.grades = grades;
        invalidate();
    }
}
