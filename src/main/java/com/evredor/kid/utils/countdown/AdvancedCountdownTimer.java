/*
 * Countdown driven by a Handler on the main looper. start fixes an end time from elapsed realtime
 * and posts a runnable. Each run reports the remaining time and the percent elapsed, then reposts
 * itself, until the end time has passed and onFinish fires once. cancel sets a flag and removes
 * any pending post.
 */
package com.evredor.kid.utils.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：每隔 countDownInterval 回调一次 onTick（带已过去的百分比），到时回调 onFinish
 */
public abstract class AdvancedCountdownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    /**
     * Checked at the top of each run, so a run that was already dequeued when cancel was called
     * still stops.
     */
    private boolean cancelled;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // elapsedRealtime is used because changes to the wall clock do not move it.
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
            } else {
                // Example: millisInFuture 10000 and millisLeft 7500 give 2500 * 100 / 10000 = 25.
                // A total of 0 never reaches this line, because the first run already sees
                // millisLeft <= 0.
                onTick(millisLeft, (int) ((millisInFuture - millisLeft) * 100 / millisInFuture));
                // Capping the delay makes the last run land on the end time. With interval 1000
                // and 300 ms left, the next run comes after 300 ms.
                handler.postDelayed(this, Math.min(countDownInterval, millisLeft));
            }
        }
    };

    public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void start() {
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // Removing the old posts keeps a restart from running two chains at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public final void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();
}
