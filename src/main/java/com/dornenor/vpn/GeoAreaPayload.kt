/*
 * Pairs an area ID with its country list; both default to empty.
 */
package com.dornenor.vpn

data class GeoAreaPayload(
    val areaId: String = "",
    val countries: List<String> = emptyList(),
)
