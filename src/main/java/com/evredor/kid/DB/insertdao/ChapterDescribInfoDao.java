/*
 * Writes batches of ChapterDescribInfo rows into SQLite, each batch in one transaction on a
 * freshly opened SugarDb connection that is closed again in finally. The EventBus overload also
 * binds the course code as a seventh value and posts "setData1" once the work is finished.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.ChapterDescribInfo;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据库批量处理
 */
public class ChapterDescribInfoDao {
    /**
     * 数据库事物将ChapterDescribInfo 信息存入数据库
     * @param chapterDescribInfos
     * @param sql
     */
    public static void insertStatement(List<ChapterDescribInfo> chapterDescribInfos, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // Compiled once and rebound for each row; each row's bindings replace the previous
            // row's before executeInsert runs.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            // A null from any getter makes bindString throw, which skips setTransactionSuccessful,
            // so the whole batch rolls back.
            for (ChapterDescribInfo report : chapterDescribInfos){
                // Placeholder order is chaptercode, describe, language, time, userid, then words.
                stmt.bindString(1,report.getChaptercode());
                stmt.bindString(2,report.getDescribe());
                stmt.bindString(3,report.getLanguage());
                stmt.bindString(4,report.getTime());
                stmt.bindString(5,report.getUserid());
                stmt.bindString(6,report.getWords());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is only printed; callers cannot tell a rolled-back batch from a
            // committed one.
            e.printStackTrace();
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran; locking is then
            // turned back on before both the database and its helper are closed.
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }
    /**
     * 将ChapterDescribInfo 信息存入数据库
     * @param chapterDescribInfos
     * @param sql
     * @param bus
     */
    public static void insertStatement(List<ChapterDescribInfo> chapterDescribInfos, String sql, EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (ChapterDescribInfo chapterDescribInfo : chapterDescribInfos){
                // This overload binds seven values, so its sql needs seven placeholders, one more
                // than the one above.
                stmt.bindString(1,chapterDescribInfo.getChaptercode());
                stmt.bindString(2,chapterDescribInfo.getDescribe());
                stmt.bindString(3,chapterDescribInfo.getLanguage());
                stmt.bindString(4,chapterDescribInfo.getTime());
                stmt.bindString(5,chapterDescribInfo.getUserid());
                stmt.bindString(6,chapterDescribInfo.getWords());
                stmt.bindString(7,chapterDescribInfo.getCoursecode());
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
            // Because this sits in finally, the event is posted after a rollback as well as after
            // a commit.
            bus.post(new BusEvent("setData1"));
        }

    }


}
