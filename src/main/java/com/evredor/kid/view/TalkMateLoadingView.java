/*
 * Draws an animated loading indicator in a square view: a drawable inside a spinning ring, with
 * two filled sine waves rising from the bottom of the drawable's bounds to a level set by
 * progress. onSizeChanged calls initDimens, which sizes the ring, fits the drawable inside it and
 * fills one sine period of pointMount Y values. Each onDraw copies a shifted window of that period
 * for each wave, draws both waves column by column, advances their offsets, draws the drawable and
 * the rotated ring, then schedules the next frame 100 ms later. Layout has to run before drawing,
 * because onDraw reads the buffers, bounds and drawable that initDimens sets up.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evredor.kid.R;
import com.evredor.kid.utils.DensityUtils;

public class TalkMateLoadingView extends View {

    /**
     * Given in dp per frame; the constructor converts them to px, and the results are then used as
     * index steps into the wave points, one point per pixel column.
     */
    private static final int TRANSLATE_X_SPEED_ONE = 10; //第一条波纹移动速度
    private static final int TRANSLATE_X_SPEED_TWO = 8; //第二条波纹移动速度
    private static final int WAVE_PAINT_COLOR = 0xffffbe29; //水波颜色
    private static final int CIRCLE_COLOR = 0xffffbe29;
    /**
     * Fill for the drawable's bounds, painted under the waves on every frame.
     */
    private static final int BACK_COLOR = 0xffbfbcbc;
    /** 波形Y方向偏移 */
    private static final int OFFSET_Y = 0;

    /**      一个完整正弦周期内波纹左右偏移总距离与波纹宽度之比，默认为 3      */
    private float waveFactor = 3;
    /**
      *        平均移动速度的系数
     */
    private final float speedFactor = 0.6f;
    /*    波纹高度取值范围：[0,  100] */
    private byte progress = 20;

    /**
     * Points in one sine period: baseWave * waveFactor, but at least the drawable's width, so a
     * window of that width never needs more than one wrap.
     */
    private int pointMount;
    /*** 圆环drawable 与 外围圆环距离*/
    private final int drawableGap = 10;
    /** 一个周期内波形点数的基数 */
    private final int baseWave = 100;
    /*** 圆弧宽度 */
    private float strokeWidth = 2f;
    /*** speedOne每次移动的偏移量 */
    private int mXOffsetSpeedOne;
    /*** speedTwo每次移动的偏移量 */
    private int mXOffsetSpeedTwo;
    /*** 第一条水波当前的偏移量，每次绘制累加mXOffsetSpeedOne */
    private int mXOneOffset;
    /** 第二条水波当前的偏移量，每次绘制累加mXOffsetSpeedTwo */
    private int mXTwoOffset;
    /** View的宽和高 */
    private int mTotalWidth, mTotalHeight;
    /** 原始波纹各个点的Y值 */
    private float[] mYPositions;
    /** 第一条波偏移后各个点的Y值 */
    private float[] mResetOneYPositions;
    /** 第二条波偏移后各个点的Y值 */
    private float[] mResetTwoYPositions;
    /** 一个完整正弦周期内，横坐标的宽度（即0-2PI） */
    private float mCycleFactorW;
    /** 第一、二条波的画笔 */
    private Paint mWavePaint;
    /**
     * paint strokes the outer ring; bgPaint fills the drawable's bounds behind the waves.
     */
    private Paint paint, bgPaint;

    /** 绘制时抗锯齿的效果 */
    private DrawFilter mDrawFilter;
    /**
     * Rectangle centered in the view whose corners lie on a circle inside the ring; set in
     * initDimens.
     */
    private Rect drawableBounds = new Rect();
    private Drawable drawable;
    private RectF oval = new RectF();
    /**
     * Ring rotation in degrees, advanced by 6 per frame and kept in [0, 360) by the modulo.
     */
    private int currentDegree;

    public TalkMateLoadingView(Context context) {
        this(context, null);
    }

    public TalkMateLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //将dp转化为px，用于控制不同分辨率上移动速度基本一致
        mXOffsetSpeedOne = DensityUtils.dip2px(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = DensityUtils.dip2px(context, TRANSLATE_X_SPEED_TWO);

        //初始化画笔
        mWavePaint = new Paint();
        //去除画笔锯齿
        mWavePaint.setAntiAlias(true);
        //设置风格为填充
        mWavePaint.setStyle(Paint.Style.FILL);
        //设置画笔颜色
        mWavePaint.setColor(WAVE_PAINT_COLOR);

        //初始化DrawFilter
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Once initDimens sets a shader on this paint, the shader supplies the ring's colors in
        // place of red.
        paint = new Paint();
        paint.setAntiAlias(true);
        //          画笔的颜色
        paint.setColor(Color.RED);
        //          画笔的宽度
        paint.setStrokeWidth(strokeWidth);
        //          描边样式
        paint.setStyle(Paint.Style.STROKE);

        //          背景层
        bgPaint = new Paint();
        bgPaint.setColor(BACK_COLOR);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //从canvas层面去除绘制时锯齿
        canvas.setDrawFilter(mDrawFilter);
        // Must come before the loop, since it fills both wave buffers from the current offsets.
        resetPositonY();

        // Water level in px above the bottom, e.g. progress 20 over a 140 px tall bounds gives 28.
        int progressSize = (progress * drawableBounds.height()) / 100;
        // Background first, then one vertical line per column from each wave's crest down to
        // bottom - 1; i indexes the wave buffers while startX walks the canvas from left + 1.
        canvas.drawRect(drawableBounds, bgPaint);
        // 在drawable范围内逐列绘制竖线组成水波
        for (int i = 0, startX = drawableBounds.left + 1, stopX = drawableBounds.width() - 1;
                    i < stopX; i++, startX++) {
            //绘制第一条波纹
            canvas.drawLine(startX,
                            checkHeight(drawableBounds.bottom - mResetOneYPositions[i] - progressSize),
                            startX, drawableBounds.bottom - 1,
                            mWavePaint);
            //绘制第二条波纹
            canvas.drawLine(startX, checkHeight(drawableBounds.bottom - mResetTwoYPositions[i] - progressSize),
                            startX, drawableBounds.bottom - 1,
                            mWavePaint);
        }
        // Moving the read window forward after drawing shifts both waves left, and the unequal
        // steps make them drift against each other.
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;

        //          水波是固定循环 true：重置
        if (mXOneOffset >= pointMount) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset >= pointMount) {
            mXTwoOffset = 0;
        }

        // Drawn after the waves so it lies above them; the canvas is rotated only afterwards, so
        // only the ring turns.
        drawable.draw(canvas);
        canvas.rotate(currentDegree, mTotalWidth / 2, mTotalHeight / 2);
        canvas.drawArc(oval, 0, 360, false, paint);
        // At 6 degrees a frame, one turn takes 60 frames.
        currentDegree = (currentDegree + 6) % 360;
        //          刷新画面
        postInvalidateDelayed(100);
    }

    /***
      *          将高度(height)控制在限定范围内
      *          @param height 原始高度
      *          @return 范围内高度
     */
    private float checkHeight(float height) {
        // A y at or below the bottom edge becomes bottom - 1, and a y at or above the top edge
        // becomes top + 1, so a high progress cannot draw outside the bounds.
        return (height >= drawableBounds.bottom)
                       ?
                       (drawableBounds.bottom - 1)
                       :
                       ((height > drawableBounds.top) ? height : (drawableBounds.top + 1));
    }

    /**
     * Copies a window of the stored period, starting at each wave's offset, into that wave's
     * buffer, wrapping to the start of the period when the window runs past its end.
     */
    private void resetPositonY() {
        //          按两条水波当前的偏移量，从mYPositions中循环取出Y值

        //          复位第一条Y的偏移值 true : 整屏复位
        int lasetIntervalOne = mResetOneYPositions.length + mXOneOffset;
        // The window ends inside the period, so one copy is enough.
        if (lasetIntervalOne < mYPositions.length) {
            System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                             mResetOneYPositions.length);
        } else {
            // The window wraps, so the tail is copied first and then the head, e.g. 300 points,
            // width 104 and offset 250 copy 50 values and then 54.
            System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                             mYPositions.length - mXOneOffset);
            System.arraycopy(mYPositions, 0, mResetOneYPositions, mYPositions.length - mXOneOffset,
                             lasetIntervalOne - mYPositions.length);
        }

        //          复位第二条Y的偏移值      true : 整屏复位
        int lasetIntervalTwo = mResetTwoYPositions.length + mXTwoOffset;
        // Same windowing for the second wave, using its own offset.
        if (lasetIntervalTwo < mYPositions.length) {
            System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0,
                             mResetTwoYPositions.length);
        } else {
            System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0,
                             mYPositions.length - mXTwoOffset);
            System.arraycopy(mYPositions, 0, mResetTwoYPositions, mYPositions.length - mXTwoOffset,
                             lasetIntervalTwo - mYPositions.length);
        }
    }

    //          保证View为正方形。
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //          根据传入的参数，分别获取测量值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = widthSize;
        int measureHeight = heightSize;
        //          如果View的宽高不一致，则取较小的为View宽高
        if (widthSize != heightSize) {
            // Both sides take the smaller size, e.g. 300 x 200 becomes 200 x 200; only sizes are
            // read, and the measure modes are ignored.
            measureWidth = (widthSize < heightSize) ? widthSize : heightSize;
            measureHeight = (widthSize < heightSize) ? widthSize : heightSize;
        }
        //          记录大小
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //          重新计算View的宽度,高度
        initDimens(w, h);
    }

    private void initDimens(int w, int h) {
        mTotalWidth = w;
        mTotalHeight = h;
        // Inset by half the stroke so the whole width of the ring stays inside the view.
        oval.left = strokeWidth / 2; // 左边
        oval.top = strokeWidth / 2; // 上边
        oval.right = mTotalWidth - strokeWidth / 2; // 右边
        oval.bottom = mTotalHeight - strokeWidth / 2;
        // Sweep from transparent to CIRCLE_COLOR around the center; the canvas rotation in onDraw
        // makes this fade spin.
        SweepGradient rg = new SweepGradient(mTotalWidth / 2, mTotalWidth / 2, 0x00ffffff, CIRCLE_COLOR);
        paint.setShader(rg);

        if (drawable == null) {
            // Loaded only once; later size changes reuse it.
            drawable = getContext().getResources().getDrawable(R.drawable.talkmate_gray);
        }
        int dwidth = drawable.getIntrinsicWidth();
        int dheight = drawable.getIntrinsicHeight();
        //          勾股定理 dwidth^^2 + dheight^^2 = powd^^2
        double powd = Math.sqrt(dwidth * dwidth + dheight * dheight);
        float drawableCenterRadius = mTotalWidth / 2 - drawableGap - strokeWidth;
        // Half-extents are scaled so that the drawable's half-diagonal equals
        // drawableCenterRadius, which keeps its aspect ratio and puts its corners on that circle;
        // e.g. with w = 200 and a 60 x 80 drawable, the radius is 100 - 10 - 2 = 88, the diagonal
        // 100 and the half-extents 52 and 70.
        int drawableWidth = (int) (drawableCenterRadius * (dwidth / powd));
        int drawableHeight = (int) (drawableCenterRadius * (dheight / powd));
        // Both center coordinates use half the width, which relies on onMeasure making the view
        // square; the example above gives bounds from 48,30 to 152,170.
        int width = mTotalWidth / 2;
        drawableBounds.left = width - drawableWidth;
        drawableBounds.top = width - drawableHeight;
        drawableBounds.right = width + drawableWidth;
        drawableBounds.bottom = width + drawableHeight;
        drawable.setBounds(drawableBounds);

        // By default 100 * 3 = 300 points; for the 104 px wide bounds above it stays 300.
        pointMount = (int) (baseWave * waveFactor);
        //          避免波形点数小于drawable宽度
        if (pointMount < drawableBounds.width()) {
            pointMount = drawableBounds.width();
        }
        //          用于保存原始波纹的Y值
        mYPositions = new float[pointMount];
        //          将周期定为pointMount个点
        mCycleFactorW = (float) ((2 * Math.PI) / pointMount);
        //          用于保存变化一个周期之内的Y值
        for (int i = 0; i < pointMount; i++) {
            // The amplitude is 2% of the view height, e.g. 4 px at 200 px, so the crests move only
            // slightly around the water level.
            mYPositions[i] = (float) (mTotalHeight
                                              * STRETCH_FACTOR_A
                                              * Math.sin(mCycleFactorW * i)
                                              + OFFSET_Y);
        }

        //          用于保存X轴偏移后的Y值
        mResetOneYPositions = new float[drawableBounds.width()];
        // One Y value per drawn column, refilled by resetPositonY on every frame.
        mResetTwoYPositions = new float[drawableBounds.width()];
    }

    /**     水波纹拉伸因子（振幅     */
    private static final float STRETCH_FACTOR_A = 0.020f;

    public byte getProgress() {
        return progress;
    }

    /**
     * A byte spans -128 to 127, so clamping brings the value into [0, 100]; the new level appears
     * on the next scheduled frame.
     */
    public void setProgress(byte progress) {
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > 100) {
            this.progress = 100;
        } else {
            this.progress = progress;
        }
    }
}
