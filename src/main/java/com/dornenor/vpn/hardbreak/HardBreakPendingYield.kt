/*
 * Pairs a yield request with a completion hub, creating a new hub for each instance by default.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.BooleanTerminalCallbackHub

internal data class HardBreakPendingYield(
    val request: HardBreakYieldRequest,
    val completion: BooleanTerminalCallbackHub = BooleanTerminalCallbackHub(),
)
