/*
 * Sealed set of UI events for errors, messages, VPN preparation and kick confirmation, each
 * carrying its own payload.
 */
package com.dornenor.feature.speed

sealed interface VpnEvent {
    data class ShowError(val message: String) : VpnEvent

    data class ShowMessage(val message: String = "\u8e22\u51fa\u6210\u529f") : VpnEvent

    data class PrepareVpn(val leaseToken: Long) : VpnEvent

    data class ConfirmKick(val rawMessage: String, val leaseToken: Long) : VpnEvent

}
