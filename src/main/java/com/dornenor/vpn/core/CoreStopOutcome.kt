/*
 * The two outcomes a core stop can report: retired, or destroy pending.
 */
package com.dornenor.vpn.core

internal enum class CoreStopOutcome {
    RETIRED,

    PENDING_DESTROY,
}
