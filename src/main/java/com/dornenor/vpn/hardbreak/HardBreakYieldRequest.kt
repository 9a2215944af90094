/*
 * Immutable value holding the owner, reason, controller epoch, cycle, generation, request time and
 * timeout of one yield request.
 */
package com.dornenor.vpn.hardbreak

internal data class HardBreakYieldRequest(
    val owner: HardBreakYieldOwner,
    val reason: String,
    val controllerEpoch: Long,
    val cycle: Int,
    val generation: Int,
    val requestedAtElapsedMs: Long,
    val timeoutMs: Long,
)
