/*
 * Robolectric tests of the "mine" screens, built on the MineTestBase helpers me, open, tap, type
 * and follow. The feedback test checks that an empty form is refused and that a filled one posts
 * to the server, then opens the thanks screen. The record test seeds server state with direct
 * posts, then checks what the study record and correct-rate screens show.
 */
package com.evredor.kid.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evredor.kid.R;
import com.evredor.kid.activity.StudyActivity;
import com.evredor.kid.activity.mine.CorrectRateActivity;
import com.evredor.kid.activity.mine.FeedbackSuccessActivity;
import com.evredor.kid.activity.mine.StudyRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

public class RecordTest extends MineTestBase {

    @Test
    public void sendsFeedbackAndShowsThanks() {
        StudyActivity home = me(newAccount());
        // Submitting an empty form must show the prompt and post nothing.
        Activity feedback = open(home, R.id.rl_report);
        tap(feedback.findViewById(R.id.tv_sure));
        assertTrue(shows(feedback, R.string.enter_content_prompt));
        assertEquals(0, mine(server.feedbacks()));

        type(feedback, R.id.et_feedback, "The owl sound is too quiet");
        type(feedback, R.id.et_contact, "kid@mail.test");
        tap(feedback.findViewById(R.id.tv_sure));
        // A one-element array, because the lambda can't assign a local; it holds the next activity
        // once follow returns one.
        Activity[] thanks = new Activity[1];
        waitFor(() -> (thanks[0] = follow(feedback)) != null);
        assertTrue(thanks[0] instanceof FeedbackSuccessActivity);
        assertTrue(feedback.isFinishing());
        assertEquals(1, mine(server.feedbacks()));
        thanks[0].findViewById(R.id.img_back).performClick();
        assertTrue(thanks[0].isFinishing());
    }

    /** Feedback of the logged-in account, checking its text and contact. */
    private static int mine(List<JsonObject> all) {
        // The server's feedback list covers all accounts, so only rows for the current user are
        // counted, and each must carry the expected content.
        int n = 0;
        for (JsonObject f : all) {
            if (f.get("user_id").getAsString().equals(user().getUserId())) {
                // Content is a JSON array with one string: the feedback text, then "&telNumber="
                // and the contact.
                assertEquals("[\"The owl sound is too quiet&telNumber=kid@mail.test\"]", f.get("content").toString());
                n++;
            }
        }
        return n;
    }

    @Test
    public void showsStudyRecordAndCorrectRatePerChapter() throws Exception {
        StudyActivity home = me(newAccount());
        finishChapter("ENG-Basic-Level1-Unit1-Chapter1", "0.8");
        // Makes a Level2 chapter current, which the record screen must show as "Level A2.Lesson
        // 1".
        post("/chapters_state/set_current_chapter", "user_id=" + user().getUserId() + "&verify=" + user().getVerify()
                + "&chapter_code=ENG-Basic-Level2-Unit1-Chapter1");
        StudyRecordActivity record = open(home, R.id.rl_archive);
        waitFor(() -> record.findViewById(R.id.tv_correct_rate) != null);
        // The posted rate "0.8" must appear as "80.0%" followed by the right_rate string.
        assertTrue(shows(record, "80.0%" + record.getString(R.string.right_rate)));
        assertTrue(shows(record, "Level A2.Lesson 1"));

        record.findViewById(R.id.rl_course_correct).performClick();
        CorrectRateActivity rates = follow(record);
        // The intent carries "ENG-Basic", the prefix of the finished chapter's code.
        assertEquals("ENG-Basic", rates.getIntent().getStringExtra("courseCode"));
        waitFor(() -> rates.findViewById(R.id.tv_rate) != null);
        assertTrue(shows(rates, "80.0%"));
    }

    /** What the learning screens post when a chapter's core lessons are done. */
    private static void finishChapter(String chapter, String rate) throws Exception {
        // Marks the core as complete with a fixed learn_time of 300; only the chapter and the
        // correct rate vary.
        post("/chapters_state/unlock_chapter", "user_id=" + user().getUserId() + "&verify=" + user().getVerify()
                + "&chapter_code=" + chapter + "&core=1&core_complete=1&learn_time=300&correct_rate=" + rate);
    }
}
