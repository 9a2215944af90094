package com.dornenor.data.model

/**
 * 公共响应传输对象
 */
open class BaseDto(
    val type: String? = null,
    val msg: String? = null,
    val timestamp: Int? = null,
)
