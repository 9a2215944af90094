/*
 * Dialog button handler that opens this app's notification settings page, passing the package both
 * as the settings extra and as a package: data URI. Any launch failure is caught and logged
 * instead of crashing.
 */
package com.dornenor.feature.speed

class OpenNotificationSettingsListener(private val activity: GameDetailActivity) : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
        runCatching {
            activity.startActivity(
                android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    .setData(android.net.Uri.parse("package:${activity.packageName}")),
            )
        }.onFailure {
            android.util.Log.w("GameDetailActivity", "open notification settings failed", it)
        }
    }
}
