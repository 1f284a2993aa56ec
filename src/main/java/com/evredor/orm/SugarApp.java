/*
 * Keeps the running Application in a static field and creates one Database when it starts.
 * getSugarContext returns null until onCreate has run, and SugarRecord reaches the database
 * through it.
 */
package com.evredor.orm;

import android.app.Application;

/**
 * Application 基类：启动时创建 Database，供 SugarRecord 等通过 getSugarContext() 取用
 */
public class SugarApp extends Application {

    private static SugarApp sugarContext;
    private Database database;

    @Override
    public void onCreate() {
        super.onCreate();
        SugarApp.sugarContext = this;
        this.database = new Database(this);
    }

    public static SugarApp getSugarContext() {
        return sugarContext;
    }

    public Database getDatabase() {
        return database;
    }
}
