/*
 * Runs the unit exam from the chapter list and the course level test started by intent, answering
 * each question page through answerAll and answer. It then checks the pages met, the scores shown
 * and the scores the test server keeps. microphone() runs before each test, so every recording
 * reads from the installed source. The unit test also checks a history tab and that the unit's row
 * reopens its report. The level test lets the main looper's clock run out the ten minutes instead
 * of pressing end.
 */
package com.evredor.kid.exam;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.StudyModel;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.course.PreTestActivity;
import com.evredor.kid.activity.course.PreTestResult;
import com.evredor.kid.activity.unit.UnitResultActivity;
import com.evredor.kid.bean.Item;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The unit exam and the course level test: a page per PreSchoolExam question type, 10 minutes on the clock. */
public class ExamsTest extends ExamTestBase {

    /**
     * Chapter 1's unit: CHAPTER + 1 is "ENG-Basic-Level1-Unit1-Chapter1". This code keys the
     * server's "units" object and is the report's theme_code extra.
     */
    private static final String UNIT = "ENG-Basic-Level1-Unit1";

    /** The microphone hears a steady voice at its real pace (16 kHz, 16 bit, mono). */
    @Before
    public void microphone() {
        // Without this permission the record pages could not read from the source below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // At 16 kHz, 16 bit mono, a read takes 32 bytes per millisecond: a 3200-byte
                    // read sleeps 100 ms, as a real microphone would.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes rather than throwing.
                    return 0;
                }
                // Every byte of the read range gets the same non-zero value, a steady signal for
                // as long as recording lasts.
                Arrays.fill(data, offset, offset + size, (byte) 40);
                return size;
            }
        });
    }

    @Test
    public void unitExamThenItsReportWithHistoryTabs() throws Exception {
        // Paid, core lesson not done: the unit row still opens the exam here. The chapter-test
        // file shows an unpaid course's unit row opening nothing.
        ChapterListActivity list = chapterList(1, false, true);
        unitRow(list).performClick();
        PreTestActivity exam = next(list);
        // speakUp true keeps each recording long enough, so all seven page types are answered
        // right; the list shows their order.
        assertEquals("[fm_SoundToImg, fm_SoundToRecord, fm_ImgToRecord, fm_WordToSentence, fm_QuestionToWord, fm_QuestionToWords, fm_QuestionToImg]",
                answerAll(exam, true).toString());
        // answerAll leaves the last page open; btn_end closes the exam and opens the report.
        exam.findViewById(R.id.btn_end).performClick();
        UnitResultActivity report = next(exam);
        // The total arrives after the report opens, so the text is polled rather than read at
        // once.
        waitFor(() -> screenText(report).contains("Total score 98"));
        String shown = screenText(report);
        assertTrue(shown, shown.contains("Rank 3\n") && shown.contains("Total score\nNative thinking\nExpression\nLogic\nSentences\nComprehension"));
        JsonObject kept = server.user(KuyuApplication.getUserId_2()).getAsJsonObject("units").getAsJsonObject(UNIT);
        // The five stored scores are joined into one string, so a mismatch shows every value
        // together.
        assertEquals("51 55 59 31 49", kept.get("expression") + " " + kept.get("apply") + " " + kept.get("thinking") + " " + kept.get("sentence") + " " + kept.get("logic"));
        // After the first exam, tab 0's chart holds one entry.
        assertEquals(1, chart(report, 0).getData().getDataSetByIndex(0).getEntryCount());
        ((ViewPager) report.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Tab 3's page has a view only after the pager builds it; chart() returns null until then.
        waitFor(() -> screenText(report).contains("Logic\n") && chart(report, 3) != null);
        assertEquals(1, chart(report, 3).getData().getDataSetByIndex(0).getEntryCount());

        // Done once, the unit's row opens its report from then on.
        report.finish();
        // The click is repeated until a start is recorded. peekNextStartedActivity leaves that
        // start for next() to take.
        waitFor(() -> { unitRow(list).performClick(); return Shadows.shadowOf(list).peekNextStartedActivity() != null; });
        UnitResultActivity again = next(list);
        assertEquals(UNIT, again.getIntent().getStringExtra("theme_code"));
        waitFor(() -> screenText(again).contains("Total score 98"));
    }

    @Test
    public void levelTestEndsWhenItsTenMinutesRunOutThenSetsTheLevel() throws Exception {
        // The chapter list only provides a logged-in learner; the course stays unpaid.
        chapterList(1, false, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreTestActivity.class)
                .putExtra("course_code", "ENG-Basic").putExtra("model", "schedule");
        // The "schedule" extra is what StudyModel's model column holds at the end.
        PreTestActivity test = start(PreTestActivity.class, intent);
        // All right but the picture to describe: that recording is cut off at once, so it scores wrong.
        answerAll(test, false);
        // Advancing the main looper's clock by ten minutes lets the exam time run out without
        // btn_end.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        PreTestResult result = next(test);
        assertTrue(screenText(result).contains("Level1"));
        // The chart: native thinking, logic, comprehension, sentences, expression, out of 5 each.
        assertEquals("[2.95, 2.3, 1.9, 1.45, 2.45]", Arrays.toString((float[]) ReflectionHelpers.getField(result.findViewById(R.id.pentagoneView), "grades")));
        result.findViewById(R.id.bt_start).performClick();
        // bt_start finishes the result screen; the kept level and scores are read after that.
        waitFor(result::isFinishing);
        JsonObject kept = server.user(KuyuApplication.getUserId_2()).getAsJsonObject("levels").getAsJsonObject("ENG-Basic");
        assertEquals("Level1 49 38 59 29 46", kept.get("level").getAsString() + " " + kept.get("expression") + " " + kept.get("apply")
                + " " + kept.get("thinking") + " " + kept.get("sentence") + " " + kept.get("logic"));
        // The first StudyModel row records the level, the "schedule" model and chapter 1 as the
        // starting chapter.
        StudyModel model = StudyModel.listAll(StudyModel.class).get(0);
        assertEquals("Level1 schedule ENG-Basic-Level1-Unit1-Chapter1", model.getLevel() + " " + model.getModel() + " " + model.getChaptercode());
    }

    private static LineChart chart(UnitResultActivity report, int tab) {
        ViewPager pager = report.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment for that tab; its view is null until the pager has
        // built it.
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        return page == null ? null : (LineChart) page.findViewById(R.id.lc_lineChart);
    }

    /** Answers the question pages in turn, the last one left open; the page types met. */
    private static List<String> answerAll(PreTestActivity exam, boolean speakUp) {
        // "1/7" is the page counter; "-09:5" shows the ten-minute clock has started counting down.
        waitFor(() -> screenText(exam).contains("1/7\n-09:5"));
        List<String> pages = new ArrayList<>();
        while (true) {
            Fragment f = exam.getSupportFragmentManager().findFragmentById(R.id.pre_container);
            pages.add(f.getClass().getSimpleName());
            // speakUp false affects only fm_ImgToRecord, so every other page is still answered
            // right.
            answer(f, speakUp || !(f.getClass().getSimpleName().equals("fm_ImgToRecord")));
            // A hidden next button marks the last page: the method returns without leaving it.
            if (!exam.findViewById(R.id.next_frag).isShown()) {
                return pages;
            }
            exam.findViewById(R.id.next_frag).performClick();
            // Waits for a different fragment instance before answering, so the same page is never
            // answered twice.
            waitFor(() -> exam.getSupportFragmentManager().findFragmentById(R.id.pre_container) != f);
        }
    }

    /** Answers a page as a learner who knows the answers; saying the sentence long enough or not. */
    private static void answer(Fragment page, boolean speakLongEnough) {
        waitFor(() -> page.getView() != null);
        View v = page.getView();
        String type = page.getClass().getSimpleName();
        // fm_SoundToRecord and fm_ImgToRecord: tap the record button, wait 600 ms or none, tap
        // again. Then wait for the state text to show the scored or failed message.
        if (type.endsWith("Record")) {
            View button = v.findViewById(R.id.btn_record);
            tap(button);
            idle(speakLongEnough ? 600 : 0);
            tap(button);
            String state = page.getString(speakLongEnough ? R.string.speak_scored : R.string.speak_fail);
            waitFor(() -> state.equals(((TextView) v.findViewById(R.id.tv_state)).getText().toString()));
        } else if (type.equals("fm_WordToSentence")) {
            ViewGroup words = v.findViewById(R.id.pre_test_sentence_question);
            // Every word is clicked once, in the order the layout holds them.
            for (int i = 0; i < words.getChildCount(); i++) {
                words.getChildAt(i).performClick();
            }
        } else {
            // Pages whose names end in "Img" show options in a grid; the others show a list.
            AbsListView options = v.findViewById(type.endsWith("Img") ? R.id.gridView : R.id.listview);
            waitFor(() -> options.getChildCount() > 0);
            // The right answers are image file names: cat.webp for fm_SoundToImg, bird.webp for
            // other "Img" pages, cat and dog for fm_QuestionToWords (two picks), bird for
            // fm_QuestionToWord.
            List<String> right = Arrays.asList((type.equals("fm_SoundToImg") ? "cat.webp" : type.endsWith("Img") ? "bird.webp"
                    : type.endsWith("Words") ? "cat dog" : "bird").split(" "));
            for (int i = 0; i < options.getCount(); i++) {
                String option = ((Item) options.getItemAtPosition(i)).getImgUrl();
                // Only the file name after the last '/' is compared, so an option's path does not
                // matter.
                if (right.contains(option.substring(option.lastIndexOf('/') + 1))) {
                    options.performItemClick(options.getChildAt(i), i, i);
                }
            }
        }
    }

    /**
     * The button is driven by touch events: a press and release at (1, 1) with the same timestamp.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
