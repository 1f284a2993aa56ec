/*
 * Robolectric tests of the home screen's bottom bar, the Discover store screens and the Me tab,
 * run against the test server. Each test makes a fresh account, may post forms that set up its
 * server state, and only then calls home(), which logs in the newest account, so that order
 * matters. The tests click views, wait on screen text or the server's call log, and check what is
 * shown, which activity starts with which extras, and what the server or the local Course table
 * holds.
 */
package com.evredor.kid.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.course.AllCourseActivity;
import com.evredor.kid.activity.course.SpecificLanguageCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bottom bar, the Discover store (front, area, menu, search, course page) and the Me tab. */
public class StoreTest extends HomeTestBase {

    @Test
    public void bottomBarSwitchesBetweenStudyDiscoverAndMe() {
        // account() must run before home(), since home() logs in the account made last.
        account();
        StudyActivity home = home();
        // Opens Discover; the wait below strips any digits that end a line before comparing, so
        // only the area and course names and their order are checked.
        home.findViewById(R.id.study_activity_rb_homework).performClick();
        // the language areas, then each area's courses
        waitFor(() -> screenText(home).replaceAll("\\d+\n", "").startsWith("English\nChinese\nEnglish\nEnglish for Kids\nEnglish at Play\nChinese\nChinese for Kids"));
        assertFalse(screenText(home).contains("Book English for Kids"));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.activity_class_banner)).getAdapter().getCount());

        home.findViewById(R.id.study_activity_rb_setting).performClick();
        // rl_settings is checked for null first because the Me tab's views may not exist yet right
        // after the click.
        waitFor(() -> home.findViewById(R.id.rl_settings) != null && home.findViewById(R.id.rl_settings).isShown());
        assertFalse(screenText(home).contains("Chinese Stories"));

        home.findViewById(R.id.study_activity_rb_course).performClick();
        waitFor(() -> screenText(home).contains("Book English for Kids"));
    }

    @Test
    public void meTabShowsTheLearnerAndOpensRecordFeedbackAndSettings() throws Exception {
        String id = account();
        // Posted before login so the Me tab loads the nickname from the server.
        post(id, "/user/update_info", "nickname", "Kiki");
        StudyActivity home = home();
        home.findViewById(R.id.study_activity_rb_setting).performClick();
        waitFor(() -> screenText(home).contains("Kiki"));
        // The id line shows ": " followed by the server user id.
        assertEquals(": " + id, ((TextView) home.findViewById(R.id.tv_id)).getText().toString());
        String[] screens = {".activity.mine.StudyRecordActivity", ".activity.mine.FeedBackActivity", ".activity.mine.SettingsActivity"};
        int[] entries = {R.id.rl_archive, R.id.rl_report, R.id.rl_settings};
        // screens[i] is the activity that entries[i] opens, so both arrays must keep the same
        // order; started() reads the next started activity, so each click is checked right after
        // it.
        for (int i = 0; i < entries.length; i++) {
            idle(1100);
            home.findViewById(entries[i]).performClick();
            assertEquals(screens[i], started(home));
        }
    }

    @Test
    public void areaListsItsCoursesAndOpensACoursePage() {
        String id = account();
        StudyActivity home = home();
        home.findViewById(R.id.study_activity_rb_homework).performClick();
        waitFor(() -> screenText(home).contains("Chinese Stories"));
        ((RecyclerView) home.findViewById(R.id.rv_course_area)).getChildAt(1).performClick();
        // Child 1 of the area list is the second area; with English first, that is Chinese, which
        // the next checks confirm.
        Activity area = follow(home);
        waitFor(() -> screenText(area).contains("Chinese Stories"));
        assertTrue(screenText(area).startsWith("Chinese\n"));
        assertFalse(screenText(area).contains("English"));
        // tap() clicks the nearest ancestor with a click listener, so the row handles it rather
        // than the text.
        tap(area, "Chinese Stories");
        Intent page = Shadows.shadowOf(area).getNextStartedActivity();
        // The course page is started with the course code and the user id as extras.
        assertEquals("CHI-Story", page.getStringExtra("code"));
        assertEquals(id, page.getStringExtra("user_id"));
    }

    @Test
    public void storeMenuListsTheCoursesOfTheMenu() {
        account();
        StudyActivity home = home();
        // The menu screen is built directly from getIntent(context, title, key, value), here
        // filtering by lan_code ENG; its title is the first line shown.
        Activity menu = Robolectric.buildActivity(AllCourseActivity.class,
                AllCourseActivity.getIntent(home, "English courses", "lan_code", "ENG")).setup().get();
        waitFor(() -> screenText(menu).contains("English at Play"));
        assertTrue(screenText(menu).startsWith("English courses\n"));
        assertTrue(screenText(menu).contains("English for Kids"));
        assertFalse(screenText(menu).contains("Chinese"));
        tap(menu, "English at Play");
        assertEquals("ENG-Play", Shadows.shadowOf(menu).getNextStartedActivity().getStringExtra("code"));
    }

    @Test
    public void searchShowsMatchingCoursesOrItsEmptyView() {
        account();
        StudyActivity home = home();
        Activity found = search(home, "Stories");
        waitFor(() -> screenText(found).contains("Chinese Stories"));
        assertFalse(screenText(found).contains("Chinese for Kids"));
        tap(found, "Chinese Stories");
        assertEquals("CHI-Story", Shadows.shadowOf(found).getNextStartedActivity().getStringExtra("code"));

        Activity none = search(home, "Klingon");
        // The server's log records status and path; waiting for this reply makes sure the search
        // has answered before the empty view is checked.
        waitFor(() -> server.calls().contains("200 /search/course/Klingon/1"));
        waitFor(() -> none.findViewById(R.id.empty_layout).isShown());
    }

    @Test
    public void coursePageGetSubscribesAndEntersTheCourse() throws Exception {
        String id = account();
        StudyActivity home = home();
        home.findViewById(R.id.study_activity_rb_homework).performClick();
        waitFor(() -> screenText(home).contains("English at Play"));
        tap(home, "English at Play");
        Activity page = follow(home);
        waitFor(() -> screenText(page).contains("Get"));
        // The page lists title, lesson count and description first, and the button reads Get until
        // the course is subscribed.
        assertTrue(screenText(page).startsWith("Book English at Play\n2 lessons\nLearn while playing.\n"));
        page.findViewById(R.id.get).performClick();
        waitFor(() -> "Enter course".contentEquals(((TextView) page.findViewById(R.id.get)).getText()));
        // Waits until the course list, now holding ENG-Play, has been stored locally.
        waitFor(() -> !Course.find(Course.class, "code = ?", "ENG-Play").isEmpty());
        // Taps again only if the page has not already closed itself.
        if (!page.isFinishing()) {
            tap(page, "Enter course"); // the page's own tap may come before the course list arrives
        }
        // On the server the course now has state 1 and purchase_state 0, that is, subscribed but
        // not paid.
        assertEquals(1, serverCourse(id, "ENG-Play").get("state").getAsInt());
        assertEquals(0, serverCourse(id, "ENG-Play").get("purchase_state").getAsInt());
        assertTrue(page.isFinishing());
        assertEquals(".activity.StudyActivity", started(page));
        waitFor(() -> screenText(home).contains("Book English at Play"));
    }

    @Test
    public void coursePageOffersEnterForOwnedAndSubscribeAgainForDeletedCourses() throws Exception {
        String id = account();
        // Purchasing then deleting leaves ENG-Play deleted on the server before login.
        post(id, "/store/purchase_course", "code", "ENG-Play");
        post(id, "/study/del_course", "code", "ENG-Play");
        StudyActivity home = home();
        home.findViewById(R.id.study_activity_rb_homework).performClick();
        waitFor(() -> screenText(home).contains("English at Play"));
        tap(home, "English at Play");
        Activity deleted = follow(home);
        waitFor(() -> screenText(deleted).contains("Subscribe again"));
        // English for Kids is tapped on the home window too, opening a second course page, this
        // time for an owned course.
        tap(home, "English for Kids");
        Activity owned = follow(home);
        // Each course page makes one /store/has_purchased call, so a count of two means both pages
        // asked; the idle lets the second reply reach the button.
        waitFor(() -> server.calls().stream().filter(c -> c.endsWith("/store/has_purchased")).count() == 2);
        idle(500);
        assertEquals("Enter course", ((TextView) owned.findViewById(R.id.get)).getText().toString());
    }

    /**
     * Builds the search screen directly, with the word and a fixed lanCode of CHI.
     */
    private static Activity search(Activity from, String word) {
        Intent intent = new Intent(from, SpecificLanguageCourseActivity.class).putExtra("word", word).putExtra("lanCode", "CHI");
        return Robolectric.buildActivity(SpecificLanguageCourseActivity.class, intent).setup().get();
    }
}
