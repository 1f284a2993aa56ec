/*
 * Writes batches of Form rows into SQLite, one transaction per call, through a statement compiled
 * from the caller's sql. Both overloads bind the same sixteen values in the same order; the
 * EventBus overload also posts "setData1" after closing the database.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.Form;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据库事物批量处理
 */

public class FormDao {
    /**
     * 数据库事物将Form信息存入数据库
     * @param formlists
     * @param sql
     */
    public static void insertStatement(List<Form> formlists, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // The sql must have sixteen placeholders ordered user, partid, number, form_show_type,
            // code, sentence_show, urlsound, urlImage, sentence, image, sound, answer,
            // coursemainmother, sentence_phoneticize, sentence_phoneticize_show and
            // answer_phoneticize.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (Form form : formlists){
                stmt.bindString(1,form.getUser());
                stmt.bindString(2,form.getPartid());
                // number is bound as an integer with bindLong; every other column is bound as
                // text.
                stmt.bindLong(3,form.getNumber());
                stmt.bindString(4,form.getForm_show_type());
                stmt.bindString(5,form.getCode());
                stmt.bindString(6,form.getSentence_show());
                stmt.bindString(7,form.getUrlsound());
                stmt.bindString(8,form.getUrlImage());
                stmt.bindString(9,form.getSentence());
                stmt. bindString(10,form.getImage());
                stmt.bindString(11,form.getSound());
                stmt.bindString(12,form.getAnswer());
                stmt.bindString(13,form.getCoursemainmother());
                stmt.bindString(14,form.getSentence_phoneticize());
                stmt.bindString(15,form.getSentence_phoneticize_show());
                stmt.bindString(16,form.getAnswer_phoneticize());
                // The statement is reused across rows; each iteration's bindings overwrite the
                // last before the insert runs.
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure, including bindString meeting a null field, is printed and rolls the
            // whole batch back because setTransactionSuccessful is never reached.
            e.printStackTrace();
        } finally {
            // Locking is turned back on and both the database and the SugarDb helper are closed,
            // whatever happened above.
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }
    /**
     * 数据库事物将Form信息存入数据库
     * @param formlists
     * @param sql
     * @param bus
     */
    public static void insertStatement(List<Form> formlists, String sql,EventBus bus) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // Same sixteen-placeholder layout as the overload above; the two loops bind
            // identically.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (Form form : formlists){
                stmt.bindString(1,form.getUser());
                stmt.bindString(2,form.getPartid());
                stmt.bindLong(3,form.getNumber());
                stmt.bindString(4,form.getForm_show_type());
                stmt.bindString(5,form.getCode());
                stmt.bindString(6,form.getSentence_show());
                stmt.bindString(7,form.getUrlsound());
                stmt.bindString(8,form.getUrlImage());
                stmt.bindString(9,form.getSentence());
                stmt. bindString(10,form.getImage());
                stmt.bindString(11,form.getSound());
                stmt.bindString(12,form.getAnswer());
                stmt.bindString(13,form.getCoursemainmother());
                stmt.bindString(14,form.getSentence_phoneticize());
                stmt.bindString(15,form.getSentence_phoneticize_show());
                stmt.bindString(16,form.getAnswer_phoneticize());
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
            // Posted from finally, so listeners are told even when the batch rolled back.
            bus.post(new BusEvent("setData1"));
        }

    }

}
