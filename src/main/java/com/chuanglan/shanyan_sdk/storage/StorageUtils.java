/*
 * Resolves where local databases live. getDatabaseDir builds a root/database directory on external
 * storage when it is mounted, or in the app cache directory otherwise. It creates the directory if
 * needed and caches it. The root name depends on whether setContext has supplied a context, so
 * setContext should run before the first getDatabaseDir call.
 */
package com.chuanglan.shanyan_sdk.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 *Data storage tool classes
 *
 */
class StorageUtils {

    private static final String FILE_SEPARATOR = File.separator;

    private static final String ROOT_DIR_NAME = "chuanglan_shanyan";

    private static final String DATABASE_DIR_NAME = "database";

    private static Context appContext;

    private static File databaseDir = null;

    public StorageUtils() {
    }

    /**
     * Obtain the database path
     * 
     */
    public static File getDatabaseDir() {
        // Computed once; a later setContext call does not move the cached directory.
        if (databaseDir == null) {
            databaseDir = getDir(appContext, getRootDirName() + FILE_SEPARATOR + DATABASE_DIR_NAME);
        }
        return  databaseDir;
    }

    /**
     * Retrieve a directory, creating it if it does not exist
     * 
     */
    private static File getDir(Context context, String name) {
        File f = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // This branch dereferences appContext, so it needs setContext to have run.
            f = new File(context.getCacheDir(), name);
        }else
            f= new File(Environment.getExternalStorageDirectory(), name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Get the file and create it if it does not exist
     * 
     */
    public static File getOrCreateFile(File dir, String name) {
        File file = new File(dir, name);
        try {
            // A failure to create the file is printed and the File is still returned, so the path
            // may not exist.
            if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    private static String getRootDirName() {
        // The shorter root name is used only once a context is set.
        return appContext != null ? "chuanglan" : ROOT_DIR_NAME;
    }
}
