/*
 * Pairs a label name with its URL, both defaulting to empty strings.
 */
package com.dornenor.domain.model

data class GameDescribeLabel(
    /** 标签名称 */
    val name: String = "",
    /** 标签 URL */
    val url: String = ""
)
