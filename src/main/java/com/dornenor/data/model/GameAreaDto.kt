/*
 * Holds a game area's nullable id, identification and name, plus an optional multi_area list of
 * strings.
 */
package com.dornenor.data.model

data class GameAreaDto(
    val id: String? = null,
    val identification: String? = null,
    val name: String? = null,
    val multi_area: List<String>? = null,
)
