package com.evredor.kid;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

/**
 * The start command (see README): starts the application from the manifest and its launcher
 * activity, and prints the screen it reaches: with no stored user, then, after logging in there
 * as a person would, with the stored user on the next launch. Not one of the tests.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        Activity screen = launch();
        print("No stored user", screen);
        screen.findViewById(R.id.tv_login).performClick();
        // Builds the login screen from the intent the guide's click started; it is null if the
        // click started nothing.
        Activity login = follow(screen);
        ((EditText) login.findViewById(R.id.et_email)).setText(newAccount());
        ((EditText) login.findViewById(R.id.et_pwd)).setText("abc123");
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> follow(login) != null);
        // Clears only the in-memory user, as a new process would, so the second launch must find
        // the logged-in user in the database.
        KuyuApplication.setUser(null);
        print("Stored, logged-in user", launch());
    }

    private static void print(String title, Activity screen) {
        System.out.println(title + ": " + screen.getClass().getName());
        System.out.println(screenText(screen));
    }
}
