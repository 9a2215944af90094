/*
 * Declares six possible outcomes for claiming a native connection.
 */
package com.dornenor.vpn

internal enum class NativeConnectionClaimStatus {
    CLAIMED,
    INVALID_IDENTITY,
    CANCELLED,
    INTERRUPTED,
    TIMED_OUT,
    POISONED,
}
