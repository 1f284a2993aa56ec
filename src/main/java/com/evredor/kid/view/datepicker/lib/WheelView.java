/*
 * A vertical wheel that draws its adapter's items around a fractional scroll position, moves that
 * position with drags, and on release animates to a whole item chosen from the fling speed. The
 * animation's end is the only place the selected index is taken from the position and reported to
 * the listener; setCurrentItem and a new touch cancel any running animation first. In cyclic mode
 * indexes wrap modulo the item count; otherwise the position is held between the first and last
 * item.
 */
package com.evredor.kid.view.datepicker.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evredor.kid.view.datepicker.adapter.WheelAdapter;
import com.evredor.kid.view.datepicker.listener.OnItemSelectedListener;

/**
 * 滚轮：上下拖动选择，松手后停在最近的一项并回调
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = true;
    private int currentItem;
    /**
     * 当前滚动位置，以条目为单位，整数时正好停在某一项上
     */
    private float position;
    private float textSize;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = 16 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        // Listeners are removed before cancel because cancelling still fires onAnimationEnd, which
        // would otherwise overwrite the index set here and call the listener.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        this.currentItem = currentItem;
        position = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setTextSize(float size) {
        textSize = getResources().getDisplayMetrics().density * size;
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        // Each row is twice the text size: with the default 16 dp text a row is 32 dp, and seven
        // rows make the wheel ask for 224 dp.
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(0xffd5d5d5);
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
        paint.setTextSize(textSize);
        // Starts three rows above the current one and draws eight rows, so a partly scrolled row
        // at either edge is covered; for position 2.4 and ten items k runs from -1 to 6, and k =
        // -1 draws item 9 only when cyclic.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2;
        for (int k = first; k <= first + VISIBLE_ITEMS; k++) {
            int index = isLoop ? ((k % count) + count) % count : k;
            if (index < 0 || index >= count) {
                continue;
            }
            // A row's offset from centre is its distance from position in rows, so row 2 at
            // position 2.4 sits 0.4 rows above centre.
            float y = centerY + (k - position) * h;
            paint.setColor(Math.abs(y - centerY) < h / 2 ? 0xff2a2a2a : 0xffa8a8a8);
            // Shifting the baseline by half of ascent plus descent centres the glyphs vertically
            // on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes lastY minus the new y positive, advancing the
                // position by that many rows.
                position = clamp(position + (lastY - event.getY()) / itemHeight());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second; for a 64 px row, an upward fling at 640 px/s
                // from position 2.2 gives round(2.2 + 3) = 5.
                velocityTracker.computeCurrentVelocity(1000);
                // 松手时按速度多滚动0.3秒的距离，再停到最近的一项
                float target = clamp(Math.round(position - velocityTracker.getYVelocity() * 0.3f / itemHeight()));
                // Released on every up or cancel, so the next gesture obtains a fresh tracker.
                velocityTracker.recycle();
                velocityTracker = null;
                smoothScrollTo(target);
                break;
        }
        return true;
    }

    /**
     * Cyclic positions are left unbounded and folded into range only when drawing and when the
     * scroll settles.
     */
    private float clamp(float value) {
        if (isLoop) {
            return value;
        }
        return Math.max(0, Math.min(adapter.getItemsCount() - 1, value));
    }

    private void smoothScrollTo(float target) {
        animator = ValueAnimator.ofFloat(position, target).setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int count = adapter.getItemsCount();
                // The double modulo maps a cyclic position that ran past either end back into
                // range: with ten items, -1 becomes 9 and 12 becomes 2.
                currentItem = ((Math.round(position) % count) + count) % count;
                position = currentItem;
                invalidate();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
            }
        });
        animator.start();
    }
}
