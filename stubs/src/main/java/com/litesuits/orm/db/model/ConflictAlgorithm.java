/* Stand-in for LiteOrm's com.litesuits.orm.db.model.ConflictAlgorithm (library not served): what an insert does when the key exists. */
package com.litesuits.orm.db.model;

import android.database.sqlite.SQLiteDatabase;

public enum ConflictAlgorithm {
    Replace(SQLiteDatabase.CONFLICT_REPLACE),
    Ignore(SQLiteDatabase.CONFLICT_IGNORE);

    /** The matching SQLiteDatabase.CONFLICT_* value. */
    final int sqlite;

    ConflictAlgorithm(int sqlite) {
        this.sqlite = sqlite;
    }

    public int getSqliteValue() {
        return sqlite;
    }
}
