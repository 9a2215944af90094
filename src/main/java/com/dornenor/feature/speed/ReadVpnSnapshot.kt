/*
 * Collects the VPN state from VpnManager into a RuntimeSessionSnapshot. sessionGameId is filled
 * only while an acceleration session lease is held; otherwise it is empty.
 */
package com.dornenor.feature.speed

import com.dornenor.vpn.VpnManager

internal class ReadVpnSnapshot {
    fun read(): RuntimeSessionSnapshot {
        val isActiveSession = VpnManager.hasAccelerationSessionLease()
        return RuntimeSessionSnapshot(
            isVpnRunning = VpnManager.isVpnRunning(),
            isActiveSession = isActiveSession,
            sessionGameId = VpnManager.currentSessionGameId().takeIf { isActiveSession }.orEmpty(),
            vpnState = VpnManager.currentStateForUi()
        )
    }
}
