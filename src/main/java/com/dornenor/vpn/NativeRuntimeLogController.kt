/*
 * Switches verbose runtime logging for the native bridge and the core runtime on or off, and keeps
 * the stored preference in line with what actually took effect. Every public entry point holds one
 * lock, so applies never interleave. Path setup needs the context stored by initialize, so before
 * initialize every apply fails. Path configuration and the level setter are handed together to
 * RuntimeLogStartupOrder.apply.
 */
package com.dornenor.vpn

import android.content.Context
import com.dornenor.core.logging.RuntimeLogStore
import com.dornenor.core.preference.AppPreferences
import com.dornenor.data.native_bridge.NativeBridge
import com.dornenor.vpn.core.CoreRuntime

object NativeRuntimeLogController {
    const val LEVEL_OFF = 0
    const val LEVEL_VERBOSE = 7

    @Volatile
    private var applicationContext: Context? = null
    private val operationLock = Any()

    fun initialize(context: Context) {
        synchronized(operationLock) {
            applicationContext = context.applicationContext
            applyStoredPreferenceLocked()
        }
    }

    fun applyStoredPreference(): Boolean {
        synchronized(operationLock) {
            return applyStoredPreferenceLocked()
        }
    }

    fun setEnabled(enabled: Boolean): Boolean {
        synchronized(operationLock) {
            val applied = applyWithConfiguredPaths(enabled)
            // The preference is stored as true only when applying succeeded, so a failed enable is
            // saved as off.
            AppPreferences.setShowRuntimeLog(enabled && applied)
            return applied
        }
    }

    private fun applyStoredPreferenceLocked(): Boolean {
        val enabled = AppPreferences.sharedPreferences().getBoolean("show_runtime_log", false)
        val applied = applyWithConfiguredPaths(enabled)
        // A stored "enabled" that cannot be applied is reset to false. A stored "disabled" is left
        // unchanged even if applying fails.
        if (enabled && !applied) AppPreferences.setShowRuntimeLog(false)
        return applied
    }

    /**
     * true maps to 7 (verbose) and false maps to 0 (off).
     */
    internal fun levelFor(enabled: Boolean): Int = if (enabled) LEVEL_VERBOSE else LEVEL_OFF

    private fun applyWithConfiguredPaths(enabled: Boolean): Boolean =
        RuntimeLogStartupOrder.apply(
            levelFor(enabled),
            ::configurePaths,
            ::applyLevel,
        )

    private fun configurePaths(): Boolean {
        // Before initialize, applicationContext is null, so setup fails here.
        val context = applicationContext ?: return false
        val runtimeDir = RuntimeLogStore.getRuntimeLogDir(context) ?: return false
        LanLogServer.setRuntimeDirectory(runtimeDir)
        val logPath = runtimeDir.absolutePath
        // An exception in either setter counts as -1, and both setters must return 0 for the paths
        // to count as configured.
        val nativePathResult = runCatching { NativeBridge.setLogPath(logPath) }.getOrDefault(-1)
        val coreRuntimePathResult = runCatching { CoreRuntime.setLogPath(logPath) }.getOrDefault(-1)
        return nativePathResult == 0 && coreRuntimePathResult == 0
    }

    private fun applyLevel(level: Int): Boolean =
        RuntimeLogLevelFanout.apply(
            level,
            { CoreRuntime.setLogLevel(it) },
            { NativeBridge.setLogChecked(it) },
        )
}
