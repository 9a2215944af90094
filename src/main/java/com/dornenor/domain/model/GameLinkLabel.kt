/*
 * Value type with structural equality and copy; empty defaults allow no-argument construction.
 */
package com.dornenor.domain.model

data class GameLinkLabel(
    /** 标签标题 */
    val title: String = "",
    /** 跳转链接 */
    val link: String = ""
)
