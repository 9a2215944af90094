/*
 * Holds a category response's three game lists; each stays null when its key is absent.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson reads selectBest from either "selectBest" or "select_best".
 */
data class GameCategorySectionsDto(
    val hot: List<GameDto>? = null,
    val newest: List<GameDto>? = null,
    @SerializedName(value = "selectBest", alternate = ["select_best"]) val selectBest: List<GameDto>? = null,
)
