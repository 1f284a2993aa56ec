package com.evredor.kid.view.togglebutton;

/**
 * <code>SpringSystemListener</code> Provides a for hooking into the lifecycle
 * loop of a <code>BaseSpringSystem</code>. This is used internally to provide animation
 * processing for multiple springs attached to a common system in an
 * <code>Animator</code>.
 */
public interface SpringSystemListener {

  /**
   * Called before all springs in the system have been integrated.
   */
  void onBeforeIntegrate(BaseSpringSystem springSystem);

  /**
   * Called after all springs in the system have been integrated.
   */
  void onAfterIntegrate(BaseSpringSystem springSystem);

}
