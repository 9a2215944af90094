/*
 * Label data in which every field is nullable and defaults to null.
 */
package com.dornenor.data.model

data class LabelInfoDto(
    val name: String? = null,
    val color: String? = null,
    val title: String? = null,
    val link: String? = null
)
