package com.dornenor.vpn

/**
 * Result of a native mutation drain request.
 */
internal enum class NativeMutationDrainResult {
    DRAINED,
    OWNER_CHANGED,
    TIMED_OUT,
}
