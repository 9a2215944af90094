/*
 * Sends the user to a system screen where they can exempt the app from battery optimization, at
 * most once every 72 hours. The check is skipped when the app is already exempt, unless the device
 * maker matches one of three names (isMiui). Those devices are always prompted, subject to the
 * time limit. The screen chosen falls back from the direct request dialog, to the general
 * optimization list, to the app's details page. The time of the prompt is saved in AppPreferences
 * only after the screen has actually opened.
 */
package com.dornenor.core.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import com.dornenor.core.preference.AppPreferences

object BatteryWhitelistGuide {
    private const val TAG = "BatteryWhitelistGuide"

    fun promptIgnoreBatteryOptimization(
        activity: Activity,
        source: String?
    ) {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val isMiui = manufacturer.equals("xiaomi", ignoreCase = true) ||
            manufacturer.equals("redmi", ignoreCase = true) ||
            manufacturer.equals("poco", ignoreCase = true)
        val ignoringBatteryOptimizations =
            powerManager.isIgnoringBatteryOptimizations(activity.packageName)
        Log.i(
            TAG,
            "maybePrompt state source=$source miui=$isMiui ignoring=$ignoringBatteryOptimizations"
        )
        // For isMiui devices the API result is not relied on, so those devices continue even when
        // the app already counts as exempt.
        if (ignoringBatteryOptimizations && !isMiui) {
            return
        }
        val now = System.currentTimeMillis()
        val lastPromptAt = AppPreferences.prefs
            .getLong("battery_whitelist_prompt_at", 0L)
        // Prompt at most once every 72 hours.
        if (now - lastPromptAt < 72L * 60L * 60L * 1000L) {
            return
        }
        val packageManager = activity.packageManager
        val packageName = activity.packageName
        val requestIntent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
            data = Uri.parse("package:$packageName")
        }
        val intent = when {
            // Other devices get the direct request dialog whenever it resolves. isMiui devices, or
            // devices where the dialog is missing, try the general settings list first, and isMiui
            // devices then fall back to the request dialog. The app details page is the last
            // option, and if nothing resolves the result is null.
            isMiui || requestIntent.resolveActivity(packageManager) == null -> {
                val batterySettingsIntent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                if (batterySettingsIntent.resolveActivity(packageManager) != null) {
                    batterySettingsIntent
                } else if (isMiui && requestIntent.resolveActivity(packageManager) != null) {
                    requestIntent
                } else {
                    val appDetailsIntent = Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    ).apply {
                        data = Uri.parse("package:$packageName")
                    }
                    if (appDetailsIntent.resolveActivity(packageManager) != null) appDetailsIntent else null
                }
            }
            else -> requestIntent
        }
        if (intent == null) {
            Log.w(
                TAG,
                "battery whitelist no available page source=$source miui=$isMiui ignoringApi=$ignoringBatteryOptimizations"
            )
            return
        }
        runCatching {
            activity.startActivity(intent)
            // The timestamp is written only after startActivity returns, so a launch that throws
            // does not start the 72-hour wait and the next call tries again.
            AppPreferences.prefs.edit()
                .putLong("battery_whitelist_prompt_at", now)
                .apply()
            Log.i(
                TAG,
                "battery whitelist prompt shown source=$source miui=$isMiui ignoringApi=$ignoringBatteryOptimizations action=${intent.action}"
            )
        }.onFailure {
            Log.w(
                TAG,
                "battery whitelist request unavailable source=$source miui=$isMiui ignoringApi=$ignoringBatteryOptimizations",
                it
            )
        }
    }
}
