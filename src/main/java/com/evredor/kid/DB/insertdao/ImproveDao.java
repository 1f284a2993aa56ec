/*
 * Writes batches of Improvement rows into SQLite, one transaction per call, from a statement
 * compiled once from the caller's sql. The plain overload binds user and chapter code; the
 * EventBus overload adds course code as a third value and posts "setData1" from finally.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.Improvement;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据库批量操作
 */

public class ImproveDao {

    /**
     * 数据库事物将Improvement信息存入数据库
     * @param improveslists
     * @param sql
     */
    public static void insertStatement(List<Improvement> improveslists, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            // All inserts share one transaction, so the batch is committed as a whole or rolled
            // back as a whole.
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for ( Improvement report : improveslists){
                stmt.bindString(1,report.getUser());
                stmt.bindString(2,report.getChaptercode());
                // bindString throws on a null value, so a single row with a null user or chapter
                // code rolls back the batch.
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; the connection and
            // helper are then closed.
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }
    /**
     * 插入Improvement 信息
     * @param improveslists
     * @param sql
     * @param bus
     */
    public static void insertStatement(List<Improvement> improveslists, String sql,EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for ( Improvement report : improveslists){
                stmt.bindString(1,report.getUser());
                stmt.bindString(2,report.getChaptercode());
                stmt.bindString(3,report.getCoursecode());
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
            // The event goes out even when the batch failed, because it is posted from finally.
            bus.post(new BusEvent("setData1"));
        }
    }
}
