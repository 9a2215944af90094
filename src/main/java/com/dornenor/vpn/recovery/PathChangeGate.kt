/*
 * Exposes two Boolean state queries and a per-bind-handle recover evaluation that returns a
 * PathChangeDecision.
 */
package com.dornenor.vpn.recovery

interface PathChangeGate {
    fun sharedPlaneHealthy(): Boolean
    fun soleAliveFreezeActive(): Boolean
    fun evaluateForRecover(bindHandle: Long, source: String): PathChangeDecision
}
