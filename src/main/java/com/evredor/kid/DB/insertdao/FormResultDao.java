/*
 * Stores batches of FormResult rows in one SQLite transaction and computes a user's answer
 * accuracy, either per course or per group. Accuracy loads every matching row through the ORM and
 * counts those whose result equals 1.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.StudySession.FormResult;
import com.evredor.kid.KuyuApplication;
import com.evredor.orm.SugarDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库事物批量处理
 */

public class FormResultDao {
    public static void insertStatement(List<FormResult> formresult, String sql) {
        SugarDb db = new SugarDb(KuyuApplication.application);
        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.beginTransaction();
            // The sql needs four placeholders: userid, partid, result and code, with the last two
            // bound as integers.
            SQLiteStatement stmt = database.compileStatement(sql);
            database.setLockingEnabled(false);
            for (FormResult report : formresult){
                stmt.bindString(1,report.getUserid());
                stmt.bindString(2,report.getPartid());
                stmt.bindLong(3,report.getResult());
                stmt. bindLong(4,report.getCode());
                stmt.executeInsert();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are printed only, and the batch rolls back since setTransactionSuccessful is
            // not reached.
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.setLockingEnabled(true);
            database.close();
            db.close();
        }

    }

    /**
     * 获取用户在课程中的答题正确率
     * @param userid
     * @param coursecode
     * @return
     */
    public static float getAccuracy(String userid, String coursecode) {

        List<FormResult> formResultListTotal = FormResult.find(FormResult.class, "userid=? and coursecode = ?", userid, coursecode);

        // No matching rows gives 0 rather than a division by zero.
        if (formResultListTotal == null || formResultListTotal.size() == 0)
            return 0f;

        List<FormResult> formResultListRight = new ArrayList<>();
        for (FormResult formResult : formResultListTotal){
            if (formResult.getResult() == 1){
                formResultListRight.add(formResult);
            }
        }
        // The cast comes before the division so the result is a fraction; 3 correct out of 4 rows
        // gives 0.75.
        return (float)formResultListRight.size() / formResultListTotal.size();
    }

    public static float getGroupAccuracy(String userid, String groupcode) {
        // Same calculation as getAccuracy, but filtered by the groupid column instead of
        // coursecode.
        List<FormResult> formResultListTotal = FormResult.find(FormResult.class, "userid=? and groupid = ? ", userid, groupcode);

        if (formResultListTotal == null || formResultListTotal.size() == 0)
            return 0f;
        List<FormResult> formResultListRight = new ArrayList<>();
        for (FormResult formResult : formResultListTotal){
            if (formResult.getResult() == 1){
                formResultListRight.add(formResult);
            }
        }

        // Rows whose result is anything but 1 add only to the total; 2 correct out of 5 gives 0.4.
        return (float)formResultListRight.size() / formResultListTotal.size();
    }

}
