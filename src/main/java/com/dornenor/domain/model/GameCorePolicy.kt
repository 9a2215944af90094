/*
 * Immutable value object holding a game's networking policy: DNS settings, domain and IP lists,
 * rate limits, update-process and server choices, and nested tunnel, server, line-domain and
 * geo-area records. As a data class it gets structural equality and copy, so changed policies are
 * built with copy rather than by mutation.
 */
package com.dornenor.domain.model

/**
 * Every parameter defaults to an empty string or list, so a policy can be built from partial input
 * and no field is null; empty means unset. The update process list is kept both parsed and raw,
 * and nothing here keeps the two consistent.
 */
data class GameCorePolicy(
    val dohDns: String = "",
    val forceDnsFallback: String = "",
    val forceDnsTargets: List<String> = emptyList(),
    val hookDomains: List<GameHookDomain> = emptyList(),
    val dnsDomainBlack: List<String> = emptyList(),
    val dnsDomainWhite: List<String> = emptyList(),
    val domainBlackList: List<String> = emptyList(),
    val ipBlackList: List<String> = emptyList(),
    val accelerateDomainList: List<String> = emptyList(),
    val domainTunnelList: List<String> = emptyList(),
    val ipTunnelListRaw: String = "",
    val globalAccelerationIpList: List<String> = emptyList(),
    val portForward: List<String> = emptyList(),
    val filterDomestic: String = "",
    val accType: String = "",
    val accelerateModel: String = "",
    val accelerateSplitModel: String = "",
    val updateUpLimit: String = "",
    val updateDownLimit: String = "",
    val downLimit: String = "",
    val upLimit: String = "",
    val updatePriorityServerId: String = "",
    val updatePriorityServerIdsRaw: String = "",
    val updateWhetherLocal: String = "",
    val updateProcessList: List<String> = emptyList(),
    val updateProcessListRaw: String = "",
    val sniCdnForward: List<String> = emptyList(),
    val updateLineDomains: List<GameLineDomain> = emptyList(),
    val sniDomains: List<GameLineDomain> = emptyList(),
    val operator: String = "",
    val operatorId: String = "",
    val appType: String = "",
    val tunnels: List<GameTunnelSpec> = emptyList(),
    val servers: List<GameServerNode> = emptyList(),
    val geoAreas: List<GameGeoArea> = emptyList(),
)
