package com.evredor.kid.view.crouton;

/**
 * Pair of hooks around a crouton's time inside its parent ViewGroup.
 */
public interface LifecycleCallback {
    /**
     * Called when the crouton is inflated and added to the view
     */
    public void onDisplayed();

    /**
     * Called when the crouton is removed from its ViewGroup
     */
    public void onRemoved();
}
