/*
 * ImageView clipped to a rounded rectangle. The path and rect are fields that every draw reuses.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evredor.kid.utils.DensityUtils;

/**
 * 四角为圆角的ImageView，圆角半径 8dp
 */
public class RoundAngleImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final int radius;

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dip2px(context, 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rect follows the current size, so a resize between draws is picked up.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring limits the clip to this view's own content drawing, so anything
        // drawn on the canvas afterwards is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
