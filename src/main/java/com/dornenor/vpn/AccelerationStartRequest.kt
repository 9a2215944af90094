/*
 * Carries a background start's game, area, method and game details; usability is always judged on
 * a normalized copy, which trims IDs, defaults a blank method to "1" and gives nested lists new
 * containers.
 */
package com.dornenor.vpn

/**
 * 后台加速启动请求。
 *
 * [normalized] 会去除各 ID 的首尾空白，并复制 GameInfo 及其内嵌策略中的列表，
 * 使请求不再与原对象共享可变容器。
 */
data class AccelerationStartRequest(
    val gameId: String = "",
    val selectedAreaId: String = "",
    val selectedAccMethodId: String = "1",
    val gameInfo: GameInfo = GameInfo(),
) {
    /**
     * Usable means that after normalizing there is a game ID, a non-blank host, a positive port
     * (null counts as 0) and at least one non-blank process.
     */
    val isUsable: Boolean
        get() {
            val request = normalized()
            return request.gameId.isNotEmpty() &&
                !request.gameInfo.serverHost.orEmpty().isBlank() &&
                (request.gameInfo.serverPort ?: 0) > 0 &&
                request.gameInfo.processList.orEmpty().any { it.isNotBlank() }
        }

    /**
     * Each call builds a fresh copy, so it survives later changes to the caller's lists.
     */
    fun normalized(): AccelerationStartRequest = copy(
        gameId = gameId.trim(),
        selectedAreaId = selectedAreaId.trim(),
        selectedAccMethodId = selectedAccMethodId.trim().ifEmpty { "1" },
        gameInfo = gameInfo.snapshot(),
    )
}

/**
 * Copies are shallow: list elements are shared, and only the containers are new.
 */
private fun GameInfo.snapshot(): GameInfo = copy(
    processList = processList?.toList(),
    ipList = ipList?.toList(),
    areaList = areaList?.toList(),
    useServerIds = useServerIds?.toList(),
    corePolicy = corePolicy?.snapshot(),
)

/**
 * Tunnels and geo areas are rebuilt one by one, so their inner serverIds and countries lists are
 * copied too.
 */
private fun CorePolicyPayload.snapshot(): CorePolicyPayload = copy(
    forceDnsTargets = forceDnsTargets?.toList(),
    hookDomains = hookDomains?.toList(),
    dnsDomainBlack = dnsDomainBlack?.toList(),
    dnsDomainWhite = dnsDomainWhite?.toList(),
    domainBlackList = domainBlackList?.toList(),
    ipBlackList = ipBlackList?.toList(),
    accelerateDomainList = accelerateDomainList?.toList(),
    domainTunnelList = domainTunnelList?.toList(),
    globalAccelerationIpList = globalAccelerationIpList?.toList(),
    portForward = portForward?.toList(),
    updateProcessList = updateProcessList?.toList(),
    sniCdnForward = sniCdnForward?.toList(),
    updateLineDomains = updateLineDomains?.toList(),
    sniDomains = sniDomains?.toList(),
    tunnels = tunnels?.map { tunnel -> tunnel.copy(serverIds = tunnel.serverIds.toList()) },
    servers = servers?.toList(),
    geoAreas = geoAreas?.map { area -> area.copy(countries = area.countries.toList()) },
)
