/*
 * Bundles a policy's settings into one immutable value: DNS options, block and allow lists,
 * acceleration and tunnel lists, speed limits, priority rules, operator info, and the tunnel,
 * server and area node lists. Every field is nullable and defaults to null, so a payload can carry
 * only some of the settings. Readers must treat null as "not supplied". Some settings come in two
 * forms, such as a process list alongside a raw string.
 */
package com.dornenor.vpn

import androidx.annotation.Keep

@Keep
data class CorePolicyPayload(
    // DNS 配置
    val dohDns: String? = null,
    val forceDnsFallback: String? = null,
    val forceDnsTargets: List<String>? = null,
    val hookDomains: List<HookDomainPayload>? = null,

    // 黑白名单
    val dnsDomainBlack: List<String>? = null,
    val dnsDomainWhite: List<String>? = null,
    val domainBlackList: List<String>? = null,
    val ipBlackList: List<String>? = null,

    // 加速列表
    val accelerateDomainList: List<String>? = null,
    val domainTunnelList: List<String>? = null,
    val ipTunnelList: String? = null,
    val globalAccelerationIpList: List<String>? = null,
    val portForward: List<String>? = null,

    // 加速行为
    val filterDomestic: String? = null,
    val accType: String? = null,
    val accelerateModel: String? = null,
    val accelerateSplitModel: String? = null,

    // 阈值 (均为 string)
    val updateUpLimit: String? = null,
    val updateDownLimit: String? = null,
    val downLimit: String? = null,
    val upLimit: String? = null,

    // 优先策略
    val updatePriorityServerId: String? = null,
    val updatePriorityServerIdsRaw: String? = null,
    val updateWhetherLocal: String? = null,
    val updateProcessList: List<String>? = null,
    val updateProcessListRaw: String? = null,


    // 地域隧道
    val sniCdnForward: List<String>? = null,
    val updateLineDomains: List<LineDomainPayload>? = null,
    val sniDomains: List<LineDomainPayload>? = null,

    // 运营商
    val operator: String? = null,
    val operatorId: String? = null,
    val appType: String? = null,

    // 线路节点
    val tunnels: List<TunnelPayload>? = null,
    val servers: List<ServerNodePayload>? = null,

    // 地域组
    val geoAreas: List<GeoAreaPayload>? = null,
)
