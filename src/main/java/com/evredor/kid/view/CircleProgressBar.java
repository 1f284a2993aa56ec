/*
 * Draws a circular progress indicator: a filled background disc, a ring arc whose sweep follows
 * the progress percentage, an inner disc over the middle, and two text lines (a label and the
 * percentage). Colors and sizes come from XML attributes read in the constructor. The rectangles
 * and paints are built only in onAttachedToWindow, so onDraw relies on the view having been
 * attached. setProgress stores the value and invalidates, and each onDraw recomputes the arc and
 * text positions.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evredor.kid.R;

public class CircleProgressBar extends View {

	private Paint progressPaint, paintBackground, insidePaint;
	private RectF backgroundRectf, progressRectf, insideRectF;
	private int paddingTop, paddingBottom, paddingLeft, paddingRight, progress;
	/**
	 * 背景圆圈颜色
	 */
	private int backgroundColor = 0xAAEAEAEA;
	private int progressColor = 0xAAED2D58;
	/**
	 * 环形间的空心颜色
	 */
	private int ringColor = 0xFFFFFFFF;
	/**
	 * 默认文本颜色
	 */
	private int defaultTextColor = 0xAA535353;
	private String defaultText = getResources().getString(R.string.default_text);
	private int defaultTextSize = 10;
	private Paint defaultTextPaint, progressTextPaint;
	
	private int progressTextColor = 0xAAED2D58;
	private int progressTextSize = 40;

	/**
	 * circle full radius
	 */
	private int fullRadius = dipToPixels(100);
	/**
	 * draw circle radius
	 */
	private int circleRadius = 80;

	/**
	 * draw ring space width
	 */
	private int roundWidth = 20;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		intAttrs(context, attrs);
	}

	private void setUpPaints() {
		paintBackground = new Paint();
		paintBackground.setAntiAlias(true);
		paintBackground.setStyle(Paint.Style.FILL);
		paintBackground.setColor(backgroundColor);
		
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(roundWidth);

		insidePaint = new Paint();
		insidePaint.setAntiAlias(true);
		insidePaint.setColor(ringColor);
		insidePaint.setStyle(Paint.Style.FILL);
		
		defaultTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		defaultTextPaint.setStrokeWidth(0);
		defaultTextPaint.setColor(defaultTextColor);
		defaultTextPaint.setTextSize(defaultTextSize);
	    defaultTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		progressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressTextPaint.setStrokeWidth(0);
		progressTextPaint.setColor(progressTextColor);
		progressTextPaint.setTextSize(progressTextSize);
	    progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * Reads attributes by position in R.styleable.CircleProgressBar, so the indices must follow
	 * that styleable's attribute order. When a dimension is absent the current field value comes
	 * back unchanged, so the defaults 10, 40 and 80 act as raw pixels, unlike fullRadius, which
	 * was converted from dp.
	 */
	private void intAttrs(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBar);
		backgroundColor = array.getColor(
				0, backgroundColor);
		progressColor = array.getColor(
				1, progressColor);
		ringColor = array
				.getColor(2, ringColor);
		defaultTextColor = array.getColor(
				3, defaultTextColor);
		
		setDefaultText(array.getString(4));
		defaultTextSize = (int) array.getDimension(
				5, defaultTextSize);

		progressTextColor = array.getColor(6,
				progressTextColor);
		progressTextSize = (int) array
				.getDimension(7, progressTextSize);
		
		fullRadius = (int) array.getDimension(
				8, fullRadius);
		circleRadius = (int) array.getDimension(
				9, circleRadius);
		array.recycle();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Bounds need the layout params given by the parent, and the paints are created next, so
		// both exist before the invalidate below leads to onDraw.
		setupBounds();
		setUpPaints();
		invalidate();
	}

	private void setDefaultText(String string) {
		defaultText = TextUtils.isEmpty(string) ? defaultText : string;
	}

	private void setupBounds() {
		paddingTop = super.getPaddingTop();
		paddingBottom = super.getPaddingBottom();
		paddingLeft = super.getPaddingLeft();
		paddingRight = super.getPaddingRight();

		System.out.println( "paddingTop=" + paddingTop + ",paddingBottom=" + paddingBottom + ",paddingLeft=" + paddingLeft + ",paddingRight=" + paddingRight + ",this.getLayoutParams().width=" + this.getLayoutParams().width +
                ",this.getLayoutParams().height=" + this.getLayoutParams().height + ",fullRadius=" + fullRadius);

		// Background square whose side is fullRadius, centered on the layout params' width and
		// height; e.g. width 300, height 300 and fullRadius 200 give 50..250 on both axes.
		backgroundRectf = new RectF((float) (getLayoutParams().width * 0.5 - fullRadius * 0.5), (float) (getLayoutParams().height / 2 - fullRadius * 0.5),
				(float) (getLayoutParams().width / 2 + fullRadius * 0.5), (float) (getLayoutParams().height / 2 + fullRadius * 0.5));
		
    	// Inset by half the stroke width so the roundWidth stroke, drawn centered on this
    	// rectangle, stays inside the background square: with the numbers above, 60..240.
    	progressRectf = new RectF((float) (getLayoutParams().width * 0.5 - fullRadius * 0.5 + roundWidth / 2), (float) (getLayoutParams().height / 2 - fullRadius * 0.5 + roundWidth / 2),
                (float) (getLayoutParams().width / 2 + fullRadius * 0.5 - roundWidth / 2), (float) (getLayoutParams().height / 2 + fullRadius * 0.5 - roundWidth / 2));
    	
    	// Inset by a full roundWidth so the inner disc edge meets the stroke's inner edge, leaving
    	// a band roundWidth wide visible: 70..230 in the example.
    	insideRectF = new RectF((float) (getLayoutParams().width * 0.5 - fullRadius * 0.5 + roundWidth), (float) (getLayoutParams().height / 2 - fullRadius * 0.5 + roundWidth),
                (float) (getLayoutParams().width / 2 + fullRadius * 0.5 - roundWidth), (float) (getLayoutParams().height / 2 + fullRadius * 0.5 - roundWidth));

	}

	@Override
	 protected void onDraw(Canvas canvas) {         
     	//绘制背景
    	super.onDraw(canvas);
    	canvas.drawArc(backgroundRectf, 360, 360, false, paintBackground);
    	// Maps percent to degrees, and the arc starts at 270, the top of the circle, sweeping
    	// clockwise: progress 25 gives 90 degrees, 100 a full ring.
    	float progressAngle = progress / 100.0f * 360.0f;
    	//绘制进度圆环
        canvas.drawArc(progressRectf, 270, (int)(progressAngle), false, progressPaint);  
    	//绘制中心圆
        canvas.drawArc(insideRectF, 360, 360, false, insidePaint);  
        
        //绘制默认文本
        float defaultTextWidth = defaultTextPaint.measureText(defaultText);
        Paint.FontMetrics defaultFm = defaultTextPaint.getFontMetrics();
        // Line height from top to descent plus two pixels of spacing, used to stack the two text
        // lines.
        int defaultHight = (int) Math.ceil(defaultFm.descent - defaultFm.top) + 2;
        
        //进度文本
        Paint.FontMetrics textFm = progressTextPaint.getFontMetrics();
        // Width is measured from the fixed sample rather than the current value, so the percentage
        // text's x position stays the same as the number changes.
        float progressTextWidth = progressTextPaint.measureText("60%");
        int progressTextHight = (int) Math.ceil(textFm.descent - textFm.top) + 2;
        
        int drawHight = defaultHight + progressTextHight;
        
        //绘制文本
        canvas.drawText(defaultText,(getWidth() - defaultTextWidth) / 2.0f , (getHeight() - defaultHight) / 2, defaultTextPaint);
        int progressTextY = getWidth() / 2 + drawHight / 2;
        
        canvas.drawText(progress + "%",(getWidth() -  progressTextWidth) / 2.0f , progressTextY , progressTextPaint); 
	}

	private int dipToPixels(int dip) {
		Resources resources = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				resources.getDisplayMetrics());
		return (int) px;
	}

	/**
	 * Synchronized setter; invalidate schedules a redraw that reads the new value in onDraw.
	 * Nothing clamps the value, so numbers above 100 sweep past a full turn.
	 */
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
