/*
 * Drives the account screens under Robolectric as a person would: each test launches or builds a
 * screen, types into its fields, clicks, and starts whatever activity that click started through
 * follow, while the shared server holds accounts and SMS and mail codes. The helpers chain these
 * steps: clickThrough waits for the next screen, typeLogin only clicks, and failedLogin reads the
 * refusal. Errors are checked in two places, inline on the screen through screenText or in the
 * base screen's alert through dialogMessage, and each is compared with the app's own string
 * resource. Between tests only what the database holds stays.
 */
package com.evredor.kid.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.Rest.Model.User.Login;
import com.evredor.kid.Rest.RestClient;
import com.evredor.kid.activity.ForgetPassActivity;
import com.evredor.kid.activity.GuideActivity;
import com.evredor.kid.activity.LoginActivity;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.register.SelectRegisterLanguageActivity;
import com.evredor.kid.utils.Password;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;


public class AccountTest extends AppTestBase {

    @Before
    public void newProcessOnADevice() {
        // a new process: the app's static user is gone, only what the DB holds stays
        KuyuApplication.setUser(null);
    }

    @Test
    public void launcherWithoutUserOpensGuideWhoseLoginComesBackOnBack() {
        // launch returns the screen the splash opened, not the splash itself.
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.tv_login).performClick();
        LoginActivity login = follow(guide);
        assertNotNull(login);
        // Back on the login screen starts a new GuideActivity rather than only finishing, which is
        // what the next assertion checks.
        login.findViewById(R.id.img_back).performClick();
        assertTrue(follow(login) instanceof GuideActivity);
        guide.findViewById(R.id.tv_register).performClick();
        // The register screen is checked by class name only; following it would build and set up
        // that activity too.
        assertEquals("com.evredor.kid.activity.RegisterActivity",
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherWithStoredUserOpensStudyHome() {
        // Logging in stores the user in the database; clearing the in-memory user next forces the
        // launch to rely on that row alone.
        assertTrue(loginFromLaunch(newAccount()) instanceof StudyActivity);
        KuyuApplication.setUser(null);
        Activity home = launch();
        assertTrue(home instanceof StudyActivity);
        // The default of 0 makes the assertion fail if the home screen was started without a
        // direction extra.
        assertEquals(17, home.getIntent().getIntExtra("direction", 0));
    }

    @Test
    public void loginByPhoneOrEmailStoresTheServerUser() {
        // A phone number and an email go through the same et_email field.
        for (String account : new String[]{"13811112222", "kid@mail.example"}) {
            String id = server.addUser(account, Password.encrypt("abc123"), "ENG-Basic");
            assertNotNull(login(account, "abc123"));
            // Exactly one row: a second login for the same id must not add a duplicate User.
            assertEquals(1, User.find(User.class, "useridkey=?", id).size());
            assertEquals(id, KuyuApplication.getUser_2().getUserId());
        }
    }

    @Test
    public void loginRefusesWrongInput() {
        String phone = newAccount();
        // A wrong password and an unknown account are refused by the server, so their messages
        // arrive in the alert.
        assertEquals(text(R.string.error_user_200004), failedLogin(phone, "abc124"));
        assertEquals(text(R.string.error_user_200002), failedLogin("13899999999", "abc123"));
        // An empty account, an empty password and a three-character password are refused on the
        // screen itself, before any request.
        LoginActivity login = typeLogin("", "abc123");
        assertTrue(screenText(login).contains(text(R.string.phone_empty_prompt)));
        login = typeLogin(phone, "");
        assertTrue(screenText(login).contains(text(R.string.input_pwd)));
        login = typeLogin(phone, "abc");
        assertTrue(screenText(login).contains(text(R.string.Passwaord_format)));
        // Only the last of the three screens is checked for a started activity.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void losingTheNetworkShowsTheNetworkDialog() {
        Activity home = login(newAccount(), "abc123");
        Context app = RuntimeEnvironment.getApplication();
        // With no active network and the broadcast sent, the app's connectivity receiver sees the
        // device as offline.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(text(R.string.net_disconnected), dialogMessage());
        // The negative button closes the alert but leaves the home screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // The network is still off, so this login attempt shows the same alert and opens nothing.
        LoginActivity login = typeLogin(newAccount(), "abc123");
        assertEquals(text(R.string.net_disconnected), dialogMessage());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void expiredSessionDialogLogsOutToGuide() {
        String phone = newAccount();
        loginFromLaunch(phone);
        boolean[] elsewhere = new boolean[1];
        // Logs the same account in from another device id straight through the API; the test then
        // expects this device's stored session to be refused on the next launch.
        RestClient.getApiService().login("other-device", phone, Password.encrypt("abc123"), new Callback<Login>() {
            @Override
            public void success(Login login, Response response) {
                elsewhere[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        // The Retrofit callback is delivered through the main looper, so the looper must run
        // before the flag can turn true.
        waitFor(() -> elsewhere[0]);
        KuyuApplication.setUser(null);
        Activity home = launch();
        assertTrue(home instanceof StudyActivity);
        assertEquals(text(R.string.error_commom_1005), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        // Confirming the alert logs out: Guide opens with logout "1", home finishes, and the User
        // table is emptied.
        Activity guide = follow(home);
        assertTrue(guide instanceof GuideActivity);
        assertEquals("1", guide.getIntent().getStringExtra("logout"));
        assertTrue(home.isFinishing());
        assertEquals(0, User.listAll(User.class).size());
        KuyuApplication.setUser(null);
        // With no stored user left, a new launch goes back to the guide.
        assertTrue(launch() instanceof GuideActivity);
    }

    @Test
    public void forgottenPasswordResetByPhoneCode() {
        String phone = newAccount();
        Activity login = clickThrough(launch(), R.id.tv_login);
        Activity ask = clickThrough(login, R.id.tv_forget_pwd);
        type(ask, R.id.et_forget_email, "13899999998");
        ask.findViewById(R.id.tv_forget_confirm).performClick();
        // An unknown phone is refused inline with error 200003 after the server's answer, so the
        // test waits for the text.
        waitFor(() -> screenText(ask).contains(text(R.string.error_user_200003)));
        type(ask, R.id.et_forget_email, phone);
        Activity verify = clickThrough(ask, R.id.tv_forget_confirm);
        waitFor(() -> server.lastSmsCode(phone) != null);
        // The code "0" is refused, then the real code from the server passes.
        type(verify, R.id.et_verify, "0");
        verify.findViewById(R.id.tv_create).performClick();
        waitFor(() -> screenText(verify).contains(text(R.string.error_user_200012)));
        type(verify, R.id.et_verify, server.lastSmsCode(phone));
        Activity reset = clickThrough(verify, R.id.tv_create);
        type(reset, R.id.et_password, "new123");
        type(reset, R.id.et_password_again, "new124");
        reset.findViewById(R.id.tv_create).performClick();
        // Mismatched passwords are refused without a request, so no wait is needed here.
        assertTrue(screenText(reset).contains(text(R.string.error_user_200013)));
        type(reset, R.id.et_password_again, "new123");
        assertTrue(clickThrough(reset, R.id.tv_create) instanceof StudyActivity);

        KuyuApplication.setUser(null);
        // After the reset the old password is refused and the new one works.
        assertEquals(text(R.string.error_user_200004), failedLogin(phone, "abc123"));
        assertNotNull(login(phone, "new123"));
    }

    @Test
    public void forgottenPasswordByEmailSendsTheMail() {
        String email = "mum@mail.example";
        server.addUser(email, Password.encrypt("abc123"), "ENG-Basic");
        ForgetPassActivity ask = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        // "mum@" fails the email format check on the screen; an unknown but well-formed address
        // reaches the server and is refused in the alert, with no mail code sent.
        type(ask, R.id.et_forget_email, "mum@");
        ask.findViewById(R.id.tv_forget_confirm).performClick();
        assertTrue(screenText(ask).contains(text(R.string.illegal_email)));
        type(ask, R.id.et_forget_email, "dad@mail.example");
        ask.findViewById(R.id.tv_forget_confirm).performClick();
        assertEquals(text(R.string.error_user_200011), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(server.lastMailCode("dad@mail.example"));

        type(ask, R.id.et_forget_email, email);
        ask.findViewById(R.id.tv_forget_confirm).performClick();
        assertEquals(text(R.string.Email_sent_check), dialogMessage());
        assertNotNull(server.lastMailCode(email));
        // After the mail is sent, the alert's negative button finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(ask.isFinishing());
    }

    @Test
    public void registerByPhoneWithSmsCodeThenPickFirstLanguage() {
        // This phone is not added to the server; registering creates the account.
        String phone = "13977770001";
        Activity register = clickThrough(launch(), R.id.tv_register);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.btn_get).performClick();
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(register, R.id.et_verify_code, "0");
        type(register, R.id.et_password, "pass12");
        // The code button was clicked moments before, so the create click would fall inside the
        // fast-click guard without this pause.
        later();
        register.findViewById(R.id.tv_create).performClick();
        assertEquals(text(R.string.error_user_200012), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        type(register, R.id.et_verify_code, server.lastSmsCode(phone));
        later();
        SelectRegisterLanguageActivity select = (SelectRegisterLanguageActivity) clickThrough(register, R.id.tv_create);
        ListView list = select.findViewById(R.id.list_view);
        // The language list fills from a request; position 1 is picked once there are at least two
        // rows.
        waitFor(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        later();
        Activity home = clickThrough(select, R.id.tv_next);
        assertTrue(home instanceof StudyActivity);
        String course = home.getIntent().getStringExtra("courseCode");
        String userId = KuyuApplication.getUser_2().getUserId();
        // Registering stores exactly one Course row for the new user and the course the home
        // screen was given.
        assertEquals(1, Course.find(Course.class, "user=? and code=?", userId, course).size());
        // The test expects the server to drop the SMS code once it has been used.
        assertNull(server.lastSmsCode(phone));

        KuyuApplication.setUser(null);
        assertNotNull(login(phone, "pass12"));
    }

    /** Logs in as a person does on a device: launcher, guide, log in. */
    private Activity loginFromLaunch(String phone) {
        // Uses "abc123", the password newAccount gives every account.
        Activity login = clickThrough(launch(), R.id.tv_login);
        type(login, R.id.et_email, phone);
        type(login, R.id.et_pwd, "abc123");
        return clickThrough(login, R.id.tv_login);
    }

    /** Clicks the view and gives the screen it opens. */
    private static Activity clickThrough(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity[] next = new Activity[1];
        // The next screen may be started only after a server reply, so the looper runs until
        // follow finds it.
        waitFor(() -> (next[0] = follow(from)) != null);
        return next[0];
    }

    /**
     * Returns right after the click without waiting, so callers either read inline errors at once
     * or wait through dialogMessage.
     */
    private static LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, account);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private String failedLogin(String account, String password) {
        LoginActivity login = typeLogin(account, password);
        String message = dialogMessage();
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        // Dismissing matters: dialogMessage waits for a showing dialog, so a later call would
        // otherwise return this old alert at once.
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** Lets the app's fast-click guard (on the wall clock, up to 1 s) pass the next click. */
    private static void later() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits for the base screen's alert and gives its message. */
    static String dialogMessage() {
        // Waits until the latest dialog is showing and has txt_msg; a latest dialog without that
        // view keeps the wait going until the 30 s timeout.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString();
    }

    static String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }
}
