/*
 * Grows each added item from zero scale to full size with the interpolator given, over the add
 * duration, and leaves remove, move and change animations to DefaultItemAnimator.
 */
package com.evredor.kid.recycleranim.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * 新增的条目从0放大出现，其余动画同DefaultItemAnimator
 */
public class ScaleInAnimator extends DefaultItemAnimator {

    private Interpolator interpolator;

    public ScaleInAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        view.setScaleX(0);
        view.setScaleY(0);
        // Start and finish are dispatched around the animation so the animator's running state and
        // its listeners stay in step.
        dispatchAddStarting(holder);
        view.animate().scaleX(1).scaleY(1).setDuration(getAddDuration()).setInterpolator(interpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Clears the listener so a later animation on the same recycled view does
                        // not rerun this callback; scale is then forced to 1 in case the animation
                        // stopped short.
                        view.animate().setListener(null);
                        view.setScaleX(1);
                        view.setScaleY(1);
                        dispatchAddFinished(holder);
                    }
                }).start();
        // False because nothing is left for runPendingAnimations: the animation has already
        // started here.
        return false;
    }
}
