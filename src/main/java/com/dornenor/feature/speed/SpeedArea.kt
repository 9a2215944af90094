/*
 * Plain value holder for an area's id, name and accMethod, all with defaults.
 */
package com.dornenor.feature.speed

data class SpeedArea(
    val id: String = "",
    val name: String = "",
    val accMethod: Int = 0
)
