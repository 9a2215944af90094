/*
 * Holds one banner record. Every field, including sort, is a nullable String.
 */
package com.dornenor.data.model

data class BannerDto(
    val id: String? = null,
    val image: String? = null,
    val url: String? = null,
    val title: String? = null,
    val sort: String? = null,
)
