/*
 * Links a domain to a line ID; both default to empty strings.
 */
package com.dornenor.domain.model

data class GameLineDomain(
    val domain: String = "",
    val lineId: String = ""
)
