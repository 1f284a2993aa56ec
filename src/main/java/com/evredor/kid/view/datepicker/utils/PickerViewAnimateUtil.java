package com.evredor.kid.view.datepicker.utils;

import android.view.Gravity;

import com.evredor.kid.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Gets animation resource ID.
     *
     * @param gravity       the gravity of the dialog
     * @param isInAnimation the animation type; {@code true} means in-animation,
     *                      while {@code false} means out-animation.
     * @return the animation resource ID, -1 for invalid
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        int resId = INVALID;

        // Only BOTTOM has animations here. Every other gravity, CENTER included, yields -1, which
        // callers must treat as no animation.
        switch (gravity) {
            case Gravity.BOTTOM:
                resId = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:

        }

        return resId;
    }
}
