/*
 * Writes batches of Chapter rows into SQLite in one transaction and reads per-course chapter
 * progress for the user returned by KuyuApplication.getUserId_2(). Each insert overload opens its
 * own SugarDb helper, compiles the caller's sql once, binds each chapter's fields and closes
 * everything in finally; the EventBus overload then posts "setData1". The progress methods divide
 * a finished-chapter count by the number of Chapter rows stored for the same course and user.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.evredor.kid.DB.Engine.SessionRecordEngine;
import com.evredor.kid.DB.Mapping.Learning.Chapter;
import com.evredor.kid.DB.Mapping.Learning.ChapterLockState;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChapterDao {

    /**
     * 数据库事物将chapter信息存入数据库
     *
     * @param chapterInfos
     * @param sql
     */
    public static void insertStatement(List<Chapter> chapterInfos, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // The transaction wraps every insert, so either all chapters are committed or, if any
            // bind or insert throws, none are.
            database.beginTransaction();
            // The sql must have five placeholders taking user, themecode, coursescode, code and
            // image in that order; the statement is compiled once and rebound for each chapter.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (Chapter report : chapterInfos) {
                // Android's bindString throws on a null value, so a chapter with a null in any of
                // these five fields aborts the loop and the whole batch rolls back.
                stmt.bindString(1, report.getUser());
                stmt.bindString(2, report.getThemecode());
                stmt.bindString(3, report.getCoursescode());
                stmt.bindString(4, report.getCode());
                stmt.bindString(5, report.getImage());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Failures are only printed; the caller gets no exception or return value that tells
            // it the batch was rolled back.
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached and otherwise
            // rolls back; locking is restored before the database is closed.
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }
    }

    /**
     * 数据库事物将chapter信息存入数据库
     *
     * @param chapterInfos
     * @param sql
     * @param bus
     */
    public static void insertStatement(List<Chapter> chapterInfos, String sql,EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (Chapter report : chapterInfos) {
                stmt.bindString(1, report.getUser());
                stmt.bindString(2, report.getThemecode());
                stmt.bindString(3, report.getCoursescode());
                stmt.bindString(4, report.getCode());
                stmt.bindString(5, report.getImage());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
            // Posted in finally, so subscribers receive "setData1" whether the batch was committed
            // or rolled back.
            bus.post(new BusEvent("setData1"));
        }
    }

    /**
     * 获取固定课程的 Chapter 进度
     */
    public float getProgressPercentOfChapter(String coursecode) {
        //保护措施
        if (TextUtils.isEmpty(coursecode) || (TextUtils.isEmpty(KuyuApplication.getUserId_2())))
            return 0f;

        //先查找有几门 chapter
        List<Chapter> chapterList = Chapter.find(Chapter.class,
                "coursescode=? and user = ?  ", coursecode, KuyuApplication.getUserId_2());
        // The finished count comes from SessionRecordEngine, not from the stored chapter rows; for
        // example, 3 finished against 12 chapters gives 0.25.
        SessionRecordEngine engine = new SessionRecordEngine();
        int finishedCount = engine.get_finished_chapter_count(coursecode);
        float percentage = 0f;
        // With no finished chapters the method returns 0 without dividing.
        if (finishedCount > 0)
            percentage = finishedCount * 1.0f / chapterList.size();
        return percentage;
    }

    public float getProgressOfChapterUnlock(String coursecode){
        //保护措施
        if (TextUtils.isEmpty(coursecode) || (TextUtils.isEmpty(KuyuApplication.getUserId_2())))
            return 0f;
        float percentage = 0f;


        // Numerator and denominator use the same course and user filter; 4 lock-state rows with
        // corecomplete=1 over 8 chapters gives 0.5.
        long ntotal = Chapter.count(Chapter.class,"coursescode=? and user = ?", new String[]{coursecode, KuyuApplication.getUserId_2()});

        int finishedCount = (int) ChapterLockState.count(ChapterLockState.class, "coursecode=? and userid = ? and corecomplete=1",new String[]{coursecode, KuyuApplication.getUserId_2()});


        if (finishedCount > 0)
            percentage = finishedCount * 1.0f / ntotal;
        return percentage;
    }

    /**
     * 获取核心课程已完成的 chapter 数量
     * @param coursecode
     * @return
     */
    public int getFinishedChapterCount(String coursecode) {
        //保护措施
        if (TextUtils.isEmpty(coursecode) || (TextUtils.isEmpty(KuyuApplication.getUserId_2())))
            return 0;
        int finishedCount = 0;
        // An exception from the count is printed and the method returns 0, the same result as for
        // an empty course code or user id.
        try {
            //统计有几个 chapter 被标注为核心课程已完成
            finishedCount = (int) ChapterLockState.count(ChapterLockState.class, "coursecode=? and userid = ? and corecomplete=1", new String[]{coursecode, KuyuApplication.getUserId_2()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finishedCount;
    }

    public String getChapterLevel() {

        return "Level1-Unit1-Chapter1";
    }

}
