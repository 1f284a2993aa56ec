/*
 * Bulk-inserts Part rows into the SugarDb SQLite database with one precompiled INSERT, reused for
 * every row inside a single transaction. Each call opens its own helper and writable database and
 * closes both before returning, so calls share no connection. The caller supplies the SQL, and its
 * ? placeholders must follow the bind order used here. The three-argument overload also binds the
 * course code and then posts a "setData1" BusEvent.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.Part;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PartDao {

	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<Part> parts, String SQL_INSERT_STATEMENT){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (Part part : parts) {
				// Indexes 1 to 4 are user, chapter code, part id and downloaded, and all are
				// rebound on each pass, so no value carries over from the previous row.
				statement.bindString(1, part.getUser());
				statement.bindString(2, part.getChaptercode());
				statement.bindString(3, part.getPartid());
				statement.bindString(4, part.getDownloaded());
				statement.executeInsert();
			}
			// Reached only when every row has gone in; otherwise endTransaction rolls the batch
			// back, so 3 parts add either 3 rows or none.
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

	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<Part> parts, String SQL_INSERT_STATEMENT, final EventBus eventBus){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (Part part : parts) {
				statement.bindString(1, part.getUser());
				statement.bindString(2, part.getChaptercode());
				statement.bindString(3, part.getPartid());
				statement.bindString(4, part.getDownloaded());
				statement.bindString(5, part.getCoursecode());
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
			//通知插入结束
			eventBus.post(new BusEvent("setData1"));
		}
	}
}
