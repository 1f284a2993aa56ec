/*
 * Callback for starting an animation with the given answer and timing.
 */
package com.evredor.kid.listener;

public interface LearnShowAnimListener {
    public void showAnim(String lastanswer, float distance, float mPercent, int anim_duration, int count);
}
