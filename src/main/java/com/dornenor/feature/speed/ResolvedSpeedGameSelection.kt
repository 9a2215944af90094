/*
 * Holds a chosen area and method as ids and names, empty when unset.
 */
package com.dornenor.feature.speed

data class ResolvedSpeedGameSelection(
    val areaId: String = "",
    val areaName: String = "",
    val methodId: String = "",
    val methodName: String = ""
)
