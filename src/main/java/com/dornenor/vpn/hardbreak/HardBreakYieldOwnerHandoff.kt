/*
 * Turns a yield request into a single RecoveryOwnerArbiter call and returns its result. The when
 * expression has no else branch, so any new owner value needs its own branch before the code
 * compiles. Each branch adds its own prefix to the request's reason.
 */
package com.dornenor.vpn.hardbreak

import com.dornenor.vpn.recovery.RecoveryOwnerArbiter

internal object HardBreakYieldOwnerHandoff {
    fun apply(request: HardBreakYieldRequest): Boolean =
        when (request.owner) {
            HardBreakYieldOwner.SeamlessMbb ->
                RecoveryOwnerArbiter.yieldToSeamless("hb_yield_" + request.reason)
            HardBreakYieldOwner.CoreDataPlane ->
                RecoveryOwnerArbiter.release(
                    RecoveryOwnerArbiter.Owner.HotReplace,
                    "core_yield_" + request.reason
                )
        }
}
