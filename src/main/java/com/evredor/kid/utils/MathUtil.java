package com.evredor.kid.utils;

import android.content.Context;

import java.util.Locale;

public class MathUtil {

    /**
     * A percentage with at most one decimal, e.g. 35.0 -> "35", 12.345 -> "12.3".
     */
    public static String formatProgress(float progress) {
        // Locale.US keeps "." as the decimal mark, so the ".0" check below works. Rounds to one
        // decimal, e.g. 35.04 gives "35.0", then "35".
        String text = String.format(Locale.US, "%.1f", progress);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * A rate from 0 to 1 as a whole percentage, e.g. 0.356 -> "36%".
     */
    public static String formatWithoutDecimal(float rate) {
        return String.format(Locale.US, "%.0f", rate * 100) + "%";
    }

    /**
     * A score as a whole percentage of its total, truncated, e.g. 7 of 9 -> 77; 0 when the total
     * is 0.
     */
    public static int percentOf(int score, int total) {
        // score * 100 overflows int once score exceeds 21474836.
        return total > 0 ? score * 100 / total : 0;
    }

    /**
     * Distance from y to the bottom of the screen.
     */
    public static float getTranRange(Context context, float y) {
        // Uses the display height in pixels from the context's resources.
        return context.getResources().getDisplayMetrics().heightPixels - y;
    }
}
