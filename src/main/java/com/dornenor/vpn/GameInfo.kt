package com.dornenor.vpn

import com.google.gson.annotations.SerializedName

/**
 * 游戏级远端配置载荷。
 *
 * 【核心技能点】
 * 1. 用 Gson 映射 snake_case、camelCase、兼容字段，屏蔽服务端多版本 JSON 差异。
 * 2. rawGameInfoJson 保留原始 JSON 文本。
 */
data class GameInfo(
    @SerializedName(value = "processList", alternate = ["process_list"])
    val processList: List<String>? = null,
    @SerializedName(value = "ipList", alternate = ["ip_list"])
    val ipList: List<String>? = null,
    val dns: String? = null,
    @SerializedName(value = "areaList", alternate = ["areas", "area_list"])
    val areaList: List<AreaInfo>? = null,
    @SerializedName(value = "dnsServerModel", alternate = ["dns_server_model"])
    val dnsServerModel: String? = null,
    @SerializedName(value = "serverDns", alternate = ["server_dns"])
    val serverDns: String? = null,
    @SerializedName(value = "serverHost", alternate = ["server_host", "entry_host", "host"])
    val serverHost: String? = null,
    @SerializedName(value = "serverPort", alternate = ["server_port", "entry_port", "port"])
    val serverPort: Int? = null,
    /**
     * 服务端指定的入口服务器 ID。
     */
    @SerializedName(value = "useServerId", alternate = ["use_server_id", "server_id"])
    val useServerId: String? = null,
    @SerializedName(value = "useServerIds", alternate = ["use_server_ids"])
    val useServerIds: List<String>? = null,
    val corePolicy: CorePolicyPayload? = null,
    val rawGameInfoJson: String? = null,
)
