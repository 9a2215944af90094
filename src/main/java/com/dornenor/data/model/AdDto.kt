/*
 * Holds one ad's fields; each is nullable and defaults to null.
 */
package com.dornenor.data.model

data class AdDto(
    val id: String? = null,
    val image: String? = null,
    val url: String? = null,
    val title: String? = null,
    val source: String? = null
)
