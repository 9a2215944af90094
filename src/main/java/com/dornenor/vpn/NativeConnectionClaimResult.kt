/*
 * Holds the outcome of claiming a native connection, with checks derived from its status and
 * session identity.
 */
package com.dornenor.vpn

internal data class NativeConnectionClaimResult(
    val status: NativeConnectionClaimStatus,
    val identity: NativeSessionIdentity = NativeSessionIdentity.NONE,
    val unavailableReason: String = "",
) {
    /**
     * A CLAIMED status with the default NONE identity still counts as not claimed.
     */
    val isClaimed: Boolean
        get() = status == NativeConnectionClaimStatus.CLAIMED && identity != NativeSessionIdentity.NONE

    val requiresProcessRestart: Boolean
        get() = status == NativeConnectionClaimStatus.TIMED_OUT ||
            status == NativeConnectionClaimStatus.POISONED
}
