package com.dornenor.feature.float_;

import android.content.SharedPreferences;

/**
 * 进程内共享的 SharedPreferences 持有者，赋值前为 null。
 */
public final class FloatPrefs {
    /**
     * volatile, so a value set on one thread is seen by others.
     */
    public static volatile SharedPreferences prefs;
}
