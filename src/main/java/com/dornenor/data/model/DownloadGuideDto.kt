/*
 * The download_guide object of a game (title, subtitle and the guide page url), as the game list
 * and the game detail carry it; GameDto and GameInfoDto hold it, DtoMappers turns it into
 * GameDownloadGuide. Absent keys stay null.
 */
package com.dornenor.data.model

data class DownloadGuideDto(
    val title: String? = null,
    val subtitle: String? = null,
    val url: String? = null,
)
