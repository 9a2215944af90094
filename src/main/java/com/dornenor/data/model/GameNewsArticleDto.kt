/*
 * One item of a game's news_list, read by DtoMappers into GameNewsArticle. The keys are taken in
 * snake case as the rest of the game JSON writes them, or in camel case.
 */
package com.dornenor.data.model

import com.google.gson.annotations.SerializedName

data class GameNewsArticleDto(
    val id: String? = null,
    val title: String? = null,
    val tag: String? = null,
    @SerializedName(value = "cover_url", alternate = ["coverUrl"]) val coverUrl: String? = null,
    @SerializedName(value = "publish_time", alternate = ["publishTime"]) val publishTime: String? = null,
    @SerializedName(value = "web_url", alternate = ["webUrl"]) val webUrl: String? = null,
)
