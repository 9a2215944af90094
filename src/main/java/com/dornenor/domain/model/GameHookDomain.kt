/*
 * Pairs a domain with an IP string; both default to empty strings.
 */
package com.dornenor.domain.model

data class GameHookDomain(
    val domain: String = "",
    val ip: String = ""
)
