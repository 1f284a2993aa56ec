/*
 * Inserts Session rows in one SQLite transaction through a single precompiled statement that the
 * caller's SQL defines. The helper and database are opened and closed within the call, and a
 * failure rolls back the whole batch.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.StudySession.Session;
import com.evredor.kid.KuyuApplication;
import com.evredor.orm.SugarDb;

import java.util.List;

public class SessionDao {


	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<Session> sessions, String SQL_INSERT_STATEMENT){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (Session session : sessions) {
				// The SQL must take six values in this order: user id, course code, theme,
				// chapter, part id, finished.
				statement.bindString(1, session.getUserid());
				statement.bindString(2, session.getCoursecode());
				statement.bindString(3, session.getTheme());
				statement.bindString(4, session.getChapter());
				statement.bindString(5, session.getPartid());
				statement.bindString(6, session.getFinished());
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			db.endTransaction();
			db.setLockingEnabled(true);
            db.close();
            helper.close();
		}
	}
}
