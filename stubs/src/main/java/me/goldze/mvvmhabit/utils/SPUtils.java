/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.utils.SPUtils (library not served): the app's
 * SharedPreferences file ("spUtils"), with the reads and writes the older client calls.
 */
package me.goldze.mvvmhabit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class SPUtils {
    private static SPUtils instance;
    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    /** The file of the running application (looked up on each use). */
    private SharedPreferences sp() {
        // The file is looked up on every read and write rather than once when the instance is
        // made, so Utils.init only has to run before the first use.
        return Utils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) instance = new SPUtils("spUtils");
        return instance;
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, Set<String> values) {
        sp().edit().putStringSet(key, values).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sp().getStringSet(key, defaultValue);
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
