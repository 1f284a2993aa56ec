/*
 * Keeps a process-wide stack of live activities in one lazily created instance, so code with no
 * context can reach the current page or close every page at once. Pages are pushed when added and
 * taken out by class.
 */
package com.evredor.kid.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈：每个页面创建时入栈、销毁时出栈，栈顶为当前页面
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the most recently added page of that class.
     */
    public void removeActivity(Class<?> cls) {
        // Searches from the top, so when several pages of one class are open the newest goes and
        // older ones stay.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).getClass().equals(cls)) {
                activityStack.remove(i);
                return;
            }
        }
    }

    /**
     * 当前页面，栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void finishAllActivity() {
        // finish only asks each page to close; the stack is emptied at once instead of waiting for
        // each page to remove itself.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }
}
