package com.evredor.kid;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the application from the manifest, then the launcher
 * activity, follows the screens it opens and prints the one it reaches. Not one of the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (int hop = 0; hop < 5; hop++) {
            Activity[] next = new Activity[1];
            Activity from = screen;
            try {
                waitFor(() -> (next[0] = follow(from)) != null);
            } catch (AssertionError timedOut) {
                break;
            }
            screen = next[0];
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        System.out.println(screenText(screen));
    }
}
