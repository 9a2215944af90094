package com.dornenor.domain.model

import androidx.annotation.Keep

/**
 * 轮播图
 */
@Keep
data class Banner(
    val id: String = "",
    val imageUrl: String = "",
    val linkUrl: String = "",
    val title: String = ""
)
