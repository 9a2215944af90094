/*
 * Lists the two outcomes that DisconnectWatchdogPolicy.decide chooses between.
 */
package com.dornenor.vpn

enum class DisconnectWatchdogAction {
    FINISH_DISCONNECT,
    RESTART_PROCESS,
}
