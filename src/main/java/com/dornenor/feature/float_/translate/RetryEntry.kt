/*
 * Pairs a list position with the WordExtension to retry at that position.
 */
package com.dornenor.feature.float_.translate

internal data class RetryEntry(
    val index: Int,
    val ext: TopSectionAction.WordExtension,
)
