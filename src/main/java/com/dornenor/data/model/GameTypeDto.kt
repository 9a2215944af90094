/*
 * One game type: id, name and its classification strings, all nullable.
 */
package com.dornenor.data.model

data class GameTypeDto(
    val id: String? = null,
    val name: String? = null,
    val classifications: List<String>? = null
)
