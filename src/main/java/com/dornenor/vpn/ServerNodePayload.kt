package com.dornenor.vpn

import com.google.gson.annotations.SerializedName

/**
 * 服务器节点数据。
 */
data class ServerNodePayload(
    val serverId: String = "",
    val host: String = "",
    val port: Int = 0,
    val udpPort: Int = 0,
    val tcpPort: Int = 0,
    val tcpSpeedPort: Int = 0,
    val areaId: String = "",
    val functionType: String = "",
    val operator: String = "",
    val cryptoSecret: String = "",
    val specialDelayMs: Int = 0,
    /** 线路名称，兼容 `line_name` / `linename` 字段。 */
    @SerializedName(value = "lineName", alternate = ["line_name", "linename"])
    val lineName: String? = null,
)
