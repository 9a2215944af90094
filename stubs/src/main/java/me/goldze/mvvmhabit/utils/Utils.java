/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.utils.Utils (library not served): holds the
 * application context that BaseApplication hands it.
 */
package me.goldze.mvvmhabit.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("should be initialized in application");
        return context;
    }
}
