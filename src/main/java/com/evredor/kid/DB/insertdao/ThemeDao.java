/*
 * Bulk-inserts Theme rows into the SugarDb SQLite database, reusing one compiled INSERT inside a
 * single transaction so the batch commits or rolls back as a whole. Both overloads open and close
 * their own helper and database per call. The EventBus overload posts a "setData1" BusEvent after
 * closing.
 */
package com.evredor.kid.DB.insertdao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.evredor.kid.DB.Mapping.Learning.Theme;
import com.evredor.kid.KuyuApplication;
import com.evredor.kid.utils.BusEvent;
import com.evredor.orm.SugarDb;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ThemeDao {

	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<Theme> themes, String SQL_INSERT_STATEMENT){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (Theme theme : themes) {
				// Three placeholders, bound as course code, theme code, then user; the SQL's
				// columns must follow this order.
				statement.bindString(1, theme.getCoursescode());
				statement.bindString(2, theme.getCode());
				statement.bindString(3, theme.getUser());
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

	/**
	 * 预编译实现批量插入
	 */
	public static void insertStatement(List<Theme> themes, String SQL_INSERT_STATEMENT, final EventBus eventBus){
		final SQLiteOpenHelper helper = new SugarDb(KuyuApplication.application);

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.beginTransaction();
			SQLiteStatement statement = db.compileStatement(SQL_INSERT_STATEMENT);
			db.setLockingEnabled(false);
			for (Theme theme : themes) {
				statement.bindString(1, theme.getCoursescode());
				statement.bindString(2, theme.getCode());
				statement.bindString(3, theme.getUser());
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Ends the transaction first, committing only if setTransactionSuccessful ran, then
			// restores locking and closes both objects before the event goes out.
			db.endTransaction();
			db.setLockingEnabled(true);
            db.close();
            helper.close();
			//通知插入结束
			eventBus.post(new BusEvent("setData1"));
		}
	}

}
