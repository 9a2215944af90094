/*
 * Stand-in for MVVMHabit's me.goldze.mvvmhabit.utils.KLog (library not served): only the log
 * switch the older client sets at start.
 */
package me.goldze.mvvmhabit.utils;

public final class KLog {
    /** Whether the library's own logging is on. */
    private static boolean isShowLog;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        KLog.isShowLog = isShowLog;
    }
}
