/*
 * Stand-in for LiteOrm's com.litesuits.orm.db.assit.Transaction (library not served): runs a worker
 * in one SQLite transaction; a worker that throws rolls it back and the result is null.
 */
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class Transaction {

    public interface Worker<T> {
        T doTransaction(SQLiteDatabase db) throws Exception;
    }

    public static <T> T execute(SQLiteDatabase db, Worker<T> worker) {
        db.beginTransaction();
        try {
            T result = worker.doTransaction(db);
            db.setTransactionSuccessful();
            return result;
        } catch (Exception e) {
            Log.e("LiteOrm", "transaction failed", e);
            return null;
        } finally {
            db.endTransaction();
        }
    }
}
