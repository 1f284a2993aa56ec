/*
 * ImageView clipped so that only its top-left and top-right corners are rounded, by 5dp. The
 * bottom corners stay square.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 上方两个角为圆角的ImageView
 */
public class TopRoundAngleImageView extends ImageView {

    private float radius;
    private Path path = new Path();

    public TopRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radii array holds x,y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. The last four zeros keep the bottom corners square.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
