/*
 * Runs a callback inside a transaction on the shared Sugar database, committing only if the
 * callback returns normally.
 */
package com.evredor.orm;

import android.database.sqlite.SQLiteDatabase;

public class SugarTransactionHelper {

    public static void doInTansaction(Callback callback) {
        SQLiteDatabase db = SugarApp.getSugarContext().getDatabase().getDB();
        db.beginTransaction();

        try {
            // setTransactionSuccessful is reached only when the callback completes; a thrown
            // Throwable is swallowed, and endTransaction then rolls the work back.
            callback.manipulateInTransaction();
            db.setTransactionSuccessful();
        } catch (Throwable e) {
        } finally {
            db.endTransaction();
        }
    }

    public interface Callback {

        void manipulateInTransaction();
    }

}
