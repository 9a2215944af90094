package com.dornenor.domain.model

// 游戏下载指南（标题、副标题与链接）
data class GameDownloadGuide(
    /** 下载指南标题 */
    val title: String = "下载指南",
    /** 下载指南副标题 */
    val subtitle: String = "客户端安装步骤与账号入口",
    /** 下载指南链接 */
    val url: String = ""
)
