/*
 * Checks the data-layer rules behind sign-in and chapter progress: the password hash the server
 * must match, the phone, email and password format checks, course progress derived from finished
 * chapters, and the course split with its cache fallback. Each test that needs a user logs in
 * through AppTestBase first, then calls the app's utilities directly and reads results back from
 * the database tables or from the server's record of the user.
 */
package com.evredor.kid.data;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.CacheRec;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.DB.Mapping.User;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.Constants.CourseStudyConfig;
import com.evredor.kid.utils.CourseSplitUtils;
import com.evredor.kid.utils.Password;
import com.evredor.kid.utils.ProgressUtils;
import com.evredor.kid.utils.RegularUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data-layer rules that sign-in and chapter progress rest on. */
public class DataRulesTest extends AppTestBase {

    /**
     * Chapter codes append 1 to 4 to this prefix; sub part codes append "1-A0" and the like.
     */
    private static final String UNIT = "ENG-Basic-Level1-Unit1-Chapter";

    @Test
    public void passwordGoesAsMd5HexAndIdentitiesAreChecked() {
        // the server keeps what registration sent: MD5 hex of "abc123"
        server.addUser("13300000001", "e9a5b934db6905019371cfe0d9a9ede8", "ENG-Basic");
        // Login succeeds only if the app sends the same hash the server was given.
        assertNotNull(login("13300000001", "abc123"));

        assertTrue(RegularUtils.isPhone("13912345678"));
        // A number starting "12" and a ten-digit number are both refused.
        assertFalse(RegularUtils.isPhone("12912345678"));
        assertFalse(RegularUtils.isPhone("1391234567"));
        assertTrue(RegularUtils.isEmail("tom.lee+kid@mail.example.org"));
        assertFalse(RegularUtils.isEmail("tom@example"));
        assertFalse(RegularUtils.isEmail("tom lee@example.org"));
        assertTrue(Password.checkPassword("abc123"));
        assertFalse(Password.checkPassword("abc 123"));
        assertFalse(Password.checkPassword("abc_123"));
    }

    @Test
    public void finishedCoreLessonsSetTheCourseProgress() {
        login(newAccount(), "abc123");
        User user = KuyuApplication.getUser_2();
        // the study home stores the learner's course in the background
        waitFor(() -> !Course.find(Course.class, "code = ? and user = ?", "ENG-Basic", user.getUserId()).isEmpty());
        // Four chapters are stored, so each finished one adds a quarter of the course.
        for (int n = 1; n <= 4; n++) {
            Chapter chapter = new Chapter();
            chapter.setCode(UNIT + n);
            chapter.setCoursescode("ENG-Basic");
            chapter.setUser(user.getUserId());
            chapter.save();
        }
        // Six core flags with the first four set to true.
        boolean[] coreDone = {true, true, true, true, false, false};
        ProgressUtils.post_chapter(user.getUserId(), user.getDeviceid(), user.getVerify(), UNIT + 1, coreDone, true, 120, 0.9f);
        // One of four chapters done gives "25"; two of four give "50", which getCourseProgress
        // returns as the fraction 0.5.
        assertEquals("25", course(user).getProgress());
        ProgressUtils.post_chapter(user.getUserId(), user.getDeviceid(), user.getVerify(), UNIT + 2, coreDone, true, 90, 1f);
        assertEquals("50", course(user).getProgress());
        assertEquals(0.5f, ProgressUtils.getCourseProgress(UNIT + 2, user.getUserId(), "ENG-Basic"), 0.001f);
        // The server's copy of chapter 2 must show its core as complete.
        assertTrue(server.user(user.getUserId()).getAsJsonObject("chapters").getAsJsonObject(UNIT + 2)
                .get("Core_complete").getAsBoolean());
    }

    @Test
    public void coreSplitComesFromTheServerThenFromTheCache() {
        login(newAccount(), "abc123");
        String userId = KuyuApplication.getUserId_2();
        // Clearing both the in-memory map and the cached row forces the split to come from the
        // server.
        CourseStudyConfig.getInstance().setCourseSplitMap(null);
        CacheRec.deleteAll(CacheRec.class, "type = ?", "course_split_common");
        waitFor(() -> CourseSplitUtils.getA0SubPartsInfo(UNIT + 1, "ENG-Basic") != null);
        assertEquals(5, CourseSplitUtils.getA0SubPartsInfo(UNIT + 1, "ENG-Basic").size());

        // a new process: nothing in memory, the split read back from the cache without a call
        CourseStudyConfig.getInstance().setCourseSplitMap(null);
        int calls = server.calls().size();
        // Sub parts 3 and 5 come back as given; 6 gives 0, past the five sub parts loaded.
        assertEquals(3, CourseSplitUtils.getLastStudySubPart(UNIT + 1, "ENG-Basic", 3));
        assertEquals(5, CourseSplitUtils.getLastStudySubPart(UNIT + 1, "ENG-Basic", 5));
        assertEquals(0, CourseSplitUtils.getLastStudySubPart(UNIT + 1, "ENG-Basic", 6));
        // An unchanged call count shows the split was read from the cache with no request.
        assertEquals(calls, server.calls().size());

        // right answers of a sub part: form codes 2 to 10 compare as numbers
        SessionRecordEngine engine = new SessionRecordEngine();
        // Forms 1, 2, 3 and 10 with results 1, 1, 0 and 1: in the range "2" to "10", form 2 and
        // form 10 are right and form 3 is wrong, giving 2; form 1 falls outside.
        engine.addFormResult(userId, 1, 1, UNIT + "1-A0", "ENG-Basic", "", "");
        engine.addFormResult(userId, 2, 1, UNIT + "1-A0", "ENG-Basic", "", "");
        engine.addFormResult(userId, 3, 0, UNIT + "1-A0", "ENG-Basic", "", "");
        engine.addFormResult(userId, 10, 1, UNIT + "1-A0", "ENG-Basic", "", "");
        assertEquals(2, CourseSplitUtils.getRightFormNum(userId, UNIT + "1-A0", "ENG-Basic", "2", "10"));
    }

    private static Course course(User user) {
        // get(0) throws when no Course row exists, so callers wait for the row first.
        return Course.find(Course.class, "code = ? and user = ?", "ENG-Basic", user.getUserId()).get(0);
    }
}
