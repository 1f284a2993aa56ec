/*
 * Writes batches of FriendsZone rows into SQLite inside one transaction per call, using the
 * caller's sql and a freshly opened SugarDb connection that is closed in finally. The plain
 * overload binds user and chapter code; the EventBus overload also binds course code and posts
 * "setData1" when done.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.FriendsZone;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据库批量处理
 */

public class FriendZoneDao {
    /**
     * 数据库事物将FriendsZone信息存入数据库
     * @param friendsZonesInfos
     * @param sql
     */
    public static void insertStatement(List<FriendsZone> friendsZonesInfos, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // The sql needs two placeholders, user then chapter code.
            SQLiteStatement stmt = database.compileStatement(sql);
            // Locking is switched off for the loop and switched back on in finally before the
            // database is closed.
            database.setLockingEnabled(false);
            for (FriendsZone report : friendsZonesInfos){
                stmt.bindString(1,report.getUser());
                stmt.bindString(2,report.getChaptercode());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // A failure is printed only; the transaction then rolls back every row of the batch.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }

    /**
     * 数据库事物将FriendsZone信息存入数据库
     * @param friendsZonesInfos
     * @param sql
     * @param bus
     */
    public static void insertStatement(List<FriendsZone> friendsZonesInfos, String sql,EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // This sql needs three placeholders, the third taking the course code.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (FriendsZone report : friendsZonesInfos){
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
            // This is in finally, so it fires after a rollback as well as after a commit.
            bus.post(new BusEvent("setData1"));
        }

    }


}
