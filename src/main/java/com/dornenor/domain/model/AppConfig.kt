package com.dornenor.domain.model

import androidx.annotation.Keep

/**
 * 应用配置
 */
@Keep
data class AppConfig(
    val latestVersion: String = "",
    val latestVersionCode: String = "",
    val downloadUrl: String = "",
    val forceUpdate: Boolean = false,
    val updateTitle: String = "",
    val updateDesc: String = "",
    val chatLink: String = "",
    val freeLink: String = "",
    val serviceLink: String? = null,
    val freeTimeUrl: String? = null,
    val virtualVpn: String = "",
    val switchVideo: Boolean = false,
    val closeVideo: Boolean = false,
    val feedbackTypes: List<FeedbackType> = emptyList(),
    val rankTypes: List<RankType> = emptyList(),
    val gameList: List<GameCategory> = emptyList()
)
