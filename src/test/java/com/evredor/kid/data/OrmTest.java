/*
 * Checks, against the database that KuyuApplication holds after start, that every expected table
 * and index is listed in sqlite_master, and that a Course record can be saved, found, updated,
 * counted and deleted. names() reads sqlite_master for one entry type and feeds the first test's
 * containsAll checks.
 */
package com.evredor.kid.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evredor.kid.AppTestBase;
import com.evredor.kid.DB.Mapping.Shop.Course;
import com.evredor.kid.KuyuApplication;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ORM under the app: the tables the application makes at start, and a mapped record's life. */
public class OrmTest extends AppTestBase {

    /** One per class that KuyuApplication.initTable names, as the given SQL spells them. */
    private static final List<String> TABLES = Arrays.asList("BOOK_MARK", "CHAPTER", "CHAPTER_DESCRIB_INFO",
            "CHAPTER_LOCK_STATE", "CORE_LESSONS", "COURSE_SCHEDULE_STATE", "FAIL_CHAPTER_LOCK_STATE", "FORM",
            "FRIENDS_ZONE", "IMPROVEMENT", "LANGUAGE", "PART", "PERSONAL_ARRAY_STRING", "SLIDE", "STUDY_MODEL",
            "COURSE", "SHOP_COURSE", "SHOP_INFORMATIONS", "FORM_RESULT", "SESSION", "EXAM_RESULT", "COUNTRY",
            "FAIL_FORM", "MOTHERTONGUE", "USER", "USERS_DEVICE", "USER_LOGIN_REC", "THEME", "CACHE_REC",
            "AUDIO_MATERIAL", "FAIL_PART_RESULT", "FAIL_COURSE_TEST", "USER_CONFIGURATION", "FAIL_KEY_DATA",
            "CUR_OFFICIAL_COURSE", "TEST_FORM");

    /**
     * Index names, matched with containsAll: any further indexes in the database do not fail the
     * test.
     */
    private static final List<String> INDEXES = Arrays.asList("formindex", "themeindex", "chapterindex",
            "formresultindex", "partindex", "personarrayindex", "sessionindex", "formindex2", "personarrayindex2", "partindex2");

    @Test
    public void startCreatesEveryTableAndTheIndexesOnThem() {
        // Only a missing name fails: sqlite_master also lists tables outside TABLES, and
        // containsAll ignores them.
        assertTrue(names("table").containsAll(TABLES));
        // initIndex names the columns in its own SQL: every index appears only if they exist
        waitFor(() -> names("index").containsAll(INDEXES));
    }

    @Test
    public void recordIsSavedFoundUpdatedAndDeleted() {
        // Two records for the same user: only this one sets downloaded and homecourses to "1", so
        // the three-column filter below must match exactly one row.
        Course course = new Course();
        course.setCode("ENG-Basic");
        course.setUser("42");
        course.setDownloaded("1");
        course.setHomecourses("1");
        course.setBuyed(true);
        course.setStickTime(1500000000123L);
        course.save();
        Course other = new Course();
        other.setCode("ENG-Play");
        other.setUser("42");
        other.save();

        // The second record leaves downloaded and homecourses unset, so it cannot match the "1"
        // values here.
        List<Course> found = Course.find(Course.class, "downloaded = ? and homecourses = ? and user = ?", "1", "1", "42");
        assertEquals(1, found.size());
        Course read = found.get(0);
        // Matching ids shows that find returned the saved row, not a copy inserted later.
        assertEquals(course.getId(), read.getId());
        assertEquals("ENG-Basic", read.getCode());
        assertTrue(read.getBuyed());
        // 1500000000123 is beyond the int range, so this checks that the long field keeps all its
        // digits.
        assertEquals(1500000000123L, read.getStickTime());

        read.setProgress("25");
        // Saving a record that already has an id updates its row: the count of user "42" stays 2
        // rather than becoming 3.
        read.save();
        assertEquals(2, Course.count(Course.class, "user = ?", "42"));
        assertEquals("25", Course.find(Course.class, "code = ?", "ENG-Basic").get(0).getProgress());

        // After the delete only "ENG-Play" remains, so listAll returns one record.
        read.delete();
        assertTrue(Course.find(Course.class, "code = ?", "ENG-Basic").isEmpty());
        assertEquals(1, Course.listAll(Course.class).size());
    }

    private static List<String> names(String type) {
        SQLiteDatabase db = KuyuApplication.database.getDB();
        List<String> out = new ArrayList<>();
        // The type is bound as a parameter; try-with-resources closes the cursor even if reading
        // fails.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = ?", new String[]{type})) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }
}
