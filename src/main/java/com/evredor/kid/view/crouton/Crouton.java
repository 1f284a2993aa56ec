/*
 * Builds a white-on-colour TextView, adds it at the top of the activity's content frame and
 * schedules its removal on a main-thread handler after the style's duration. A static reference to
 * the crouton on screen lets show() and cancelAllCroutons() take the previous one down first, so
 * at most one crouton added by show() is tracked at a time.
 */
package com.evredor.kid.view.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evredor.kid.utils.DensityUtils;

/**
 * A message bar shown at the top of the activity's content for the style's time. One at a time:
 * showing a new crouton removes the one on screen.
 */
public class Crouton {

    /**
     * Shared by every crouton; the timed hide is posted here, so it runs on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Crouton current;

    private final Activity activity;
    private final CharSequence text;
    private final Style style;
    private TextView view;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private Crouton(Activity activity, CharSequence text, Style style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
    }

    public static Crouton makeText(Activity activity, int textResourceId, Style style) {
        return new Crouton(activity, activity.getString(textResourceId), style);
    }

    public void show() {
        cancelAllCroutons();
        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(style.backgroundColor);
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dip2px(activity, 10);
        view.setPadding(padding, padding, padding, padding);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Set only after the view is attached, so cancelAllCroutons() can find this crouton and
        // remove it.
        current = this;
        handler.postDelayed(hideRunnable, style.durationInMillis);
    }

    private void hide() {
        // Drops the pending timed hide, so a crouton removed early by cancelAllCroutons() is not
        // removed a second time when its timer fires.
        handler.removeCallbacks(hideRunnable);
        ((ViewGroup) view.getParent()).removeView(view);
        if (current == this) {
            current = null;
        }
    }

    public static void cancelAllCroutons() {
        if (current != null) {
            current.hide();
        }
    }
}
