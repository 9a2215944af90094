/*
 * One ad entry whose JSON keys image_url and jump_url map to camel-case properties.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

data class AdListItemDto(
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("jump_url") val jumpUrl: String? = null,
    val title: String? = null
)
