/*
 * Lists the outcomes of a UDP rebuild: applied, duplicate token, no effect, stale generation,
 * exhausted budget or denied lease.
 */
package com.dornenor.vpn.core

enum class UdpRebuildResultKind {
    APPLIED, DEDUP_SAME_TOKEN, FAILED_NO_EFFECT, STALE_GENERATION, BUDGET_EXHAUSTED, LEASE_DENIED
}
