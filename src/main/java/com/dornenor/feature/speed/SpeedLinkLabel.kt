/*
 * Pairs a title with a link as an immutable value compared by content.
 */
package com.dornenor.feature.speed

data class SpeedLinkLabel(
    val title: String = "",
    val link: String = "",
)
