/*
 * Writes PersonalArrayString records into the SugarDb SQLite database in one transaction,
 * compiling the caller's INSERT once and running it per record. Each overload builds and closes
 * its own helper and database, so nothing is held between calls. The caller's SQL needs six ?
 * placeholders in the bind order used below. The overload taking an EventBus posts a "setData1"
 * BusEvent once the database is closed.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.PersonalArrayString;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalArrayDao {

	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<PersonalArrayString> psStrings, String SQL_INSERT_STATEMENT){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (PersonalArrayString psString : psStrings) {
				// Order is fixed: user, mother form id, mother form param, value, old value, main
				// mother course. A null from any getter makes bindString throw, and the catch then
				// leaves the transaction unmarked.
				statement.bindString(1, psString.getUser());
				statement.bindString(2, psString.getMotherformid());
				statement.bindString(3, psString.getMotherformparam());
				statement.bindString(4, psString.getValue());
				statement.bindString(5, psString.getOldvalue());
				statement.bindString(6, psString.getCoursemainmother());
				statement.executeInsert();
			}
			// Any exception skips this line, so endTransaction discards every row inserted so far
			// instead of keeping a partial batch.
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
	public static void insertStatement(List<PersonalArrayString> psStrings, String SQL_INSERT_STATEMENT, final EventBus eventBus){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (PersonalArrayString psString : psStrings) {
				statement.bindString(1, psString.getUser());
				statement.bindString(2, psString.getMotherformid());
				statement.bindString(3, psString.getMotherformparam());
				statement.bindString(4, psString.getValue());
				statement.bindString(5, psString.getOldvalue());
				statement.bindString(6, psString.getCoursemainmother());
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Because this block runs after both success and failure, the event below is posted
			// even when the batch rolled back or the list was empty.
			db.endTransaction();
			db.setLockingEnabled(true);
			db.close();
			helper.close();
			//通知插入结束
			eventBus.post(new BusEvent("setData1"));
		}
	}

}
