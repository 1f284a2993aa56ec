package com.evredor.kid.view.togglebutton;

/**
 * <code>SpringListener</code> provides a mechanism for receiving callbacks
 * when a <code>{@link Spring}</code> changes state or reaches equilibrium.
 */
public interface SpringListener {

  /**
   * Called whenever the spring is at rest.
   */
  void onSpringAtRest(Spring spring);

  /**
   * Called whenever the spring's state changes.
   */
  void onSpringActivate(Spring spring);

  /**
   * Called whenever the spring's current value changes.
   */
  void onSpringUpdate(Spring spring);

  /**
   * Called when the spring has been placed into a new end state.
   */
  void onSpringEndStateChange(Spring spring);

}
