/*
 * Writes batches of CoreLessons rows into SQLite in a single transaction per call, binding user
 * and chapter code, plus course code in the EventBus overload, which also posts "setData1" once
 * the connection is closed.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.CoreLessons;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 *以事物的方式来批量插入数据，提高效率
 */

public class CoreLessonDao{

    public static void insertStatement(List<CoreLessons> core, String sql) {
        // Each call opens and closes its own SugarDb helper, so no connection is kept between
        // calls.
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // The sql needs two placeholders here, user then chapter code; the overload below
            // needs a third for the course code.
            SQLiteStatement stmt = database.compileStatement(sql);
            for (CoreLessons report : core){
                stmt.bindString(1,report.getUser());
                stmt.bindString(2,report.getChaptercode());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception is printed and the batch rolls back, since setTransactionSuccessful is
            // skipped.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }

    public static void insertStatement(List<CoreLessons> core, String sql, EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            for (CoreLessons coreLesson : core){
                stmt.bindString(1,coreLesson.getUser());
                stmt.bindString(2,coreLesson.getChaptercode());
                stmt.bindString(3,coreLesson.getCoursecode());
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
            // Runs in finally, so the event is sent whether the inserts committed or not.
            bus.post(new BusEvent("setData1"));
        }

    }

}
