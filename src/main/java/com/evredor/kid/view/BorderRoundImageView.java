/*
 * Draws the image into an offscreen bitmap at view size, then erases everything outside a rounded
 * rectangle inside the padding. It then draws that bitmap, a fill of the masking colour inside the
 * same shape, and a stroked border. init widens the padding by the border width so the image sits
 * inside the border band. onSizeChanged stores the size that draw and every helper use.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evredor.kid.R;

/**
 * 圆角或圆形、带边框的ImageView
 */
public class BorderRoundImageView extends ImageView {

    /**
     * Pixel defaults that are replaced by XML attributes; for views created in code they are
     * scaled by density in init.
     */
    private int borderRadius = 5;//圆角默认是5px
    private int borderWidth = 1;//边框宽度 一个px
    @ColorInt
    private int borderColor = 0xffcacaca;
    @ColorInt
    private static final int MASKING_COLOR = 0x00000000;//默认前景遮罩色
    @ColorInt
    private int maskingColor = MASKING_COLOR;
    private Paint bitmapPaint;
    private int width;
    private int height;
    private Paint rectPaint;
    private Paint borderPaint;
    private Paint maskingPaint;


    public BorderRoundImageView(Context context) {
        this(context, null);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BorderRoundImageView);
            // Attributes are read by index, so the order of the styleable entries must be radius,
            // width, colour, masking colour.
            borderRadius = ta.getDimensionPixelSize(0, borderRadius);
            borderWidth = ta.getDimensionPixelSize(1, borderWidth);
            borderColor = ta.getColor(2, borderColor);
            maskingColor = ta.getColor(3, MASKING_COLOR);
        } else {//动态创建时
            float density = context.getResources().getDisplayMetrics().density;
            // The compound assignment truncates back to int: with density 1.5 the radius becomes 7
            // (from 7.5) and the width becomes 1.
            borderRadius *= density;
            borderWidth *= density;
        }
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(borderColor);
        rectPaint.setAntiAlias(true);
        rectPaint.setStrokeWidth(borderWidth);
        // DST_OUT clears the destination wherever this paint draws, so filling the inverse path
        // makes the corners transparent.
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        maskingPaint = new Paint();
        maskingPaint.setAntiAlias(true);
        maskingPaint.setColor(maskingColor);
        maskingPaint.setStyle(Paint.Style.FILL);

        // Border width is added to every side of the padding, so the content and clip rectangle
        // sit inside the border band.
        setPadding(getPaddingLeft() + borderWidth, getPaddingTop() + borderWidth,
                getPaddingRight() + borderWidth, getPaddingBottom() + borderWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for draw, which renders nothing until a size is known.
        width = w;
        height = h;
    }

    //先绘制到Bitmap上再裁剪
    @Override
    public void draw(Canvas canvas) {
        // A full-size ARGB bitmap is allocated on every draw; nothing is drawn while width or
        // height is still 0 before the first layout.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Recycled at the end of each draw, so nothing keeps a reference to it between frames.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        drawRoundRect(bitmapCanvas);//裁去圆角以外的部分
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // Drawn on the real canvas after the clipped bitmap; the default colour is fully
        // transparent, so the mask shows nothing unless it is set.
        drawMasking(canvas);//绘制前景遮罩
        drawEdge(canvas);//绘制边框
        bitmap.recycle();
    }

    //绘制边框
    private void drawEdge(Canvas canvas) {
        RectF rect = getRectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                height - getPaddingBottom());
        canvas.drawRoundRect(rect, borderRadius, borderRadius, borderPaint);
    }

    //裁去圆角矩形以外的部分
    private void drawRoundRect(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                height - getPaddingBottom());
        path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        // The inverse fill covers everything outside the rounded rectangle, which is the area to
        // erase.
        path.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        canvas.drawPath(path, rectPaint);
    }

    //绘制圆角矩形内的前景遮罩
    private void drawMasking(Canvas canvas) {
        Path path = new Path();
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                height - getPaddingBottom());
        path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        canvas.drawPath(path, maskingPaint);
    }

    private RectF getRectF(int left, int top, int right, int bottom) {
        // The stroke is centred on the path, so the rectangle grows by half the width. For a width
        // of 4 the path moves out by 2 and the stroke covers the 4 px added to the padding; a
        // width of 1 halves to 0.
        int halfBorderWidth = borderWidth / 2;
        return new RectF(left - halfBorderWidth, top - halfBorderWidth, right + halfBorderWidth,
                bottom + halfBorderWidth);
    }

    public void setMaskingColor(@ColorInt int maskingColor) {
        // Repaints only when the colour actually changes.
        if (maskingColor != this.maskingColor) {
            this.maskingColor = maskingColor;
            maskingPaint.setColor(maskingColor);
            invalidate();
        }
    }
}
