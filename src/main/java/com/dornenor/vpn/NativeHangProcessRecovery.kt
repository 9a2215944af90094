/*
 * Recovers from a hung native layer by arranging for an alarm to relaunch the app's launcher
 * activity and then killing the current process. A process-wide flag lets only the first caller
 * arm the alarm. The flag is cleared whenever scheduling fails, so a later call can retry. Once
 * the alarm is set, a background thread waits 700 ms and exits the process. The alarm fires 1,500
 * ms after scheduling, so the process is normally gone before the relaunch.
 */
package com.dornenor.vpn

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.system.exitProcess

internal object NativeHangProcessRecovery {
    private const val TAG = "NativeHangRecovery"
    private const val EXTRA_NATIVE_HANG_RECOVERY = "dornenor_native_hang_recovery"
    private const val RESTART_REQUEST_CODE = 22860
    private const val RELAUNCH_DELAY_MS = 1_500L
    private const val PROCESS_EXIT_DELAY_MS = 700L

    private val scheduled = AtomicBoolean(false)

    fun schedule(context: Context, reason: String): Boolean {
        // A repeat call returns true without arming anything, because the earlier call already
        // did.
        if (!scheduled.compareAndSet(false, true)) {
            Log.w(TAG, "native hang restart already scheduled reason=$reason")
            return true
        }

        val appContext = context.applicationContext
        val launchIntent = appContext.packageManager
            .getLaunchIntentForPackage(appContext.packageName)
        if (launchIntent == null) {
            // Clearing the flag lets a later call try again after this rejection.
            scheduled.set(false)
            Log.e(TAG, "native hang restart rejected: launcher intent missing reason=$reason")
            return false
        }

        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TASK makes
        // the relaunch start a fresh task.
        launchIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK,
        )
        launchIntent.putExtra(EXTRA_NATIVE_HANG_RECOVERY, true)
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent under the same request code gets
        // this intent's extras.
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            RESTART_REQUEST_CODE,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // elapsedRealtime keeps counting through device sleep, which matches the
        // ELAPSED_REALTIME_WAKEUP alarm type.
        val triggerAt = SystemClock.elapsedRealtime() + RELAUNCH_DELAY_MS
        // Fall back to an inexact alarm if the exact one cannot be set.
        val alarmScheduled = runCatching {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAt,
                pendingIntent,
            )
        }.recoverCatching {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                triggerAt,
                pendingIntent,
            )
        }.isSuccess

        if (!alarmScheduled) {
            scheduled.set(false)
            Log.e(TAG, "native hang restart rejected: alarm scheduling failed reason=$reason")
            return false
        }

        Log.e(TAG, "NATIVE_HANG_PROCESS_RESTART_SCHEDULED delay_ms=$RELAUNCH_DELAY_MS reason=$reason")
        // The exit runs on its own thread so that schedule can return true to its caller first.
        Thread { exitForNativeHang(reason) }.apply {
            name = "yl-native-hang-restart"
            start()
        }
        return true
    }

    private fun exitForNativeHang(reason: String) {
        try {
            Thread.sleep(PROCESS_EXIT_DELAY_MS)
        } catch (e: InterruptedException) {
            // An interrupt only cuts the wait short, and the process still exits. The interrupt
            // flag is restored.
            Thread.currentThread().interrupt()
        }
        Log.e(TAG, "NATIVE_HANG_PROCESS_EXIT reason=$reason")
        Process.killProcess(Process.myPid())
        // exitProcess(10) runs only if killProcess has not already ended the process.
        exitProcess(10)
    }
}
