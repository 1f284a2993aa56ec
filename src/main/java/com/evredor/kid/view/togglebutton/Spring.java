/*
 * Moves a value toward a target with damped spring physics, starting from 0 at rest. setEndValue
 * registers the spring with its system, which calls advance each frame until isAtRest holds.
 */
package com.evredor.kid.view.togglebutton;

/**
 * A damped spring moving its current value toward its end value.
 */
public class Spring {

  /**
   * Both the speed and the distance to the end value must be within this before the spring counts
   * as at rest.
   */
  private static final double REST_THRESHOLD = 0.005;
  private static final double STEP = 0.001;
  /**
   * One call integrates at most 64 ms, so a 200 ms stall still advances only 64 steps of 1 ms.
   */
  private static final double MAX_DELTA = 0.064;

  private final BaseSpringSystem mSpringSystem;
  private final double mTension;
  private final double mFriction;
  private double mCurrentValue;
  private double mEndValue;
  private double mVelocity;

  Spring(BaseSpringSystem springSystem, double tension, double friction) {
    mSpringSystem = springSystem;
    mTension = tension;
    mFriction = friction;
  }

  public double getCurrentValue() {
    return mCurrentValue;
  }

  public void setEndValue(double endValue) {
    mEndValue = endValue;
    mSpringSystem.activateSpring(this);
  }

  public boolean isAtRest() {
    return Math.abs(mVelocity) <= REST_THRESHOLD && Math.abs(mEndValue - mCurrentValue) <= REST_THRESHOLD;
  }

  /**
   * Integrate the spring forward by the given seconds in small fixed steps.
   */
  void advance(double seconds) {
    double remaining = Math.min(seconds, MAX_DELTA);
    while (remaining > 0) {
      double dt = Math.min(remaining, STEP);
      // Tension pulls in proportion to the distance left and friction acts against the velocity;
      // velocity is updated first and the new velocity then moves the value.
      double acceleration = mTension * (mEndValue - mCurrentValue) - mFriction * mVelocity;
      mVelocity += acceleration * dt;
      mCurrentValue += mVelocity * dt;
      remaining -= dt;
    }
    // Snaps exactly onto the end value so the drawn position does not stay a few thousandths off.
    if (isAtRest()) {
      mCurrentValue = mEndValue;
      mVelocity = 0;
    }
  }
}
