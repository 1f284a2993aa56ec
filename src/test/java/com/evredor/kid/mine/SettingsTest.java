/*
 * Exercises the settings screen of a logged-in account: changing the password, switching the app
 * language, the about page and logging out. Results are checked through the next activity started,
 * the server's user record and the local User table. The language test changes process-wide state
 * and puts it back in a finally block.
 */
package com.evredor.kid.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.R;
import com.evredor.kid.activity.GuideActivity;
import com.evredor.kid.activity.SplashActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.mine.AboutTalkmateActivity;
import com.evredor.kid.activity.mine.SettingsActivity;
import com.evredor.kid.utils.SysUtils;

import org.junit.Test;
import org.robolectric.Shadows;

public class SettingsTest extends MineTestBase {

    private static SettingsActivity settings(String identity) {
        return open(me(identity), R.id.rl_settings);
    }

    @Test
    public void changesPasswordAfterCheckingTheOldOne() {
        String phone = newAccount();
        SettingsActivity settings = settings(phone);
        Activity page = open(settings, R.id.modify_layout);
        waitFor(() -> page.findViewById(R.id.et_old_pwd) != null);
        // A wrong old password with a valid, matching new pair is refused, and the message is
        // asserted right after the click.
        type(page, R.id.et_old_pwd, "wrong1");
        type(page, R.id.et_new_pwd, "xyz789");
        type(page, R.id.et_confirm, "xyz789");
        page.findViewById(R.id.tv_sure).performClick();
        assertTrue(shows(page, R.string.before_password_error));

        type(page, R.id.et_old_pwd, "abc123");
        page.findViewById(R.id.tv_sure).performClick();
        waitFor(page::isFinishing);
        // Logging in again with the new password must reach the study home.
        assertTrue(login(phone, "xyz789") instanceof StudyActivity);
    }

    @Test
    public void switchesAppLanguageAndRestarts() {
        SettingsActivity settings = settings(newAccount());
        try {
            tap(settings.findViewById(R.id.language_layout));
            // The language sheet item is matched by its exact text.
            textView(settings, "汉语").performClick();
            assertEquals("zh", SysUtils.getLang());
            // The app restarts at the splash screen with the task cleared.
            Intent restart = Shadows.shadowOf(settings).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
            assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            // The server records the choice as zh-CN, while SysUtils holds zh.
            waitFor(() -> "zh-CN".equals(serverField("sys_lang")));
        } finally {
            // The language setting outlives the test, so it is set back to en even when an
            // assertion fails.
            SysUtils.setLang("en");
        }
    }

    @Test
    public void showsAboutWithVersionAndPolicy() {
        AboutTalkmateActivity about = open(settings(newAccount()), R.id.rl_about);
        assertTrue(shows(about, about.getString(R.string.app_name) + " " + SysUtils.getAppVersionName(about)));
        about.findViewById(R.id.tv_policy).performClick();
        Intent policy = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The policy link is opened in a viewer, and its address is built on the server's base
        // URL.
        assertTrue(policy.getDataString().startsWith(server.url() + "/policy/"));
    }

    @Test
    public void logsOutAfterConfirming() {
        SettingsActivity settings = settings(newAccount());
        // Read before logging out, because logging out empties the local User table.
        String userId = user().getUserId();
        String verify = user().getVerify();
        settings.findViewById(R.id.tv_logout).performClick();
        alert().findViewById(R.id.btn_pos).performClick();
        Activity[] next = new Activity[1];
        // follow is polled until the next screen has started.
        waitFor(() -> (next[0] = follow(settings)) != null);
        assertTrue(next[0] instanceof GuideActivity);
        assertTrue(User.listAll(User.class).isEmpty());
        // After logout the server holds a different verify value than the session had.
        assertNotEquals(verify, server.user(userId).get("verify").getAsString());
    }
}
