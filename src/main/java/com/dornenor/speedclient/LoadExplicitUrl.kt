/*
 * Holds a single URL to load as a value type.
 */
package com.dornenor.speedclient

data class LoadExplicitUrl(
    val url: String
)
