package com.evredor.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开应用的数据库文件。表不在这里建：KuyuApplication.initTable 每次启动时用
 * TableUtils.createTable 按映射类建表（CREATE TABLE IF NOT EXISTS）
 */
public class SugarDb extends SQLiteOpenHelper {

    public SugarDb(Context context) {
        // If VERSION is set below the file's current version, SQLiteOpenHelper fails when opening,
        // since onDowngrade keeps its default.
        super(context, SugarConfig.getDatabaseName(context), new SugarCursorFactory(), SugarConfig.getDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come from TableUtils.createTable on every start, so a new file needs nothing here.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // createTable adds the tables of a newer version; existing tables are kept as they are.
    }
}
