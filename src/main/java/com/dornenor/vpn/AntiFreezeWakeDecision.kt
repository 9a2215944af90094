/*
 * Holds whether a wake was accepted and its measured gap, which is 0 when unknown.
 */
package com.dornenor.vpn

data class AntiFreezeWakeDecision(
    val accepted: Boolean,
    val gapMs: Long,
)
