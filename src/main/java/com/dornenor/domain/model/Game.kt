package com.dornenor.domain.model

/**
 * Game entity
 */
data class Game(
    val id: String = "",
    val name: String = "",
    val icon: String = "",
    val description: String = "",
    val downloadUrl: String = "",
    val packageName: String = "",
    val processList: List<String> = emptyList(),
    val isFree: Boolean = false,
    val areas: List<GameArea> = emptyList(),
    val accMethods: List<AccMethod> = emptyList(),
    val accMethod: Int = 0,
    val dns: String = "",
    val dnsServerModel: String = "",
    val serverDns: String = "",
    val serverHost: String = "",
    val serverPort: Int = 0,
    val notInstallStart: String = "1",
    val ipList: List<String> = emptyList(),
    val useServerIds: List<String> = emptyList(),
    val tunnelServerIds: List<String> = emptyList(),
    val corePolicy: GameCorePolicy = GameCorePolicy(),
    val describeLabel: GameDescribeLabel? = null,
    val linkLabels: List<GameLinkLabel> = emptyList(),
    val typeId: String = "",
    val typeName: String = "",
    val types: List<String> = emptyList(),
    val labels: List<String> = emptyList(),
    val rawGameInfoJson: String = "",
    val assistTools: List<GameAssistTool> = emptyList(),
    val heroBannerUrl: String = "",
    val introSummary: String = "",
    val downloadGuide: GameDownloadGuide? = null,
    /** 新闻区 More 跳转地址 */
    val newsMoreUrl: String = "",
    /** 游戏资讯列表 */
    val newsList: List<GameNewsArticle> = emptyList(),
)
