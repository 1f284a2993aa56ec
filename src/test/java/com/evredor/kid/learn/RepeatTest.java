/*
 * Tests the repeat-after-me slide on a graded course. With voice at 0 a recording gets the bad
 * picture and red weak words; at 40 it gets the good picture and none, and Next records the form
 * as right. The second test checks that nothing is graded without the microphone permission or
 * after a too-short press.
 */
package com.evredor.kid.learn;

import android.Manifest;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.evredor.kid.R;
import com.evredor.kid.activity.LearnActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Repeat after me on a graded course (the server's config grades CHI-Basic). */
public class RepeatTest extends LearnBase {

    @Before
    public void microphone() {
        // Runs before each test, ahead of repeatSlide opening the slide.
        hearSteadyVoice();
    }

    /** The words of the slide's sentence marked weak (in red). */
    private static int weakWords(LearnActivity learn) {
        CharSequence sentence = ((TextView) learn.findViewById(R.id.tv_word)).getText();
        // Only Spanned text can carry colour spans, so plain text counts as zero weak words. Each
        // ForegroundColorSpan over the whole sentence is counted.
        return sentence instanceof Spanned ? ((Spanned) sentence).getSpans(0, sentence.length(), ForegroundColorSpan.class).length : 0;
    }

    @Test
    public void recordingIsGradedThenTheLearnerMovesOn() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LearnActivity learn = repeatSlide();
        voice = 0;
        assertEquals(R.drawable.speak_bad, record(learn));
        assertTrue(weakWords(learn) > 0);
        // Deleting the first recording lets the second be graded afresh.
        learn.findViewById(R.id.img_delete).performClick();
        voice = 40;
        assertEquals(R.drawable.speak_good, record(learn));
        assertEquals(0, weakWords(learn));

        tap(learn.findViewById(R.id.tv_next));
        play(learn, () -> screenText(learn).contains("Correct rate"));
        assertEquals(1, result("CHI-Basic-Level1-Unit1-Chapter1-A0-2-1"));
    }

    @Test
    public void aTooShortRecordingOrNoMicrophoneIsNotGraded() {
        LearnActivity learn = repeatSlide();
        press(learn);
        // No permission has been granted yet, so the press brings up the dialog asking for it.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString().startsWith("Please allow"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        press(learn);
        play(learn, () -> false, 300);
        // The second press stops a recording only about 300 ms long.
        press(learn);
        play(learn, () -> ShadowToast.getLatestToast() != null);
        assertEquals("Too short", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        play(learn, () -> false, 1000);
        // A second later the slide returns to its ready state, so a new recording can start.
        assertEquals("Speak now", state(learn));
    }
}
