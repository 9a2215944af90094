/*
 * Stateless check: both handle guards must pass before the live-internet flag decides the result.
 */
package com.dornenor.vpn.recovery

/** 全失网 last_known 跳过条件：另一路须为有效句柄、不同于丢失句柄且仍可上网。 */
object AllLostHoldSkipPolicy {

    fun recoverOtherStillUsable(
        recoverTargetHandle: Long,
        lostHandle: Long,
        recoverTargetIsLiveInternet: Boolean,
    ): Boolean {
        if (recoverTargetHandle == 0L) return false
        // Example: target 42 and lost 42 give false even when live.
        if (recoverTargetHandle == lostHandle) return false
        return recoverTargetIsLiveInternet
    }
}
