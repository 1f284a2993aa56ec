/*
 * ImageView that clips its drawing to a rectangle with rounded corners of radius 5dp.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 四个角为圆角的ImageView，用于列表中反复加载图片的格子
 */
public class RecyclerRoundAngleImageView extends ImageView {

    private float radius;
    private Path path = new Path();

    public RecyclerRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 5dp converted to pixels once; at density 3.0 this is 15 px.
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip is set before super draws, so the picture, scaled per its scaleType, is cut to
        // the rounded shape. The path is rebuilt on each draw because the size may have changed.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
