/*
 * Holds one game category as Gson reads it from JSON, with snake_case keys mapped and every field
 * nullable, defaulting to null.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

data class GameCategoryDto(
    val id: String? = null,
    val name: String? = null,
    @SerializedName("type_id")
    val typeId: String? = null,
    @SerializedName("type_name")
    val typeName: String? = null,
    val list: List<GameDto>? = null,
    @SerializedName("game_list")
    val gameList: GameCategorySectionsDto? = null,
)
