/*
 * Holds an app-wide configuration record as one data class that extends BaseDto. It groups scalar
 * settings with nested lists of other Dto types.
 */
package com.dornenor.data.model

/**
 * Every property is nullable and defaults to null, so the class can be built with no arguments.
 * Each list may also hold null elements. Number-like values such as mobile_version_code and
 * is_force_mobile_update are kept as strings.
 */
data class AppConfigDto(
    val interval: String? = null,
    val virtual_vpn: String? = null,
    val last_version: String? = null,
    val android_download_url: String? = null,
    val game_list: List<GameCategoryDto?>? = null,
    val game_types: List<GameTypeDto?>? = null,
    val area: List<GameAreaDto?>? = null,
    val feedbackType_list: List<FeedbackTypeDto?>? = null,
    val rankType_list: List<RankTypeDto?>? = null,
    val mobile_version_code: String? = null,
    val mobile_version_name: String? = null,
    val mobile_upgrade_title: String? = null,
    val mobile_upgrade_content: String? = null,
    val is_force_mobile_update: String? = null,
    val service_link: String? = null,
    val switch_video: Int? = null,
    val close_video: Int? = null,
    val free_time_url: String? = null,
    val operateAdList: List<AdDto?>? = null
) : BaseDto()
