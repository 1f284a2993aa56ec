/*
 * Drives the profile's phone and email binding screens end to end against the test server.
 * Accounts come from two static counters, so every call yields a new address or number. submit and
 * bindNumber carry a page through its input, server round trip and closing. Each test then checks
 * three places: what the page shows, the server's user record through serverField, and, where it
 * matters, the app's own user object.
 */
package com.evredor.kid.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evredor.kid.ErrorsHandler.Error;
import com.evredor.kid.R;
import com.evredor.kid.activity.mine.ProfileDetailContainerActivity;
import com.evredor.kid.activity.mine.UserProfileActivity;
import com.evredor.kid.utils.Password;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BindingTest extends MineTestBase {

    /**
     * Static, so the count carries across every test method in the class, and no two accounts
     * share an address or number.
     */
    private static int mails;
    private static int phones;

    private static String mailAccount() {
        String email = "kid" + ++mails + "@mail.test";
        // Uses the same encrypted password abc123 that me() logs in with. ENG-Basic is passed as
        // is.
        server.addUser(email, Password.encrypt("abc123"), "ENG-Basic");
        return email;
    }

    private static String freePhone() {
        // Seven fixed digits plus a zero-padded four-digit counter: the first call gives
        // 13700000001, the second 13700000002.
        return String.format("1370000%04d", ++phones);
    }

    /** The detail page with the extras the caller passes (pages no screen of this tree opens). */
    private static Activity detailPage(int page, int view) {
        // Only the page extra is set. The view argument is used for nothing but the wait below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileDetailContainerActivity.class).putExtra("page", page);
        Activity a = Robolectric.buildActivity(ProfileDetailContainerActivity.class, intent).setup().get();
        // Polls until the page has inflated that view, so callers can type into it at once.
        waitFor(() -> a.findViewById(view) != null);
        return a;
    }

    /**
     * Uses a direct performClick rather than tap, so there is no 1001 ms wait between clicks on
     * the same page.
     */
    private static void submit(Activity page, int id, String text, int button) {
        type(page, id, text);
        page.findViewById(button).performClick();
    }

    /** Enters the number on the bind page, then the SMS code on the verify page it leads to. */
    private static void bindNumber(Activity page, String phone) {
        // The bind page and the verify page that replaces it share tv_bind_email as their submit
        // button.
        submit(page, R.id.et_id, phone, R.id.tv_bind_email);
        // Waits for both the verify field and an SMS code recorded by the server, so lastSmsCode
        // can be read after this.
        waitFor(() -> page.findViewById(R.id.et_verify) != null && server.lastSmsCode(phone) != null);
        assertTrue(shows(page, page.getString(R.string.telephone_pre) + " " + phone));
        // A guessed code has to be refused before the code the server really sent is entered.
        submit(page, R.id.et_verify, "000000", R.id.tv_bind_email);
        waitFor(() -> shows(page, R.string.error_user_200012));
        submit(page, R.id.et_verify, server.lastSmsCode(phone), R.id.tv_bind_email);
        // The page closes itself once the real code is accepted.
        waitFor(page::isFinishing);
    }

    @Test
    public void bindsPhoneBySmsCodeThenUnbindsIt() {
        UserProfileActivity profile = ProfileTest.profile(mailAccount());
        // A fresh mail account starts with no phone.
        assertEquals(profile.getString(R.string.Unverified_phone), text(profile, R.id.tv_telephone));
        Activity bind = open(profile, R.id.telephone_layout);
        waitFor(() -> bind.findViewById(R.id.et_id) != null);
        // The error is asserted right after the click with no wait, so the format check on 12345
        // happens before any request.
        submit(bind, R.id.et_id, "12345", R.id.tv_bind_email);
        assertTrue(shows(bind, R.string.illegal_telephone));
        // newAccount's identity is a phone number, as the next test asserts, so that number is
        // already taken and the server refuses it.
        submit(bind, R.id.et_id, newAccount(), R.id.tv_bind_email);
        waitFor(() -> shows(bind, R.string.error_user_200001));

        String phone = freePhone();
        bindNumber(bind, phone);
        assertEquals(phone, serverField("phonenumber"));
        waitFor(() -> profile.getString(R.string.binding).equals(text(profile, R.id.tv_telephone)));

        // The same row now opens the bound page, which offers tv_unbind.
        Activity bound = open(profile, R.id.telephone_layout);
        waitFor(() -> bound.findViewById(R.id.tv_unbind) != null);
        assertTrue(shows(bound, phone));
        bound.findViewById(R.id.tv_unbind).performClick();
        waitFor(bound::isFinishing);
        // serverField maps a missing key to "", so this holds whether the server clears the field
        // or drops it.
        assertEquals("", serverField("phonenumber"));
        waitFor(() -> profile.getString(R.string.Unverified_phone).equals(text(profile, R.id.tv_telephone)));
    }

    @Test
    public void changesTheBoundPhoneButKeepsTheOnlyIdentity() {
        // The phone-registered account, whose number is its login identity.
        String old = newAccount();
        UserProfileActivity profile = ProfileTest.profile(old);
        Activity bound = open(profile, R.id.telephone_layout);
        waitFor(() -> bound.findViewById(R.id.tv_unbind) != null);
        bound.findViewById(R.id.tv_unbind).performClick();
        waitFor(() -> shows(bound, bound.getString(Error.getErrorSentence("200015"))));
        // The refused unbind leaves the number on the server, unlike the mail account in the first
        // test.
        assertEquals(old, serverField("phonenumber"));

        // tv_change turns the same activity into the bind form, so bindNumber runs on bound
        // itself.
        bound.findViewById(R.id.tv_change).performClick();
        waitFor(() -> bound.findViewById(R.id.et_id) != null);
        String phone = freePhone();
        bindNumber(bound, phone);
        assertEquals(phone, serverField("phonenumber"));
        // The change also has to reach the app's in-memory user, not only the server.
        assertEquals(phone, user().getPhonenumber());
    }

    @Test
    public void bindsAndVerifiesEmail() {
        // Registered first so its address is already in use when the phone account below tries it.
        String taken = mailAccount();
        me(newAccount());
        Activity page = detailPage(ProfileDetailContainerActivity.PAGE_EMAIL, R.id.et_id);
        // The illegal_email check is asserted without waiting, so it runs before any request.
        submit(page, R.id.et_id, "kid@", R.id.tv_bind_email);
        assertTrue(shows(page, R.string.illegal_email));
        submit(page, R.id.et_id, taken, R.id.tv_bind_email);
        waitFor(() -> shows(page, R.string.email_has_registed));
        submit(page, R.id.et_id, "new.kid@mail.test", R.id.tv_bind_email);
        waitFor(page::isFinishing);
        assertEquals("new.kid@mail.test", serverField("email"));

        // Reopening the same page now shows the bound address locked, and tv_bind_email sends a
        // verification mail.
        Activity verify = detailPage(ProfileDetailContainerActivity.PAGE_EMAIL, R.id.et_id);
        assertFalse(verify.findViewById(R.id.et_id).isEnabled());
        verify.findViewById(R.id.tv_bind_email).performClick();
        waitFor(() -> server.lastMailCode("new.kid@mail.test") != null);
        // The alert text is verify_email_dialog formatted with the bound address.
        assertEquals(String.format(verify.getString(R.string.verify_email_dialog), "new.kid@mail.test"), alertText());
    }

    @Test
    public void socialAccountAddsEmailWithPassword() {
        me(newAccount());
        Activity page = detailPage(ProfileDetailContainerActivity.PAGE_EMAIL_SNS, R.id.et_email);
        type(page, R.id.et_email, "social.kid@mail.test");
        // The email is typed once and kept. Only the password changes between the two submits, and
        // abc is rejected at once.
        submit(page, R.id.et_password, "abc", R.id.tv_bind);
        assertTrue(shows(page, R.string.password_illegal));
        submit(page, R.id.et_password, "pass99", R.id.tv_bind);
        alert().findViewById(R.id.btn_pos).performClick();
        // Asserted without waiting, so the page finishes as the confirm button is clicked.
        assertTrue(page.isFinishing());
        assertEquals("social.kid@mail.test", serverField("email"));
        // The new address and password must work as a login identity.
        assertNotNull(login("social.kid@mail.test", "pass99"));
    }
}
