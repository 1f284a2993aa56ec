/*
 * Cursor factory handed to SQLite that builds a plain SQLiteCursor for every query; the debug flag
 * is checked in newCursor without changing the cursor it returns.
 */
package com.evredor.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public class SugarCursorFactory implements SQLiteDatabase.CursorFactory {
    /**
     * Stays false when the no-argument constructor is used.
     */
    private boolean debugEnabled = false;

    public SugarCursorFactory() {
    }

    public SugarCursorFactory(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public Cursor newCursor(SQLiteDatabase mDb, SQLiteCursorDriver mDriver, String mEditTable, SQLiteQuery mQuery) {
        if (this.debugEnabled) {
        }

        return new SQLiteCursor(mDb, mDriver, mEditTable, mQuery);
    }
}
