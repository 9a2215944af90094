/*
 * Holds a game list: Gson fills gameList from either the gameList or game_list key, while types
 * stays untyped JSON.
 */
package com.dornenor.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class GameListConfigDto(
    val types: JsonElement? = null,
    val list_token: String? = null,
    @SerializedName(value = "gameList", alternate = ["game_list"])
    val gameList: List<GameCategoryDto>? = null
) : BaseDto()
