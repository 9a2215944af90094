/*
 * Dialog button listener that opens the system notification settings for this app, passing the
 * package name both as an extra and as a package: data URI.
 */
package com.dornenor.feature.speed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log

class NotificationSettingsClickListener(private val activity: GameDetailActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Launch failures are logged as a warning rather than thrown.
        runCatching {
            activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    .setData(Uri.parse("package:${activity.packageName}")),
            )
        }.onFailure { exception ->
            Log.w("GameDetailActivity", "open notification settings failed", exception)
        }
    }
}
