/*
 * Opens SQLite databases either through SQLiteOpenHelper's normal location or directly from a file
 * in StorageUtils' database directory. The constructor fixes the choice: isSDCardPriority true
 * leaves databaseFile null, and false creates the file up front. Both getters call the empty
 * onCreate on every open.
 */
package com.chuanglan.shanyan_sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Opens the database either through the default location or, when not preferring
 * the default, from a file in the shared database directory.
 */
class DatabaseHelper extends SQLiteOpenHelper {

    private File  databaseFile;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean isSDCardPriority) {
        super(context, name, factory, version);

        // The file branch calls StorageUtils.getDatabaseDir, so StorageUtils.setContext should
        // already have run.
        databaseFile = isSDCardPriority ? null : StorageUtils.getOrCreateFile(StorageUtils.getDatabaseDir(), name);
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        if (databaseFile == null) {
            database = super.getReadableDatabase();
        } else {
            // Opening the file directly skips the helper's version check, so onUpgrade never runs
            // on this path.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        }
        onCreate(database);
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        if (databaseFile == null) {
            database = super.getWritableDatabase();
        } else {
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        }
        onCreate(database);
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
