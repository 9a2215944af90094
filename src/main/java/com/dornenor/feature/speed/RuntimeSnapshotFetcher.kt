/*
 * Samples VpnManager once into a RuntimeSessionSnapshot: whether the VPN runs, whether a session
 * lease is held, the session's game id and the UI state.
 */
package com.dornenor.feature.speed

import com.dornenor.vpn.VpnManager

internal class RuntimeSnapshotFetcher() {
    fun fetch(): RuntimeSessionSnapshot {
        val active = VpnManager.hasAccelerationSessionLease()
        val session = VpnManager.isVpnRunning()
        // The game id is kept only while a lease is held; otherwise the key is an empty string.
        val connectingGameId = VpnManager.currentSessionGameId().takeIf { active }
        val key = connectingGameId ?: ""
        return RuntimeSessionSnapshot(
            session,
            active,
            key,
            VpnManager.currentStateForUi()
        )
    }
}
