/*
 * Visible only if API 33+ has the post permission and API 24+ reports notifications enabled; null
 * counts as disabled.
 */
package com.dornenor.vpn

object VpnNotificationVisibilityPolicy {
    fun isVisible(
        sdkInt: Int,
        postNotificationsGranted: Boolean,
        notificationsEnabled: Boolean?,
    ): Boolean {
        if (sdkInt >= 33 && !postNotificationsGranted) return false
        if (sdkInt >= 24 && notificationsEnabled != true) return false
        return true
    }
}
