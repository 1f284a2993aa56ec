/*
 * Draws a pill-shaped switch whose spot and colour follow a spring's current value. A click flips
 * toggleOn and sets the spring's end value to 1 or 0; the spring system then starts the
 * ViewLooper, which advances the spring by the elapsed time on each animation frame and
 * invalidates the view until every spring is at rest. onDraw maps the value onto the fade of the
 * on colour and the spot's horizontal position.
 */
package com.evredor.kid.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Switch whose spot springs between off (left) and on (right) when clicked.
 */
public class ToggleButton extends View implements View.OnClickListener {

  private static final int ON_COLOR = 0xff4ebb7f;
  private static final int OFF_COLOR = 0xffdadbda;
  private static final int SPOT_COLOR = 0xffffffff;

  /**
   * Flipped only by clicks; the spring's end value mirrors it.
   */
  private boolean toggleOn;
  private final Spring spring;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF rect = new RectF();

  public ToggleButton(Context context) {
    this(context, null);
  }

  public ToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // origami tension 50, friction 7
    spring = new BaseSpringSystem(new ViewLooper()).createSpring(266.4, 22);
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    toggleOn = !toggleOn;
    spring.setEndValue(toggleOn ? 1 : 0);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    // The default size is 50 by 30 dp, and resolveSize lets the parent's constraints override it.
    setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
        resolveSize((int) (30 * density), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float value = (float) spring.getCurrentValue();
    float h = getHeight();
    // A corner radius of half the height makes the ends fully round.
    float radius = h / 2;
    rect.set(0, 0, getWidth(), h);
    paint.setColor(OFF_COLOR);
    canvas.drawRoundRect(rect, radius, radius, paint);
    paint.setColor(ON_COLOR);
    // The on colour fades in with the value, so 0.5 gives alpha 127; the value is clamped because
    // it can pass its end value while the spring swings.
    paint.setAlpha((int) (Math.max(0, Math.min(1, value)) * 255));
    canvas.drawRoundRect(rect, radius, radius, paint);
    paint.setColor(SPOT_COLOR);
    // The spot moves from radius to width - radius: for a 150 by 90 view the radius is 45, and a
    // value of 1 gives 45 + 60 = 105.
    float cx = radius + value * (getWidth() - h);
    canvas.drawCircle(cx, radius, radius * 0.85f, paint);
  }

  /**
   * Runs the spring system once per animation frame and redraws.
   */
  private class ViewLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    private final Runnable mFrame = new Runnable() {
      @Override
      public void run() {
        // stop only clears the flag, so a frame that was already posted returns here.
        if (!mStarted) {
          return;
        }
        long now = SystemClock.uptimeMillis();
        // loop may call stop inside, which is why mStarted is checked again before the next frame
        // is posted.
        mSpringSystem.loop(now - mLastTime);
        mLastTime = now;
        invalidate();
        if (mStarted) {
          postOnAnimation(this);
        }
      }
    };

    @Override
    public void start() {
      mStarted = true;
      // Resetting the clock keeps the first frame from counting the time the spring spent idle.
      mLastTime = SystemClock.uptimeMillis();
      postOnAnimation(mFrame);
    }

    @Override
    public void stop() {
      mStarted = false;
    }
  }
}
