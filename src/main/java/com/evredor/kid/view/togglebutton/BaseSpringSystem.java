package com.evredor.kid.view.togglebutton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the active springs and advances them on each loop of its {@link SpringLooper}.
 */
public class BaseSpringSystem {

  private final SpringLooper mSpringLooper;
  private final List<Spring> mActiveSprings = new ArrayList<>();
  /**
   * While false the looper is running; it turns true again only when every spring is at rest.
   */
  private boolean mIdle = true;

  public BaseSpringSystem(SpringLooper springLooper) {
    mSpringLooper = springLooper;
    mSpringLooper.setSpringSystem(this);
  }

  public boolean getIsIdle() {
    return mIdle;
  }

  public Spring createSpring(double tension, double friction) {
    return new Spring(this, tension, friction);
  }

  /**
   * The contains check keeps a spring from advancing twice per loop. The looper starts only when
   * leaving idle, so repeated setEndValue calls do not restart it.
   */
  void activateSpring(Spring spring) {
    if (!mActiveSprings.contains(spring)) {
      mActiveSprings.add(spring);
    }
    if (mIdle) {
      mIdle = false;
      mSpringLooper.start();
    }
  }

  /**
   * Advance every active spring by the elapsed milliseconds; stop the looper once all are at rest.
   */
  public void loop(double ellapsedMillis) {
    // Iterating over a copy lets rested springs be removed during the pass.
    for (Spring spring : new ArrayList<>(mActiveSprings)) {
      // Springs work in seconds; e.g. 16 ms becomes 0.016.
      spring.advance(ellapsedMillis / 1000.0);
      if (spring.isAtRest()) {
        mActiveSprings.remove(spring);
      }
    }
    if (mActiveSprings.isEmpty()) {
      mIdle = true;
      mSpringLooper.stop();
    }
  }
}
