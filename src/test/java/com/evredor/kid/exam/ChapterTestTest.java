package com.evredor.kid.exam;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.R;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.course.CourseTestActivity;
import com.evredor.kid.activity.course.CourseTestOverActivity;
import com.evredor.kid.activity.course.TestLoadingActivity;
import com.evredor.kid.fragments.coursetest.CountDownFragment;
import com.evredor.kid.fragments.coursetest.CountDownLandFragment;
import com.evredor.kid.fragments.coursetest.CourseTestOverFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chapter test: its lobby, timed picture rounds, the result with its leaderboard, and testing
 * again.
 */
public class ChapterTestTest extends ExamTestBase {

    @Test
    public void timedPictureTestThenResultPastResultAndTestAgain() throws Exception {
        // Chapter 1, with its core lesson done and the course not paid.
        ChapterListActivity list = chapterList(1, true, false);
        TestLoadingActivity lobby = lobby(list, 0);
        String shown = screenText(lobby);
        // The best tester so far (seeded: Lily, 95 s, 90 %), the testers and 6 pictures -> 30 s.
        assertTrue(shown, shown.contains("Lily\nTime 95s, accuracy 90%") && shown.contains("2 testers\n00:30"));
        lobby.findViewById(R.id.tv_start).performClick();
        CourseTestActivity test = next(lobby);
        // Six rounds, their picture counts rising from 2 to 6.
        assertEquals("[2, 2, 4, 4, 4, 6]", playAllRight(test, CountDownFragment.class).toString());
        waitFor(() -> screenText(test).contains("Rank 1"));
        shown = screenText(test);
        // "Correct rate：" uses a full-width colon, as the screen shows it; a plain colon would not
        // match.
        assertTrue(shown, shown.contains("Correct rate：100.0%\nRank 1"));
        // The leaderboard from the server: this learner first, then Lily.
        assertTrue(shown, shown.matches("(?s).*\\n1\\nTime \\d+s\\t\\tCorrect rate：100.0%\\n2\\nLily\\n.*"));
        // All six right gives 5 stars. The rating is read from the bar's field.
        assertEquals(5f, (float) ReflectionHelpers.getField(test.findViewById(R.id.rb_rating), "rating"), 0);

        // Test again from the result: the chapter list opens the test anew. One wrong pick, then time runs
        // out: each picture keeps its latest answer, so 5 of 6 stand.
        test.findViewById(R.id.bt_test_again).performClick();
        // The new test is opened by the chapter list, not by the result screen.
        CourseTestActivity again = next(list);
        GridView grid = grid(again);
        // The first round has two pictures, so (right + 1) % 2 is always the other cell.
        int wrong = (rightCell(again.getSupportFragmentManager().findFragmentById(R.id.vp_learn)) + 1) % 2;
        grid.performItemClick(grid.getChildAt(wrong), wrong, wrong);
        // This gives the wrong pick time to register before the clock is advanced past the 30 s
        // limit.
        idle(2000);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 5 of 6 right is 83.3 %, shown as 83.0 %. The time shown is the full 30 s.
        waitFor(() -> screenText(again).contains("Time 30s\nCorrect rate：83.0%\nRank 2"));
        // One miss drops the rating from 5 stars to 4.
        assertEquals(4f, (float) ReflectionHelpers.getField(again.findViewById(R.id.rb_rating), "rating"), 0);

        // Back in the lobby: the last result is there to see, and to test again from.
        again.onBackPressed();
        // Robolectric does not resume the lobby by itself when the screen above it closes.
        back(lobby);
        assertTrue(lobby.findViewById(R.id.tv_history).isShown());
        lobby.findViewById(R.id.tv_history).performClick();
        CourseTestOverActivity past = next(lobby);
        waitFor(() -> screenText(past).contains("Correct rate：83.0%\nRank 2"));
        past.findViewById(R.id.bt_test_again).performClick();
        // Testing again from a past result closes that screen before the new test opens.
        assertTrue(past.isFinishing());
        assertTrue(next(past) instanceof CourseTestActivity);
    }

    /**
     * At 820dp wide in landscape, every round must be a CountDownLandFragment.
     */
    @Test
    @Config(qualifiers = "w820dp-h540dp-land")
    public void onAPadInLandscapeTheRoundsUseTheLandscapeLayout() throws Exception {
        // Chapter 2 (the course paid), so that the results of the other tests do not meet here.
        TestLoadingActivity lobby = lobby(chapterList(2, true, true), 1);
        lobby.findViewById(R.id.tv_start).performClick();
        CourseTestActivity test = next(lobby);
        assertEquals("[2, 2, 4, 4, 4, 6]", playAllRight(test, CountDownLandFragment.class).toString());
        waitFor(() -> screenText(test).contains("Correct rate：100.0%\nRank 1"));
    }

    @Test
    public void theTestWaitsForTheCoreLessonAndTheUnitExamForTheCourseToBeBought() throws Exception {
        // Chapter 1 with its core lesson not done, in an unpaid course.
        ChapterListActivity list = chapterList(1, false, false);
        row(list, 0).findViewById(R.id.ll_item).performClick();
        waitFor(() -> list.findViewById(R.id.img_test).isShown());
        list.findViewById(R.id.img_test).performClick();
        // The test is refused until the core lesson is done.
        assertEquals(list.getString(R.string.not_learn_next), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
        unitRow(list).performClick();
        idle(500);
        // In an unpaid course the unit row opens no screen.
        assertEquals(null, Shadows.shadowOf(list).getNextStartedActivity());
    }

    /** Opens a chapter's test lobby and waits until it has loaded. */
    private static TestLoadingActivity lobby(ChapterListActivity list, int row) {
        row(list, row).findViewById(R.id.ll_item).performClick();
        waitFor(() -> list.findViewById(R.id.img_test).isShown());
        list.findViewById(R.id.img_test).performClick();
        TestLoadingActivity lobby = next(list);
        waitFor(() -> lobby.findViewById(R.id.ll_test).isShown());
        idle(1000); // a moment to look: taps within a second of the last one are dropped
        return lobby;
    }

    /** Picks the right picture in every round; the number of pictures of each round. */
    private static List<Integer> playAllRight(CourseTestActivity test, Class<?> roundType) {
        List<Integer> pictures = new ArrayList<>();
        Fragment f;
        // Rounds are played until the result fragment replaces them.
        while (!((f = test.getSupportFragmentManager().findFragmentById(R.id.vp_learn)) instanceof CourseTestOverFragment)) {
            assertEquals(roundType, f.getClass());
            GridView grid = grid(test);
            pictures.add(grid.getChildCount());
            int cell = rightCell(f);
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
            // A final copy for the lambda, since f is reassigned on each pass.
            Fragment round = f;
            waitFor(() -> test.getSupportFragmentManager().findFragmentById(R.id.vp_learn) != round);
        }
        return pictures;
    }

    /** The pictures of the round shown. */
    private static GridView grid(CourseTestActivity test) {
        GridView grid = test.findViewById(R.id.gridView);
        // The grid fills its cells asynchronously.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** The cell showing the picture of the sentence asked (what a learner recognises by sight). */
    private static int rightCell(Fragment round) {
        // The fields are read by name, so renaming them in the round fragments breaks this helper.
        List<Form> forms = ReflectionHelpers.getField(round, "forms");
        Form asked = ReflectionHelpers.getField(round, "curForm");
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).getCode().equals(asked.getCode())) {
                return i;
            }
        }
        throw new AssertionError("no cell for " + asked.getCode());
    }
}
