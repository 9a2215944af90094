package com.dornenor.domain.model

import androidx.annotation.Keep

/**
 * 加速方式
 */
@Keep
data class AccMethod(
    val id: String = "",
    val name: String = "",
    val type: Int = 0
)
