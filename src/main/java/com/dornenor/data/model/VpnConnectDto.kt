package com.dornenor.data.model

/**
 * VPN 连接信息 DTO (网络模型)
 */
data class VpnConnectDto(
    val entry_ip: String? = null,
    val reserve_ip: String? = null,
    val consult_ip: String? = null,
    val consult_port: String? = null,
    val tcp_port: List<String>? = null,
    val udp_port: List<String>? = null
) : BaseDto()
