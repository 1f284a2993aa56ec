package com.evredor.kid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evredor.kid.activity.LoginActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.utils.ClickCheckUtils;
import com.evredor.kid.utils.CourseCacheUtil;
import com.evredor.kid.utils.Password;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in: one server per JVM, the app's URL
 * settings pointed at it before any app class reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Set up once: later test classes reuse this server and the properties that already point
        // at it.
        if (server != null) {
            return;
        }
        server = StubServer.start(0);
        String url = server.url();
        // api, static and upload share the server root; the other endpoints are paths under it.
        System.setProperty("kid.api.url", url);
        System.setProperty("kid.static.url", url);
        System.setProperty("kid.stats.url", url + "/log.gif");
        System.setProperty("kid.update.url", url + "/version/android_kid.json");
        System.setProperty("kid.policy.url", url + "/policy");
        System.setProperty("kid.grade.url", url + "/minos");
        System.setProperty("kid.upload.url", url);
    }

    /**
     * Each test starts a new application, as a new process: whose onCreate installs the default
     * EventBus once per process, and whose click guard and course-cache helper (holding the last
     * test's context) start empty.
     */
    @After
    public void newProcess() throws Exception {
        // EventBus keeps its default instance in a private static field with no public reset.
        // Clearing it lets the next application's onCreate install a default bus again.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // With 0, the first click of the next test passes the fast-click guard at once.
        ReflectionHelpers.setStaticField(ClickCheckUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(CourseCacheUtil.class, "cacheUtil", null);
    }

    /**
     * Counts accounts made through newAccount, so no two of them share a phone on the shared
     * server.
     */
    private static int accounts;

    /** A new account on the server (phone 1380000xxxx, password "abc123", course ENG-Basic). */
    public static String newAccount() {
        // The first call gives 13800000001 and the next 13800000002; past 9999, %04d writes more
        // digits and the phone gets longer.
        String phone = String.format("1380000%04d", ++accounts);
        server.addUser(phone, Password.encrypt("abc123"), "ENG-Basic");
        return phone;
    }

    /** Logs in through LoginActivity as a person would and returns the study home it opens. */
    public static StudyActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        // A one-element array lets the lambda hand back the screen it found, since captured locals
        // must be effectively final.
        StudyActivity[] home = new StudyActivity[1];
        waitFor(() -> (home[0] = follow(login)) != null);
        return home[0];
    }

    /** Starts the launcher activity from the manifest as Android does and gives the screen it opens next. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Every launch sets the same ANDROID_ID, so anything the app reads from it matches across
        // launches in a test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            Activity splash = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Activity[] next = new Activity[1];
            // Returns the screen the launcher starts, not the launcher itself. If the launcher
            // starts nothing, waitFor fails after 30 s.
            waitFor(() -> (next[0] = follow(splash)) != null);
            return next[0];
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds; background work runs meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // The 30 s limit uses the wall clock, which is separate from the looper clock that idleFor
        // advances.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass moves the main looper's clock by 100 ms and runs what is due. The 20 ms
            // sleep gives background threads real time to post their results.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like waitFor, drawing the screen at each step as a display would: view and layout animations run on draws. */
    public static void play(Activity a, BooleanSupplier condition) {
        waitFor(() -> {
            View decor = a.getWindow().getDecorView();
            // mAttachInfo is null until the window is attached, and drawing is skipped until then.
            // Setting its drawing time to the current uptime lets animations step with the looper
            // clock.
            Object attached = ReflectionHelpers.getField(decor, "mAttachInfo");
            if (attached != null) {
                ReflectionHelpers.setField(attached, "mDrawingTime", SystemClock.uptimeMillis());
                decor.draw(new Canvas());
            }
            return condition.getAsBoolean();
        });
    }

    /** A chapter list's row at that position, if laid out. */
    public static View row(Activity list, int position) {
        // Null for rows that are not laid out, such as rows scrolled out of view.
        RecyclerView.ViewHolder h = ((RecyclerView) list.findViewById(R.id.rv_recycler)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /** Starts the activity that the given one started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed only once. A second call gives the next started activity, or null.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // The cast is unchecked: a T that does not match fails with ClassCastException at the
            // caller's assignment.
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            // setup() runs create, start and resume, so the screen has done its resume work before
            // it is returned.
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of every shown TextView (buttons and edits too), one per line. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view skips its whole subtree, so no text under it is printed.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add no blank lines.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
