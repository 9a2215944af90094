/*
 * Two nullable string lists, one of types and one of classifications.
 */
package com.dornenor.data.model

data class GameTypeMetaDto(
    val types: List<String>? = null,
    val classifications: List<String>? = null
)
