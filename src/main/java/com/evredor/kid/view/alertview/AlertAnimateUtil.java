/*
 * Maps a dialog gravity and a direction (in or out) to an animation resource id. Bottom gets a
 * slide animation, center gets a fade, and any other gravity gets -1.
 */
package com.evredor.kid.view.alertview;

import android.view.Gravity;

import com.evredor.kid.R;

public class AlertAnimateUtil {

    /**
     * Returned when the gravity has no matching animation.
     */
    private static final int INVALID = -1;

    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId = INVALID;

        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            case Gravity.CENTER:
                resId = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
            default:
        }

        return resId;
    }
}
