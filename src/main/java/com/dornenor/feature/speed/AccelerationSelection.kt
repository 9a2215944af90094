/*
 * Area id and method id chosen together for a game's acceleration.
 */
package com.dornenor.feature.speed

data class AccelerationSelection(
    val areaId: String,
    val methodId: String
)
