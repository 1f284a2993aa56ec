package com.evredor.kid.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.google.gson.JsonElement;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Shared steps of the Me-area tests: the Me tab of a logged-in account and its screens. */
abstract class MineTestBase extends AppTestBase {

    /** Logs the identity in and shows the Me tab of the study home. */
    static StudyActivity me(String identity) {
        // Every account these tests log in must have been created with password "abc123".
        StudyActivity home = login(identity, "abc123");
        home.findViewById(R.id.study_activity_rb_setting).performClick();
        waitFor(() -> home.findViewById(R.id.rl_settings) != null);
        return home;
    }

    /** Taps a view and returns the screen it opens. */
    static <T extends Activity> T open(Activity from, int id) {
        tap(from.findViewById(id));
        return follow(from);
    }

    /**
     * Static, so the 1000 ms guard also spans consecutive tests.
     */
    private static long lastTap;

    /** The app ignores a second tap within 1000 ms of wall-clock time (ClickCheckUtils). */
    static void tap(View v) {
        // Real time is needed because idling the looper does not move the app's clock. Example:
        // last tap at 5000 and now 5400 gives a 601 ms sleep; 1001 keeps the gap strictly above
        // 1000.
        long wait = lastTap + 1001 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        v.performClick();
        // Stamped after the click so time spent inside performClick is not counted as waiting.
        lastTap = System.currentTimeMillis();
    }

    static void idle(long ms) {
        // Advances only the paused main looper's clock and runs the tasks that fall due;
        // wall-clock time is unchanged.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The TextView under root with exactly that text (action-sheet items, list rows). */
    static TextView textView(View root, String text) {
        // contentEquals also matches styled text. The search is depth-first, and the first match
        // in child order wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView textView(Activity a, String text) {
        return textView(a.getWindow().getDecorView(), text);
    }

    /** The app's alert dialog (view.uilalertview.AlertDialog) once it shows. */
    static Dialog alert() {
        // Requiring btn_pos excludes other dialogs that may be the latest one showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        return ShadowDialog.getLatestDialog();
    }

    static boolean shows(Activity a, String text) {
        return screenText(a).contains(text);
    }

    static boolean shows(Activity a, int res) {
        return shows(a, a.getString(res));
    }

    static String alertText() {
        return ((TextView) alert().findViewById(R.id.txt_msg)).getText().toString();
    }

    /** The user row the app keeps in its database. */
    static User stored() {
        // Assumes at least one stored row; after logout the list is empty and get(0) throws.
        return User.listAll(User.class).get(0);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Posts a form to the server stand-in as another client would. */
    static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test; the response body is not read.
        assertEquals(200, c.getResponseCode());
    }

    static User user() {
        return KuyuApplication.getUser_2();
    }

    static String serverField(String key) {
        JsonElement value = server.user(user().getUserId()).get(key);
        // A missing key reads as "", so absent and blank fields compare the same.
        return value == null ? "" : value.getAsString();
    }
}
