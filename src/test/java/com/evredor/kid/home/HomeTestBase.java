package com.evredor.kid.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.services.LoadLanguageService;
import com.evredor.kid.utils.Password;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Shared steps of the study-home and store tests. */
abstract class HomeTestBase extends AppTestBase {

    /**
     * Accounts made so far. account() bumps it before use, so the first phone ends in 0001, and
     * home() logs in the newest account.
     */
    private static int accounts;

    /** A server account with ENG-Basic (as a registration leaves it); its user id. */
    static String account() {
        return server.addUser(phone(++accounts), Password.encrypt("abc123"), "ENG-Basic");
    }

    static String phone(int n) {
        // phone(1) gives "13611110001". %04d pads to four digits, so from n = 10000 on the number
        // grows by a digit.
        return String.format("1361111%04d", n);
    }

    /** Logs the last account in, the course download service bound as Android binds it, and waits for the Study tab. */
    static StudyActivity home() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, LoadLanguageService.class);
        // Registered before login, because the login opens StudyActivity, whose bind must find
        // this service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(LoadLanguageService.class).create().get().onBind(bind));
        StudyActivity home = login(phone(accounts), "abc123");
        waitFor(() -> screenText(home).contains("Book "));
        return home;
    }

    /** Posts a form to the server as that user would (the setup a past session leaves). */
    static void post(String userId, String path, String... kv) throws Exception {
        // The verify token is read from the server's record of the user. kv holds name/value
        // pairs, so an odd count throws. Only the values are URL-encoded.
        StringBuilder body = new StringBuilder("user_id=" + userId + "&verify=" + server.user(userId).get("verify").getAsString());
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the code sends the request and waits for the answer. The status itself is not
        // checked.
        c.getResponseCode();
    }

    /** The user's entry for a course on the server (state, is_top, purchase_state), or null. */
    static com.google.gson.JsonObject serverCourse(String userId, String code) {
        // Null when the user has no entry for that code.
        return server.user(userId).getAsJsonObject("courses").getAsJsonObject(code);
    }

    static void idle(long ms) {
        // Waits at least ms of wall-clock time, polling through waitFor.
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Taps the shown text as a person does: on the nearest view that reacts to a tap. */
    static void tap(Activity a, String text) {
        // Gives the screen 600 ms to settle before looking for the text.
        idle(600);
        View v = shown(a.getWindow().getDecorView(), text);
        // If the text is not shown, v is null and this throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View shown(View root, String text) {
        // Depth-first, so the first match in child order wins. The match is on a substring, and
        // hidden views never match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = shown(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The list row showing that text. */
    static int row(ListView list, String text) {
        // Only the laid-out rows are searched. The index equals the adapter position only while
        // the first row sits at the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String started(Activity from) {
        // Takes the next started activity off the queue. Throws if none was started.
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }
}
