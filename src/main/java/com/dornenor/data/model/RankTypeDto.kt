/*
 * Pairs a nullable id with a nullable name, both defaulting to null.
 */
package com.dornenor.data.model

data class RankTypeDto(
    val id: String? = null,
    val name: String? = null,
)
