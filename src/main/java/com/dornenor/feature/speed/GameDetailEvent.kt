/*
 * Events the game detail screen reacts to: starting the VPN and confirming a kick carry a lease
 * token, while the other two carry message text.
 */
package com.dornenor.feature.speed

internal sealed interface GameDetailEvent {
    data class PrepareVpn(val leaseToken: Long) : GameDetailEvent
    data class ConfirmKick(val rawMessage: String, val leaseToken: Long) : GameDetailEvent
    data class ShowMessage(val message: String = "踢出成功") : GameDetailEvent
    data class ShowError(val message: String) : GameDetailEvent
}
