/*
 * Carries one acceleration session's game, area, node, mode and timing values, with empty strings,
 * zero duration and -1 delay and jitter as defaults.
 */
package com.dornenor.feature.speed

data class AccelerationSessionSummary(
    val gameId: String = "",
    val gameName: String = "",
    val gameIconUrl: String = "",
    val areaName: String = "",
    val nodeName: String = "",
    val modeName: String = "",
    val selectedAreaId: String = "",
    val selectedMethodId: String = "",
    val durationMs: Long = 0L,
    val avgDelayMs: Int = -1,
    val jitterMs: Int = -1
)
