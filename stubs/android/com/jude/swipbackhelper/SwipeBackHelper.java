// Stand-in for the swipe-back helper library com.jude.swipbackhelper (not served): keeps one page per activity with its settings; no gesture handling.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage());
    }

    public static void onPostCreate(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        return pages.get(activity);
    }
}
