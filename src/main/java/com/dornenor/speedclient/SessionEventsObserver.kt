/*
 * Collects app events and keeps session state in step with them. Tunnel closure or session expiry
 * clears the user id, disconnects the VPN, drops cached game info and resets the app cache and
 * prefetch job. A saved login (LogoutEvent) bootstraps the app, re-reads the stored user id, and
 * tears the VPN down only when a previously non-empty id has changed.
 */
package com.dornenor.speedclient

import android.content.Context
import com.tencent.bugly.library.Bugly
import com.dornenor.core.event.AppEvent
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.vpn.VpnManager

class SessionEventsObserver(
    private val app: DorneNorApp
) {
    suspend fun observe() {
        AppEvent.readOnlyEvents.collect { event ->
        if (event is AppEvent.TunnelClosed || event is AppEvent.SessionExpired) {
            app.userId = ""
            AppPreferences.getUserId().updateAndSyncBuglyUserId(app)
            VpnManager.disconnectVpn(app)
            VpnManager.clearCachedGameInfo()
            // The cache, the prefetch job and MemoryCache completion change together under the
            // app's monitor, so code that synchronises on the app never sees them half reset.
            synchronized(app) {
                MemoryCache.clear()
                app.prefetchJob?.cancel()
                app.prefetchJob = null
                MemoryCache.complete()
            }
        } else if (event is AppEvent.LogoutEvent) {
            // A login saved in this process starts what onCreate starts for a logged-in user
            // (the float window, the runtime log, curl, the ad SDK); bootstrap does it once.
            app.bootstrap()
            val newUserId = AppPreferences.getUserId().trim()
            val oldUserId = app.userId
            val userIdChanged = oldUserId.trim() != newUserId
            app.userId = newUserId
            newUserId.updateAndSyncBuglyUserId(app)
            if (oldUserId.trim().isNotEmpty() && userIdChanged) {
                VpnManager.disconnectVpn(app)
                VpnManager.clearCachedGameInfo()
            }
        }
        }
    }

    private fun String.updateAndSyncBuglyUserId(context: Context) {
        // The crash reporter's user id is updated only when privacy has been accepted and b is
        // set.
        if (com.bumptech.glide.load.data.mediastore.a.b && AppPreferences.isPrivacyAccepted()) {
            Bugly.updateUserId(context.applicationContext, trim())
        }
    }
}
