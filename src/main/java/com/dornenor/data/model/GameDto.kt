package com.dornenor.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 用一个 DTO 兼容多个变体：同一个字段在不同上下文里 key 不同，
 * Gson 通过 @SerializedName(alternate = [...]) 一次性接住。
 */
data class GameDto(
    val id: String? = null,
    val name: String? = null,
    val icon: String? = null,
    @SerializedName(value = "processList", alternate = ["process_list"]) val processList: List<String>? = null,
    @SerializedName("not_install_start") val notInstallStart: String? = null,
    @SerializedName("is_free") val isFree: String? = null,
    @SerializedName("appoint_user") val appointUser: String? = null,
    @SerializedName("area_list") val areaList: List<AreaListDto>? = null,
    @SerializedName("acc_method") val accMethod: Int? = null,
    @SerializedName(value = "downUrl", alternate = ["down_url"]) val downUrl: String? = null,
    val dns: JsonElement? = null,
    val tunnel: Int? = null,
    @SerializedName(value = "typeId", alternate = ["type_id"]) val typeId: String? = null,
    @SerializedName(value = "typeName", alternate = ["type_name"]) val typeName: String? = null,
    @SerializedName(value = "gameKey", alternate = ["game_key"]) val gameKey: String? = null,
    @SerializedName(value = "firstletter", alternate = ["first_letter"]) val firstLetter: String? = null,
    val pinyin: String? = null,
    @SerializedName(value = "describeLabel", alternate = ["describe_label"]) val describeLabel: DescribeLabelDto? = null,
    @SerializedName(value = "describeLabelName", alternate = ["describe_label_name"]) val describeLabelName: String? = null,
    @SerializedName(value = "describeLabelUrl", alternate = ["describe_label_url"]) val describeLabelUrl: String? = null,
    @SerializedName("link_list") val linkList: List<LabelInfoDto>? = null,
    @SerializedName(value = "labelInfo", alternate = ["label_info"]) val labelInfo: List<LabelInfoDto>? = null,
    @SerializedName("assist_info_list") val assistInfoList: List<String>? = null,
    @SerializedName(value = "hero_banner_url", alternate = ["banner_url", "cover_url"]) val heroBannerUrl: String? = null,
    @SerializedName(value = "intro", alternate = ["summary", "game_desc"]) val introSummary: String? = null,
    @SerializedName(value = "download_guide", alternate = ["downloadGuide"]) val downloadGuide: DownloadGuideDto? = null,
    @SerializedName(value = "guide_url", alternate = ["download_guide_url"]) val guideUrl: String? = null,
    @SerializedName(value = "news_more_url", alternate = ["newsMoreUrl"]) val newsMoreUrl: String? = null,
    @SerializedName(value = "news_list", alternate = ["newsList"]) val newsList: List<GameNewsArticleDto>? = null,
)
