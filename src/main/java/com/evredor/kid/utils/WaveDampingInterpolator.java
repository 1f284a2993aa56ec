/*
 * Interpolator that swings around 0.5 on a sine wave whose amplitude, 0.5 at the start, shrinks
 * linearly; with the defaults, 3 cycles and damping 0.5, it ends at 0.5 with amplitude 0.25.
 */
package com.evredor.kid.utils;

import android.view.animation.Interpolator;

public class WaveDampingInterpolator implements Interpolator {
    private float cycle = 3; //波浪的周期
    private float damping = 0.5f; //波浪的阻尼。1表示每次波浪高度衰减为0，即平面。

    public WaveDampingInterpolator() {
    }

    public WaveDampingInterpolator(float cycle, float damping) {
        this.cycle = cycle;
        this.damping = damping;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (0.5f + 0.5f * (1 - damping * input) * Math.sin(2 * Math.PI * cycle * input));
    }
}
