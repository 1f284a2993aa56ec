/*
 * Robolectric tests of the Study tab and the course list it opens, run against the test server.
 * Each test makes an account that owns ENG-Basic, may post forms that give the server a past
 * session's state, and then logs in with home(). The tests press the course card, the list's swipe
 * menus and the guide row, then check screen text, started intents, the local Course, Chapter and
 * CurOfficialCourse rows, and the server's course entries. The course list is its own activity,
 * and back() must pass its result to the Study tab by hand before the tab reacts to a switch or
 * deletion.
 */
package com.evredor.kid.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.Shop.CurOfficialCourse;
import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Study tab: current course, its correct-rate charts, its download, and the course list. */
public class StudyTabTest extends HomeTestBase {

    /**
     * Code of ENG-Basic's first chapter, expected as the current chapter.
     */
    private static final String CH1 = "ENG-Basic-Level1-Unit1-Chapter1";

    @Test
    public void showsCurrentCourseWithCorrectRatesOfFinishedChapters() throws Exception {
        String id = account();
        // Chapter 1 is posted as core complete with rate 0.85, chapter 2 only unlocked with rate
        // 0.5, so only chapter 1 counts as finished.
        post(id, "/chapters_state/unlock_chapter", "chapter_code", CH1, "core", "1", "core_complete", "1", "correct_rate", "0.85");
        post(id, "/chapters_state/unlock_chapter", "chapter_code", "ENG-Basic-Level1-Unit1-Chapter2", "core", "1", "correct_rate", "0.5");
        StudyActivity home = home();
        LinearLayout charts = home.findViewById(R.id.ll_charts);
        // One chart is expected, and the level title shows once the course has loaded.
        waitFor(() -> charts.getChildCount() == 1 && screenText(home).contains("Level A1"));
        assertTrue(screenText(home).contains("Book English for Kids\nNot started"));
        // one point: only the finished chapter counts
        assertEquals(1, ((LineChart) charts.findViewById(R.id.lc_chart)).getData().getDataSetByIndex(0).getEntryCount());
        // The locally saved course keeps rate 0.85 for chapter 1, six chapters, and CH1 as its
        // current chapter.
        CurOfficialCourse saved = CurOfficialCourse.getCurOfficialCourse(id, "ENG-Basic");
        assertEquals(0.85f, saved.getCorrectRateModel().get(0).getRates().get(0).getCorrect_rate(), 1e-6);
        assertEquals(6, saved.getChapterNum());
        assertEquals(CH1, saved.getCurChapterCode());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTheSameCourseAndCharts() {
        account();
        StudyActivity home = home();
        LinearLayout charts = home.findViewById(R.id.ll_charts);
        waitFor(() -> charts.getChildCount() == 1);
        assertTrue(screenText(home).contains("Book English for Kids"));
        // the Discover tab takes the study page's place
        home.findViewById(R.id.study_activity_rb_homework).performClick();
        waitFor(() -> screenText(home).contains("English at Play"));
        assertFalse(screenText(home).contains("Book English for Kids"));
    }

    @Test
    public void downloadsCourseContentThenOpensItsChapterList() {
        String id = account();
        StudyActivity home = home();
        // The first tap on the course card starts the download, so the progress bar shows at once.
        home.findViewById(R.id.ll_course).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.pb_course).getVisibility());
        waitFor(() -> screenText(home).contains("Learning Level A1.Lesson 1"));
        // After the download the local course is marked with the string "1", its six chapters are
        // stored, and the progress bar is gone.
        assertEquals("1", Course.find(Course.class, "user = ? and code = ?", id, "ENG-Basic").get(0).getDownloaded());
        assertEquals(6, Chapter.find(Chapter.class, "coursescode = ? and user = ?", "ENG-Basic", id).size());
        assertEquals(View.GONE, home.findViewById(R.id.pb_course).getVisibility());

        // With the content now local, a second tap opens the chapter list at the first chapter
        // instead of downloading.
        home.findViewById(R.id.ll_course).performClick();
        Intent chapters = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(".activity.course.ChapterListActivity", chapters.getComponent().getShortClassName());
        assertEquals("ENG-Basic", chapters.getStringExtra("coursecode"));
        assertEquals(CH1, chapters.getStringExtra("chapterCode"));
    }

    @Test
    public void failedDownloadLeavesCourseUnloadedAndCanBeTriedAgain() throws Exception {
        String id = account();
        StudyActivity home = home();
        // Deleted on the server after login, so the local course stays while the content request
        // is refused.
        post(id, "/study/del_course", "code", "ENG-Basic"); // the server no longer serves its content
        home.findViewById(R.id.ll_course).performClick();
        // The server log shows the content request answered with 403.
        waitFor(() -> server.calls().contains("403 /study/get_content/ENG-Basic/1.5"));
        waitFor(() -> home.findViewById(R.id.pb_course).getVisibility() == View.GONE);
        assertTrue(screenText(home).contains("Not started"));
        // The failure leaves the course shown as Not started and not marked downloaded.
        assertFalse("1".equals(Course.find(Course.class, "user = ?", id).get(0).getDownloaded()));

        // Buying the course back lets the same tap download it.
        post(id, "/store/purchase_course", "code", "ENG-Basic");
        home.findViewById(R.id.ll_course).performClick();
        waitFor(() -> screenText(home).contains("Learning Level A1.Lesson 1"));
    }

    @Test
    public void switchesToACourseChosenInTheCourseList() throws Exception {
        String id = account();
        post(id, "/store/purchase_course", "code", "ENG-Play");
        StudyActivity home = home();
        ListView list = courseList(home);
        int row = row(list, "English at Play");
        list.performItemClick(list.getChildAt(row), row, row);
        // The switch takes effect only once the list's result reaches the Study tab.
        back(home, list);
        waitFor(() -> screenText(home).contains("Book English at Play"));
        waitFor(() -> CurOfficialCourse.getCurOfficialCourse(id, "ENG-Play") != null);
    }

    @Test
    public void pinsUnpinsAndDeletesCoursesInTheCourseList() throws Exception {
        String id = account();
        post(id, "/store/purchase_course", "code", "ENG-Play");
        StudyActivity home = home();
        ListView list = courseList(home);

        // Pinning moves the course to the first row, whose button then reads Unpin, and sets
        // is_top on the server and a stick time locally.
        menu(list, "English for Kids", "Pin to top");
        assertTrue(shown(list.getChildAt(0), "English for Kids") != null && shown(list.getChildAt(0), "Unpin") != null);
        waitFor(() -> serverCourse(id, "ENG-Basic").get("is_top").getAsInt() > 0);
        assertTrue(Course.find(Course.class, "code = ?", "ENG-Basic").get(0).getStickTime() > 0);

        menu(list, "English for Kids", "Unpin");
        waitFor(() -> serverCourse(id, "ENG-Basic").get("is_top").getAsInt() == 0);

        // deleting the shown course: the Study tab moves on to the one left
        menu(list, "English for Kids", "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        waitFor(() -> shown(list, "English for Kids") == null);
        // The server keeps the entry with state 2, while the local Course row is removed.
        assertEquals(2, serverCourse(id, "ENG-Basic").get("state").getAsInt());
        assertTrue(Course.find(Course.class, "code = ?", "ENG-Basic").isEmpty());
        // The list's back button finishes it, which back() asserts before handing over the result.
        list.getRootView().findViewById(R.id.img_back).performClick();
        back(home, list);
        waitFor(() -> screenText(home).contains("Book English at Play"));
    }

    @Test
    public void withNoCourseLeftTheStudyTabLeadsToDiscover() throws Exception {
        String id = account();
        StudyActivity home = home();
        ListView list = courseList(home);
        // Deleting both rows, the course and the guide, leaves the learner with no course.
        for (String row : new String[]{"English for Kids", "Guide"}) {
            menu(list, row, "Delete");
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        }
        // The list then shows its empty view, which leads to Discover.
        View empty = list.getRootView().findViewById(R.id.empty_store);
        waitFor(empty::isShown);
        assertTrue(Course.find(Course.class, "user = ?", id).isEmpty());
        empty.performClick();
        back(home, list);
        waitFor(() -> screenText(home).contains("Chinese Stories"));

        // Back on the Study tab, the course card gives way to an empty view that also opens
        // Discover.
        home.findViewById(R.id.study_activity_rb_course).performClick();
        waitFor(() -> home.findViewById(R.id.ll_empty).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.ll_course).getVisibility());
        idle(200);
        home.findViewById(R.id.ll_empty).performClick();
        waitFor(() -> screenText(home).contains("Chinese Stories"));
    }

    @Test
    public void playsTheGuideVideos() {
        account();
        ListView list = courseList(home());
        // The Guide row opens a video list whose player points at a video served by the test
        // server.
        int row = row(list, "Guide");
        list.performItemClick(list.getChildAt(row), row, row);
        Activity videos = follow((Activity) list.getContext());
        waitFor(() -> screenText(videos).contains("colors"));
        JCVideoPlayer player = videos.findViewById(R.id.videoplayer);
        assertEquals(server.url() + "/assets/videos/abc.mp4", player.url);
        player.startButton.performClick();
        // off Wi-Fi the player asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PREPARING);
    }

    /**
     * Opens the course list from img_more and waits 300 ms of wall clock for its rows.
     */
    private static ListView courseList(StudyActivity home) {
        home.findViewById(R.id.img_more).performClick();
        Activity list = follow(home);
        idle(300);
        return list.findViewById(R.id.lv_courses);
    }

    /** Presses a button of the swipe menu of the row with that course. */
    private static void menu(ListView list, String course, String button) {
        // Finds the row by its course text and clicks the shown button inside it; the idle lets
        // the row update.
        ViewGroup row = (ViewGroup) list.getChildAt(row(list, course));
        shown(row, button).performClick();
        idle(500);
    }

    /** Hands the closing course list's result back to the Study tab. */
    private static void back(StudyActivity home, ListView list) {
        // The list's context is its activity; it must be finishing, and its result code and intent
        // are delivered to the Study tab with its own intent as the request.
        Activity a = (Activity) list.getContext();
        assertTrue(a.isFinishing());
        Shadows.shadowOf(home).receiveResult(a.getIntent(), Shadows.shadowOf(a).getResultCode(), Shadows.shadowOf(a).getResultIntent());
    }
}
