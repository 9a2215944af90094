package com.dornenor.domain.model

// 地理区域（区域 ID 与所属国家/地区）
data class GameGeoArea(
    val areaId: String = "",
    val countries: List<String> = emptyList()
)
