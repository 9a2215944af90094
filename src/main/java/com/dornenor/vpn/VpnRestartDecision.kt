/*
 * Lists restart policy outcomes: wait, start, or one of four cancellations.
 */
package com.dornenor.vpn

/**
 * Outcome of [VpnRestartPolicy.decide].
 */
enum class VpnRestartDecision {
    WAIT_FOR_TEARDOWN,
    START,
    CANCEL_DESIRED_INACTIVE,
    CANCEL_TIMEOUT,
    CANCEL_REQUEST_INVALID,
    CANCEL_ATTEMPTS_EXHAUSTED,
}
