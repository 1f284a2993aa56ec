/*
 * Tests the profile editor reached from the Me tab. These cover nickname and introduction, gender
 * and birthday wheels, region and language lists, and avatar capture. Each test edits through the
 * UI and then compares the profile row, the server's user record and, where the app stores it, the
 * local User row. Photo flows go through answer, which plays the external picker, camera or
 * cropper by replying to the request the app starts. One test first logs the same account in again
 * by direct post, so its token is rejected.
 */
package com.evredor.kid.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.mine.HeadImageActivity;
import com.evredor.kid.activity.mine.UserProfileActivity;
import com.evredor.kid.utils.Password;
import com.evredor.kid.view.datepicker.lib.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;

import javax.imageio.ImageIO;

public class ProfileTest extends MineTestBase {

    /**
     * Me tab, then settings, then the profile row. BindingTest reuses this to reach the same
     * screen.
     */
    static UserProfileActivity profile(String identity) {
        return open(open(me(identity), R.id.rl_settings), R.id.profile_layout);
    }

    /**
     * Waits for a view inside the opened page, since its layout may not be ready when open
     * returns.
     */
    private static Activity page(UserProfileActivity profile, int row, int view) {
        Activity page = open(profile, row);
        waitFor(() -> page.findViewById(view) != null);
        return page;
    }

    @Test
    public void editsNicknameAndSelfIntroduction() {
        UserProfileActivity profile = profile(newAccount());
        Activity nick = page(profile, R.id.nickname_layout, R.id.et_nickname);
        // A nickname of spaces only counts as empty, and the message shows at once without a
        // request.
        type(nick, R.id.et_nickname, "  ");
        nick.findViewById(R.id.tv_sure).performClick();
        assertTrue(shows(nick, R.string.input_nickname));
        type(nick, R.id.et_nickname, "Kiki");
        nick.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "Kiki".equals(text(profile, R.id.tv_nick_name)));
        assertEquals("Kiki", serverField("nickname"));
        // Checked only after the profile row updates, by which time the edit page is closing.
        assertTrue(nick.isFinishing());

        Activity intro = page(profile, R.id.introduction_layout, R.id.et_introduction);
        type(intro, R.id.et_introduction, "I like cats");
        intro.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> "I like cats".equals(text(profile, R.id.tv_introduction)));
        assertEquals("I like cats", serverField("description"));
    }

    @Test
    public void picksGenderAndBirthday() throws Exception {
        UserProfileActivity profile = profile(newAccount());
        // The gender picker opens inside the profile window, so its wheel and btnSubmit are found
        // through profile.
        profile.findViewById(R.id.gender_layout).performClick();
        ((WheelView) profile.findViewById(R.id.option1)).setCurrentItem(1);
        profile.findViewById(R.id.btnSubmit).performClick();
        // Index 1 of the wheel is stored as male in the local User row and sent to the server as
        // gender.
        waitFor(() -> "male".equals(stored().getSex()));
        assertEquals("male", serverField("gender"));
        assertEquals(profile.getString(R.string.male), text(profile, R.id.tv_sex));

        // Runs main-looper tasks due in the next second before the birthday picker opens.
        idle(1000);
        profile.findViewById(R.id.age_layout).performClick();
        WheelView year = profile.findViewById(R.id.year);
        // The year wheel starts 90 years before the current year, so 2010 sits at index 2100 minus
        // the current year. For example, a current year of 2100 minus 10 puts it at index 10.
        year.setCurrentItem(2010 - (Calendar.getInstance().get(Calendar.YEAR) - 90));
        ((WheelView) profile.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) profile.findViewById(R.id.day)).setCurrentItem(14);
        profile.findViewById(R.id.btnSubmit).performClick();
        // Parsed as local midnight in milliseconds. The local row keeps milliseconds, and the
        // server gets seconds (day / 1000).
        long day = new SimpleDateFormat("yyyy-MM-dd").parse("2010-05-15").getTime();
        waitFor(() -> String.valueOf(day).equals(stored().getBirthday()));
        assertEquals(String.valueOf(day / 1000), serverField("birthday"));
        // the age in whole years, counted by the day of the year as the app counts it
        LocalDate today = LocalDate.now();
        // May 15 is day 135 of 2010. On day 100 of a later year, 100 is less than 135, so one is
        // taken off the year difference.
        int age = today.getYear() - 2010 - (today.getDayOfYear() < LocalDate.of(2010, 5, 15).getDayOfYear() ? 1 : 0);
        assertEquals(String.valueOf(age), text(profile, R.id.tv_age));
    }

    @Test
    public void choosesRegionFromTheLetterList() {
        UserProfileActivity profile = profile(newAccount());
        Activity page = page(profile, R.id.region_layout, R.id.language_list);
        ListView list = page.findViewById(R.id.language_list);
        // Five rows: the letter headers C and U, each followed by its countries.
        waitFor(() -> list.getAdapter().getCount() == 5);
        String[] rows = {"C", "China", "U", "United States", "United Kingdom"};
        for (int i = 0; i < 5; i++) {
            assertNotNull(rows[i], textView(list.getAdapter().getView(i, null, list), rows[i]));
        }

        page.findViewById(R.id.tv_right).performClick();
        // Submitting with no row chosen keeps the page open with not_select_region.
        assertTrue(shows(page, R.string.not_select_region));

        // Tapping U in the letter bar selects row 2, the U header.
        textView(page.findViewById(R.id.keyboard_view), "U").performClick();
        assertEquals(2, list.getSelectedItemPosition());
        // Row 4 is United Kingdom. The server stores its code GB rather than the name.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        page.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "United Kingdom".equals(text(profile, R.id.tv_region)));
        assertEquals("GB", serverField("country_code"));
    }

    @Test
    public void setsNativeLanguages() {
        UserProfileActivity profile = profile(newAccount());
        Activity page = page(profile, R.id.language_layout, R.id.list_view);
        // tap, not performClick, so the second press on tv_complete is not swallowed by the app's
        // repeated-tap check.
        tap(page.findViewById(R.id.tv_complete));
        assertTrue(shows(page, R.string.One_Proficient_language_at_least));

        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Only rows 1 and 2 are tried, and whichever shows Chinese is clicked.
        for (int i = 1; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textView(row, "Chinese") != null) {
                list.performItemClick(row, i, i);
            }
        }
        tap(page.findViewById(R.id.tv_complete));
        waitFor(() -> "Chinese".equals(text(profile, R.id.tv_language)));
        // The server keeps a JSON array of language codes, and the local row keeps a list whose
        // toString gives [CHI].
        assertEquals("[\"CHI\"]", server.user(user().getUserId()).get("mother_tongue").toString());
        assertEquals("[CHI]", stored().getMother_tongue().toString());
    }

    /** A photo app answering the host's next request: writes a small JPEG where asked, returns RESULT_OK. */
    private static void answer(Activity host, String action, String outputKey, Intent result) throws Exception {
        // A one-slot array lets the polling lambda hand the request it found back out.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // Plain starts are kept in the same list with request code -1: skip them.
        waitFor(() -> (r[0] = Shadows.shadowOf(host).getNextStartedActivityForResult()) != null && r[0].requestCode >= 0);
        // Fails if the app started some other request than the one this reply is meant for.
        assertEquals(action, r[0].intent.getAction());
        if (outputKey != null) {
            // An 8 by 8 JPEG is written at the path in the output extra, so the app finds a real
            // image file there.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(((Uri) r[0].intent.getParcelableExtra(outputKey)).getPath()));
        }
        // Delivers RESULT_OK with the result intent, as if the outside app returned.
        Shadows.shadowOf(host).receiveResult(r[0].intent, Activity.RESULT_OK, result);
    }

    /** Picks an album photo on the profile and crops it; the upload follows. */
    private static void pickFromAlbum(UserProfileActivity profile) throws Exception {
        // Opens the photo action sheet, whose items are found by their text.
        profile.findViewById(R.id.avartar_layout).performClick();
        textView(profile, profile.getString(R.string.fm_edituser_photo_album)).performClick();
        // The album pick replies only with a content URI and writes no file.
        answer(profile, Intent.ACTION_PICK, null,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop request names its target file in the extra output.
        answer(profile, "com.android.camera.action.CROP", "output", new Intent());
    }

    @Test
    public void uploadsAvatarFromAlbum() throws Exception {
        UserProfileActivity profile = profile(newAccount());
        pickFromAlbum(profile);
        // The server's photo field is filled first. The local row catches up after that.
        waitFor(() -> !serverField("photo").isEmpty());
        waitFor(() -> serverField("photo").equals(stored().getPhoto()));
    }

    @Test
    public void failedAvatarUploadKeepsTheStoredPhoto() throws Exception {
        String phone = newAccount();
        UserProfileActivity profile = profile(phone);
        // The account logs in on another device: this session's token no longer counts.
        post("/user/login", "identity=" + phone + "&password=" + Password.encrypt("abc123"));
        pickFromAlbum(profile);
        assertEquals(profile.getString(R.string.error_commom_1005), alertText());
        // The upload request reached the server and got 401.
        assertTrue(server.calls().contains("401 /user/update_info"));
        // Neither the server nor the local row keeps a photo after the rejected upload.
        assertEquals("", serverField("photo"));
        assertEquals("", stored().getPhoto());
    }

    @Test
    public void takesAvatarWithCameraFromMeTab() throws Exception {
        StudyActivity home = me(newAccount());
        // The Me tab avatar opens the same photo action sheet as the profile.
        tap(home.findViewById(R.id.img_avatar));
        String take = home.getString(R.string.fm_edituser_photo_take);
        textView(home, take).performClick();
        assertEquals(home.getString(R.string.grant_camera_permission), alertText());
        // The negative button dismisses the alert without taking a photo.
        alert().findViewById(R.id.btn_neg).performClick();

        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Both the camera permission and mounted storage are set before the second try, which then
        // reaches the capture request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(home.findViewById(R.id.img_avatar));
        textView(home, take).performClick();
        answer(home, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT, new Intent());
        // Unlike the album flow, the crop request here names its file in MediaStore.EXTRA_OUTPUT.
        answer(home, "com.android.camera.action.CROP", MediaStore.EXTRA_OUTPUT, new Intent());
        // The server and the in-memory user must end with the same non-empty photo.
        waitFor(() -> !serverField("photo").isEmpty() && serverField("photo").equals(user().getPhoto()));
    }

    @Test
    public void headImageClosesOnTap() {
        // Only the image URL extra is set. Nothing waits for the image to load before the tap.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), HeadImageActivity.class)
                .putExtra(HeadImageActivity.IMG_URL, server.url() + "/photos/1.jpg");
        HeadImageActivity head = Robolectric.buildActivity(HeadImageActivity.class, show).setup().get();
        // A tap on the root layout closes the viewer.
        head.findViewById(R.id.rl).performClick();
        assertTrue(head.isFinishing());
    }
}
