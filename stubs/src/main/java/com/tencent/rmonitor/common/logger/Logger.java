/*
 * Stand-in for RMonitor's logger (the project's copied CustomEventManager logs through
 * Logger.INSTANCE.d); writes to android.util.Log.
 */
package com.tencent.rmonitor.common.logger;

import android.util.Log;

public final class Logger {

    public static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public void d(String tag, String message) {
        Log.d(tag, message);
    }
}
