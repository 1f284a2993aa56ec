/*
 * Covers three flows that send data to the test server: a core lesson part's report and coin
 * ranking, a slide error report with photos, and a report on another user. coreLesson() reaches
 * the first lesson screen through chapterList and two next() steps. The checks read
 * server.calls(), feedbacks() and uploads() to see what was sent and in what form.
 */
package com.evredor.kid.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.LearnningReportErrorActivity;
import com.evredor.kid.activity.ReportActivity;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.unit.FortuneRankingActivity;
import com.evredor.kid.activity.unit.LearnReportActivity;
import com.evredor.kid.fragments.LearnOverFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A part's report and the coin ranking, reporting an error in a slide, and reporting another user. */
public class ReportsTest extends ExamTestBase {

    @Test
    public void partReportAndCoinRankingFromTheEndOfAPart() throws Exception {
        // Successful record reads counted before the lesson, so the wait below sees the read made
        // when the part ends.
        long before = recordReads();
        LearnActivity learn = coreLesson();
        // play runs the lesson until the end-of-part page shows its time line.
        play(learn, () -> learn.getSupportFragmentManager().findFragmentById(R.id.vp_learn) instanceof LearnOverFragment
                && screenText(learn).contains("Time"));
        // The part's result is on the server before the report can be had.
        waitFor(() -> recordReads() > before);
        learn.findViewById(R.id.bt_report).performClick();
        LearnReportActivity report = next(learn);
        // the rank comes with the server's answer
        waitFor(() -> screenText(report).contains("Rank 1"));
        String shown = screenText(report);
        assertTrue(shown, shown.contains("Level A1.Lesson 1.Core lesson\nRank 1\nYou beat 100% of learners\n0%\n0\n00:0"));
        // A new learner has one finished part, so the report's chart holds a single point.
        assertEquals(1, ((LineChart) report.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0).getEntryCount());

        // The ranking opens from the same end-of-part screen the report came from.
        learn.findViewById(R.id.bt_ranking).performClick();
        FortuneRankingActivity ranking = next(learn);
        waitFor(() -> screenText(ranking).contains("Lily"));
        shown = screenText(ranking);
        // Richest first (the seeded learners), this learner's own place and coins above the list.
        assertTrue(shown, shown.matches("(?s)Rank \\d+\n30\n1\nLily\n120\n2\nTom\n80\n.*"));
    }

    @Test
    public void errorInASlideNeedsAReasonAndAPhotoAndIsSentWithItsPhotos() throws Exception {
        LearnActivity learn = coreLesson();
        learn.findViewById(R.id.img_error_report).performClick();
        LearnningReportErrorActivity report = next(learn);
        ListView reasons = report.findViewById(R.id.ls_report_error);
        // Row 3 is tapped twice, which clears it: the content checked at the end starts with one
        // reason only.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        // Without a photo, confirming sends nothing.
        report.findViewById(R.id.tv_right).performClick();
        // A short idle gives any send a chance to run; the screen still being open shows that
        // nothing was sent.
        idle(300);
        assertFalse(report.isFinishing());

        RecyclerView photos = report.findViewById(R.id.rv_recycler);
        // With no photos yet, position 0 is the add tile, which opens the photo picker for a
        // result.
        tapItem(photos, 0);
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(report).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<>();
        // Each file holds its own name as bytes, so the upload stored under each key can be
        // matched back to its file.
        for (String name : new String[]{"a.png", "b.png"}) {
            File f = new File(report.getCacheDir(), name);
            Files.write(f.toPath(), name.getBytes());
            chosen.add(f.getPath());
        }
        // The picker's answer is the list of paths under SELECTED_PHOTOS, which the screen shows
        // as tiles.
        Shadows.shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
        waitFor(() -> photos.getChildCount() == 3); // the two photos and the add tile
        ((EditText) report.findViewById(R.id.et_input_others)).setText("The cat is a dog");
        // Index of the first new feedback: feedbacks() before the send has this many entries, so
        // get(sent) is this report.
        int sent = server.feedbacks().size();
        idle(1000); // a second after the first try: quicker taps on confirm are dropped
        report.findViewById(R.id.tv_right).performClick();
        // The photos go to the file store one by one, then the report with their keys.
        waitFor(report::isFinishing);
        JsonObject feedback = server.feedbacks().get(sent);
        assertEquals("/info/feedback [\"ENG-Basic-Level1-Unit1-Chapter1-A0-1\"] [\"content_report\"]",
                feedback.get("path").getAsString() + " " + feedback.get("code") + " " + feedback.get("type"));
        JsonArray keys = feedback.getAsJsonArray("feedback_images");
        assertEquals(2, keys.size());
        Map<String, byte[]> stored = server.uploads();
        // The key order follows the photo order: a.png's key comes first.
        assertEquals("a.png b.png", new String(stored.get(keys.get(0).getAsString())) + " " + new String(stored.get(keys.get(1).getAsString())));
        // The content joins the kept reason, the typed text and the Android version with '&'.
        assertTrue(feedback.toString(), feedback.get("content").getAsString().startsWith("Text does not match the audio&The cat is a dog&android_version="));
    }

    @Test
    public void reportingAnotherUserSendsTheReasonsTicked() throws Exception {
        launch();
        // A fresh account, so no earlier report is tied to this user.
        login(newAccount(), "abc123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class).putExtra("otherUserId", "100001");
        ReportActivity report = start(ReportActivity.class, intent);
        int sent = server.feedbacks().size();
        // Nothing ticked: confirming only closes the screen.
        report.findViewById(R.id.tv_sure).performClick();
        assertTrue(report.isFinishing());
        assertEquals(sent, server.feedbacks().size());

        // The first screen finished, so a second one is started with the same intent.
        ReportActivity again = start(ReportActivity.class, intent);
        ListView reasons = again.findViewById(R.id.report_reason_list);
        // Row 3 tapped twice is cleared, leaving rows 5 and 1; content_type then carries two
        // reasons.
        for (int row : new int[]{5, 1, 3, 3}) {
            reasons.performItemClick(reasons.getChildAt(row), row, row);
        }
        again.findViewById(R.id.tv_sure).performClick();
        waitFor(again::isFinishing);
        JsonObject feedback = server.feedbacks().get(sent);
        assertEquals("/report/add_report [\"person\"] [\"100001\"] [\"Others,Scam\"]", feedback.get("path").getAsString() + " "
                + feedback.get("report_type") + " " + feedback.get("report_id") + " " + feedback.get("content_type"));
    }

    private static long recordReads() {
        // Only calls logged exactly as "200 /chapters_state/get_record" count.
        return server.calls().stream().filter("200 /chapters_state/get_record"::equals).count();
    }

    /** The first core section of chapter 1, opened from the chapter list. */
    private static LearnActivity coreLesson() throws Exception {
        ChapterListActivity list = chapterList(1, false, false);
        row(list, 0).findViewById(R.id.ll_item).performClick();
        waitFor(() -> list.findViewById(R.id.img_core_one).isShown());
        list.findViewById(R.id.img_core_one).performClick();
        // The chapter list opens one screen, and that screen opens the lesson; next() is applied
        // to each step in turn.
        return next(next(list));
    }

    /** Taps an item of a list that reads taps from its touch events. */
    private static void tapItem(RecyclerView list, int position) {
        // Waits until the item exists. The touch point is one pixel inside its top-left corner, in
        // the list's coordinates, so the list resolves the tap to this item.
        waitFor(() -> list.getChildCount() > position);
        View item = list.getChildAt(position);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, item.getLeft() + 1, item.getTop() + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, item.getLeft() + 1, item.getTop() + 1, 0));
    }
}
