package com.evredor.kid.view.togglebutton;

/**
 * Drives a {@link BaseSpringSystem}: once started it calls <code>mSpringSystem.loop</code>
 * with the elapsed milliseconds until the system stops it.
 */
public abstract class SpringLooper {

  protected BaseSpringSystem mSpringSystem;

  public void setSpringSystem(BaseSpringSystem springSystem) {
    mSpringSystem = springSystem;
  }

  /**
   * Called when the system leaves idle; loop must then be called with elapsed milliseconds until
   * stop.
   */
  public abstract void start();

  public abstract void stop();
}
