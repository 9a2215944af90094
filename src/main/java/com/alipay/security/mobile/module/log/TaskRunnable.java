/*
 * Runs one of three actions picked by taskType, with payload cast to whatever that action needs.
 * Type 0 cleans the log directory of a LogFileManager and logs any Exception via ListHelpers; type
 * 1 hands a new l built from the payload to its d field; every other type reports a
 * ConnectionResult with code 4 to the payload's listener.
 */
package com.alipay.security.mobile.module.log;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.l;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.m;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.d0;
import com.google.android.gms.common.api.internal.p0;
import com.google.android.gms.common.api.internal.q0;

/**
 * Runs one of several tasks, chosen by the task type.
 */
public final class TaskRunnable implements Runnable {

    /**
     * for {LogFileManager.cleanOldLogs(LogFileManager)}.<br>
     */
    public static final int TASK_CLEAN_LOGS = 0;

    public final Object payload;

    public final int taskType;

    /**
     * payload must have the type the chosen branch casts to, or run throws ClassCastException.
     */
    public TaskRunnable(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case TASK_CLEAN_LOGS:
                try {
                    // Errors are logged here instead of thrown, so a failed cleanup does not end
                    // the thread running the task.
                    LogFileManager.cleanOldLogs((LogFileManager) payload);
                } catch (Exception e) {
                    ListHelpers.logError(e);
                }
                break;
            case 1:
                {
                    m target = (m) payload;
                    target.d.a(new l(target));
                    break;
                }
            // Any type other than 0 and 1, including negative values, falls here.
            default:
                {
                    p0 listener = ((q0) payload).h;
                    ConnectionResult result = new ConnectionResult(4);
                    ((d0) listener).b(result);
                    break;
                }
        }
    }
}
