/*
 * Tests the portrait learning flow from end to end. It opens a core lesson from the chapter list,
 * waits for its media to download, plays slides until the results screen, then checks scores and
 * lock state in the local database and on the test server. Each test first opens the "ENG-Basic"
 * chapter list and taps its first row. It then follows the activities that list starts, or opens a
 * part directly with learn(part, a0SubIndex). Tests that reach the end of a part share over, which
 * returns the screen text searched for correct-rate percentages.
 */
package com.evredor.kid.learn;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;
import com.evredor.kid.activity.mine.SettingsActivity;
import com.evredor.kid.common.AppConfiguration;
import com.evredor.kid.activity.course.ChapterListActivity;
import com.evredor.kid.activity.course.CoreLoadingActivity;
import com.evredor.kid.fragments.LearnOverFragment;
import com.evredor.kid.services.FormDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LearnTest extends LearnBase {

    private static String over(LearnActivity learn) {
        // Both conditions must hold: the end slide is showing and its "Time" text is drawn, so the
        // returned text already includes the results.
        play(learn, () -> slide(learn) instanceof LearnOverFragment && screenText(learn).contains("Time"));
        return screenText(learn);
    }

    @Test
    public void coreLessonDownloadsPlaysAndUnlocksTheNext() {
        ChapterListActivity list = chapterList("ENG-Basic");
        tapRow(list, 0);
        // Before any lesson is learnt, the second core lesson shows its locked picture.
        assertEquals(R.drawable.img_core_two_lock, drawn(list, R.id.img_core_two));
        list.findViewById(R.id.img_core_one).performClick();
        waitFor(() -> runStartedService(FormDownloadService.class) != null);
        CoreLoadingActivity[] loading = new CoreLoadingActivity[1];
        // The one-element arrays let the wait's lambda store the activity it found, since a lambda
        // cannot assign a local variable.
        waitFor(() -> (loading[0] = follow(list)) != null);
        LearnActivity[] learn = new LearnActivity[1];
        waitFor(() -> (learn[0] = follow(loading[0])) != null);
        // The first form's sound file exists before anything plays, so the download finished
        // before the lesson opened.
        assertTrue(new File(Form.find(Form.class, "code = ?", CHAPTER + "-A0-1-1").get(0).getLocalSound()).exists());
        play(learn[0], () -> screenText(learn[0]).contains("This is a cat."));

        String result = over(learn[0]);
        assertTrue(result, result.contains("Correct rate"));
        // The server's record of the part must arrive before the local chapter lock state is
        // checked.
        waitFor(() -> server.user(userId).getAsJsonObject("parts").has(CHAPTER + "-A0"));
        assertTrue(ChapterLockState.find(ChapterLockState.class, "chaptercode = ?", CHAPTER).get(0).isA01());

        tap(learn[0].findViewById(R.id.bt_relearn));
        assertTrue(learn[0].isFinishing());
        // After relearn closes the lesson, the list swaps in the unlocked picture for the second
        // core lesson.
        play(list, () -> drawn(list, R.id.img_core_two) == R.drawable.img_core_two);
        assertTrue(list.findViewById(R.id.rb_core_one).isShown());
        waitFor(() -> (learn[0] = follow(list)) != null);
        assertEquals(CHAPTER + "-A0", learn[0].getIntent().getStringExtra("partid"));
        // The list reopens part A0 at sub-part 1, read from the extras it put on the intent.
        assertEquals(1, learn[0].getIntent().getIntExtra("a0SubIndex", 0));
    }

    @Test
    public void afterClearingTheCacheInSettingsAPartsMediaDownloadAgain() throws Exception {
        ChapterListActivity list = chapterList("ENG-Basic");
        tapRow(list, 0);
        File cached = new File(AppConfiguration.cacheDir, "cached.mp3");
        // Writes 300 * 1024 = 307200 bytes, about 0.29 MB, which settings shows rounded to one
        // decimal as "0.3 M".
        Files.write(cached.toPath(), new byte[300 * 1024]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertEquals("0.3 M", size.getText().toString());
        tap(settings.findViewById(R.id.clear_cache_layout));
        play(settings, () -> "0.0 M".equals(size.getText().toString()));
        // Clearing removes the cache directory itself, not just the file in it.
        assertFalse(new File(AppConfiguration.cacheDir).exists());

        list.findViewById(R.id.img_core_one).performClick();
        waitFor(() -> runStartedService(FormDownloadService.class) != null);
        // The sound is fetched again into a real file, so clearing the cache did not leave the
        // form pointing at nothing.
        waitFor(() -> new File(Form.find(Form.class, "code = ?", CHAPTER + "-A0-1-1").get(0).getLocalSound()).isFile());
    }

    @Test
    public void leavingMidPartAsksFirst() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A1", -1);
        play(learn, () -> screenText(learn).contains("dog"));
        learn.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Quit this lesson?", ((TextView) ask.findViewById(R.id.txt_msg)).getText().toString());
        // The negative button only closes the dialog: the lesson keeps running.
        ask.findViewById(R.id.btn_neg).performClick();
        assertFalse(learn.isFinishing());
        learn.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(learn.isFinishing());
        // Quitting still saves the time spent in the part.
        assertTrue(Part.find(Part.class, "partid = ?", CHAPTER + "-A1").get(0).getLearntime() > 0);
    }

    @Test
    public void sentenceToPictureCountsTheFirstTryOfEachPrompt() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A0", 3);
        play(learn, () -> false, 3000);
        GridView grid = learn.findViewById(R.id.gridView);
        tapCard(grid, "The dog is red.");
        play(learn, () -> false, 1500);
        for (String prompt : new String[]{"I see a bird.", "This is a cat.", "The dog is red."}) {
            assertEquals(prompt, ((TextView) learn.findViewById(R.id.tv_sentence)).getText().toString());
            tapCard(grid, prompt);
            play(learn, () -> false, 2500);
        }
        // Two of three first tries are right: 2/3 is shown as 66%, cut rather than rounded.
        assertTrue(over(learn).contains("66%"));
        assertEquals(0, result(CHAPTER + "-A0-3-1"));
        // The form missed on its first try stays 0 even though it is answered right later.
        assertEquals(1, result(CHAPTER + "-A0-3-2"));
    }

    @Test
    public void listeningPictureChoice() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A0", 4);
        GridView grid = learn.findViewById(R.id.gridView);
        for (int n = 0; n < 2; n++) {
            play(learn, () -> false, 6000);
            tapCard(grid, heardSentence(CHAPTER + "-A0-4"));
        }
        assertTrue(over(learn).contains("100%"));
    }

    @Test
    public void pictureToSentence() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A0", 5);
        play(learn, () -> false, 3000);
        tapText(learn, "This is a cat.");
        play(learn, () -> false, 3000);
        tapText(learn, "The dog is red.");
        assertTrue(over(learn).contains("100%"));
    }

    @Test
    public void fillTheGap() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A1", -1);
        play(learn, () -> false, 3000);
        tapText(learn, "cat");
        play(learn, () -> false, 2000);
        tapText(learn, "dog");
        play(learn, () -> screenText(learn).contains("The dog is red."));
        // The full-width colon anchors the match so it cannot hit the end of "100%". The wrong
        // first tap of "cat" makes the score 0% despite the later "dog".
        assertTrue(over(learn).contains("：0%"));
    }

    @Test
    public void mixedSlideSpeaksThenAsks() {
        tapRow(chapterList("ENG-Basic"), 0);
        LearnActivity learn = learn("A4", -1);
        play(learn, () -> screenText(learn).contains("fish"));
        tapText(learn, "fish");
        assertTrue(over(learn).contains("100%"));
    }
}
