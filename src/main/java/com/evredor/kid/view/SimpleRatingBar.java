/*
 * View that draws five five-pointed stars in a row. Each star is lit or grey depending on the
 * rating, and setRating stores the value and redraws. A star's size is the view's height, and the
 * spare width is split into four equal gaps.
 */
package com.evredor.kid.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 只用来显示的星级：五颗星，前rating颗点亮
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    /**
     * Compared as i < rating, so a fractional rating rounds up: 2.3 lights three stars, and 0
     * lights none.
     */
    private float rating;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认每颗星16dp，宽度按星数和间隔计算
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        int height = resolveSize(size, heightMeasureSpec);
        // The width fits five stars plus four gaps of a quarter of the height each. With a height
        // of 48 px: 48 * 5 + 12 * 4 = 288.
        setMeasuredDimension(resolveSize(height * NUMBER_OF_STARS + height / 4 * (NUMBER_OF_STARS - 1), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        // The gap is computed from the actual width. If the width is less than five times the
        // height, the gap is negative and the stars overlap.
        float gap = (getWidth() - size * NUMBER_OF_STARS) / (NUMBER_OF_STARS - 1);
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            paint.setColor(i < rating ? 0xffffc300 : 0xffdddddd);
            float cx = i * (size + gap) + size / 2;
            star.reset();
            for (int p = 0; p < 10; p++) {
                // 外角与内角交替，组成五角星
                float r = p % 2 == 0 ? size / 2 : size / 5;
                // The angle steps by 36 degrees starting from -90 degrees, so p = 0 is the top tip
                // and the tips come every 72 degrees.
                double a = Math.PI / 5 * p - Math.PI / 2;
                float x = cx + (float) (r * Math.cos(a));
                float y = size / 2 + (float) (r * Math.sin(a));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, paint);
        }
    }
}
