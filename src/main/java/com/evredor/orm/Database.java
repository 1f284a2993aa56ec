/*
 * Wraps a SugarDb helper and lazily opens a single writable SQLiteDatabase, returning that same
 * instance on later calls.
 */
package com.evredor.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Database {

    private SugarDb sugarDb;
    private SQLiteDatabase sqLiteDatabase;

    public Database(Context context){
        this.sugarDb = new SugarDb(context);
    }

    /**
     * Synchronized so that concurrent first calls open the database only once.
     */
    public synchronized SQLiteDatabase getDB(){

        if (this.sqLiteDatabase == null){
            this.sqLiteDatabase = this.sugarDb.getWritableDatabase();
        }

        return this.sqLiteDatabase;
    }

}
