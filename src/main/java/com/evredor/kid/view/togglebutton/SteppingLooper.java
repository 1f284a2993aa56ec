package com.evredor.kid.view.togglebutton;

/**
 * Here is an example of using the <code>SteppingLooper</code>:
 * <p></p>
 * <pre>
 * BaseSpringSystem springSystem = new BaseSpringSystem(new SteppingLooper());
 * </pre>
 * <p/>
 * This allows you to change this in a test or dev mode to provide better control
 * for animation testing. To step 50ms forward you can then manually trigger the
 * simulation step by providing the relative number of milliseconds to step:
 * <p></p>
 * <pre>
 * springSystem.loop(50);
 * </pre>
 */
public class SteppingLooper extends SpringLooper {

  private boolean mStarted;
  private long mLastTime;

  /**
   * Set the <code>started</code> flag to <code>true</code> and set the
   * <code>lastTime</code> to 0.
   */
  public void start() {
    mStarted = true;
    // Restarting resets simulated time to 0, so the next step loops at exactly timeDelta.
    mLastTime = 0;
  }

  /**
   * Step the simulation forward in time a bit.
   *
   * @param timeDelta the amount of simulation time that should pass, this is
   *                  usually something like 16 to do a 60FPS simulation step forward
   * @return whether the spring system is idle after the step.
   */
  public boolean step(long timeDelta){
    boolean isIdle = false;
    // With no system attached, or before start(), this returns false and time does not advance.
    if (mSpringSystem != null && mStarted) {
      // Time is simulated, not read from a clock. Steps of 16 then 16 loop at 16 and then 32.
      long currentTime = mLastTime + timeDelta;
      mSpringSystem.loop(currentTime);
      mLastTime = currentTime;
      isIdle = mSpringSystem.getIsIdle();
    }
    return isIdle;
  }

  /**
   * Stop the simulation by setting the internal <code>mStarted</code> flag
   * to <code>false</code>.
   */
  public void stop() {
    mStarted = false;
  }
}
