/*
 * Three possible outcomes of an attempt to pin the user plane.
 */
package com.dornenor.vpn.recovery

/**
 * user-plane 钉住尝试的结果.
 */
enum class SeamlessMbbPinResult {
    Pinned,
    NeedsHardBreakYield,
    Blocked,
}
