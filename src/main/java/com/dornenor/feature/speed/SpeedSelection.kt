/*
 * Works out which game area, acceleration method and server endpoint to use from game
 * configuration, saved preferences and cached server data. `resolveSelection` picks an area, then
 * asks `getMethodsForArea` for that area's methods, then picks a method. At each step an explicit
 * id beats a saved id, which beats a name match, which beats the first entry.
 * `selectServerIdsForMethod` and `findServerEndpoint` turn a method or server id into concrete
 * server ids or a host and port, trying several sources in a fixed order. `mergeServerNodes` fills
 * gaps in one server node from another.
 */
package com.dornenor.feature.speed

import com.alipay.security.mobile.module.c.b
import com.alipay.security.mobile.module.d.d
import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea
import com.dornenor.domain.model.GameServerNode

internal fun formatAreaLabel(
    areaName: String?,
    methodName: String?,
): String {
    // A null or blank area name becomes the fixed default label, and the separator appears only
    // when the method name is non-blank, so ("", "x") gives the default label followed by " · x".
    val area = areaName?.takeUnless { it.isBlank() } ?: "默认区服"
    val method = methodName.orEmpty()
    return if (method.isBlank()) area else "$area · $method"
}

internal fun getAreasOrDefault(game: Game): List<GameArea> {
    // Ensures at least one area exists; the placeholder has an empty id and inherits the
    // game-level accMethod.
    return game.areas.ifEmpty {
        listOf(
            GameArea(
                id = "",
                name = "默认区服",
                accMethod = game.accMethod,
            ),
        )
    }
}

internal fun getMethodsForArea(
    game: Game,
    areaId: String,
): List<AccMethod> {
    // An id matching no area, including an empty id when every area has a real id, leaves `area`
    // null, so the game-level accMethod is used.
    val area = getAreasOrDefault(game).firstOrNull { it.id == areaId }
    // accMethod 0 allows methods "1" and "2", 1 allows only "1", 2 allows only "2"; any other
    // value yields nothing, deferring to server ids or `game.accMethods`.
    val fromAcc = when (area?.accMethod ?: game.accMethod) {
        0 -> listOf(AccMethod("1", "自动", 1), AccMethod("2", "智能", 2))
        1 -> listOf(AccMethod("1", "自动", 1))
        2 -> listOf(AccMethod("2", "智能", 2))
        else -> emptyList()
    }
    val fromServers = buildList {
        if (game.useServerIds.any { it.isNotBlank() }) {
            add(AccMethod("1", "自动", 1))
        }
        if (game.tunnelServerIds.any { it.isNotBlank() }) {
            add(AccMethod("2", "智能", 2))
        }
    }

    // Methods allowed by the area config win; configured server ids narrow them down when they overlap.
    return when {
        // Example: accMethod 1 with only tunnel ids gives fromServers = ["2"], which the filter
        // empties, so ["1"] is returned although no auto server id exists.
        fromAcc.isNotEmpty() -> fromServers.filter { method -> fromAcc.any { it.id == method.id } }.ifEmpty { fromAcc }
        fromServers.isNotEmpty() -> fromServers
        game.accMethods.isNotEmpty() -> game.accMethods
        else -> listOf(AccMethod("1", "自动", 1))
    }
}

internal fun selectServerIdsForMethod(
    game: Game,
    methodId: String,
): List<String> {
    val autoIds = game.useServerIds.filter { it.isNotBlank() }
    val tunnelIds = game.tunnelServerIds.filter { it.isNotBlank() }
    // Method "2" prefers tunnel ids and any other id prefers auto ids; each falls back to the
    // other list, so the result is empty only when neither list has a non-blank id.
    return if (methodId == "2") tunnelIds.ifEmpty { autoIds } else autoIds.ifEmpty { tunnelIds }
}

internal fun findServerEndpoint(
    game: Game,
    serverId: String?,
    directoryLookup: (String) -> GameServerNode? = { com.dornenor.domain.cache.MemoryCache.serverNodesById[it] },
): ResolvedVpnEndpoint {
    // A blank id is treated as null, so the lookups below accept any server rather than matching
    // on an id.
    val normalizedServerId = serverId?.takeIf { it.isNotBlank() }

    // A game-level host wins regardless of `serverId` when it is non-blank and its port passes
    // `b.A`; the source tag records which step produced the endpoint.
    if (game.serverHost.isNotBlank() && b.A(game.serverPort)) {
        return ResolvedVpnEndpoint(game.serverHost, game.serverPort, "game")
    }

    game.corePolicy.servers.firstOrNull { node ->
        (normalizedServerId == null || node.serverId == normalizedServerId) &&
            node.host.isNotBlank() &&
            b.A(node.quicDialPort())
    }?.let { node ->
        val quicDialPort = node.quicDialPort()
        if (node.host.isNotBlank() && b.A(quicDialPort)) {
            return ResolvedVpnEndpoint(node.host, quicDialPort, "corePolicy.servers")
        }
    }

    // The directory is consulted only when an id was given; the default lookup reads
    // `MemoryCache.serverNodesById`, and callers may pass another lookup.
    normalizedServerId?.let { id ->
        directoryLookup(id)?.takeIf { it.host.isNotBlank() }
            ?.let { node ->
                val quicDialPort = node.quicDialPort()
                if (b.A(quicDialPort)) {
                    return ResolvedVpnEndpoint(node.host, quicDialPort, "AppDataCache.servers")
                }
            }
    }

    // The sequence scans area servers lazily, in area order, stopping at the first match.
    val fallbackServer = game.areas
        .asSequence()
        .flatMap { area -> area.servers }
        .firstOrNull { server ->
            (normalizedServerId == null || server.id == normalizedServerId) &&
                server.ip.isNotBlank() &&
                b.A(server.port)
        }

    return if (fallbackServer != null) {
        ResolvedVpnEndpoint(fallbackServer.ip, fallbackServer.port, "areas.servers")
    } else {
        // Reached when no source matched; the endpoint is built from its defaults with source
        // "empty".
        ResolvedVpnEndpoint(source = "empty")
    }
}

internal fun Game.resolveSelection(
    preferredAreaId: String = "",
    fallbackAreaId: String = "",
    preferredMethodId: String = "",
    fallbackMethodId: String = "",
    preferredAreaName: String = "",
    preferredMethodName: String = "",
): ResolvedSpeedGameSelection {
    val areas = getAreasOrDefault(this)
    // Blank ids never match by id, so the placeholder area from `getAreasOrDefault` is reached
    // only by a name match or as the first entry.
    val selectedArea = areas.firstOrNull { it.id.isNotBlank() && it.id == preferredAreaId }
        ?: areas.firstOrNull { it.id.isNotBlank() && it.id == fallbackAreaId }
        ?: areas.firstOrNull { preferredAreaName.isNotBlank() && it.name == preferredAreaName }
        ?: areas.firstOrNull()

    // Example: a placeholder area plus preferredAreaId "7" yields areaId "7", even though no area
    // with that id exists.
    val resolvedAreaId = selectedArea?.id.orEmpty()
        .ifBlank { preferredAreaId.ifBlank { fallbackAreaId } }
    val resolvedAreaName = selectedArea?.name?.ifBlank { null }
        ?: preferredAreaName.ifBlank { "默认区服" }
    // Methods come from the selected area's own id, not from `resolvedAreaId`, so an id carried
    // over from the preferences does not affect them.
    val methods = getMethodsForArea(this, selectedArea?.id.orEmpty())
    val selectedMethod = methods.firstOrNull { it.id.isNotBlank() && it.id == preferredMethodId }
        ?: methods.firstOrNull { it.id.isNotBlank() && it.id == fallbackMethodId }
        ?: methods.firstOrNull { preferredMethodName.isNotBlank() && it.name == preferredMethodName }
        ?: methods.firstOrNull()

    val resolvedMethodId = selectedMethod?.id.orEmpty()
        .ifBlank { preferredMethodId.ifBlank { fallbackMethodId } }
    // A list entry's name wins; otherwise the preferred name is used, or a label derived from a
    // "1"/"2" id.
    val resolvedMethodName = selectedMethod?.name
        ?: preferredMethodName.ifBlank {
            when (resolvedMethodId) {
                "1" -> "自动"
                "2" -> "智能"
                else -> ""
            }
        }

    return ResolvedSpeedGameSelection(
        areaId = resolvedAreaId,
        areaName = resolvedAreaName,
        methodId = resolvedMethodId,
        methodName = resolvedMethodName,
    )
}

internal fun SpeedGame.resolveSelection(): ResolvedSpeedGameSelection {
    // The saved selection for this game id serves only as the fallback; the selection fields on
    // this object take priority.
    val saved = AppPreferences.getGameAccelerationSelection(id)
    return d.G(this).resolveSelection(
        preferredAreaId = selectedAreaId,
        fallbackAreaId = saved?.areaId.orEmpty(),
        preferredMethodId = selectedAccMethodId,
        fallbackMethodId = saved?.methodId.orEmpty(),
        preferredAreaName = selectedAreaName,
        preferredMethodName = selectedAccMethodName,
    )
}

/**
 * With every argument left at its default, this describes the first area and that area's first
 * method.
 */
internal fun Game.describeSelectedArea(): String {
    val selection = resolveSelection()
    return formatAreaLabel(selection.areaName, selection.methodName)
}

/**
 * Because `selectServerIdsForMethod` falls back across both lists, this is true whenever either
 * list has a non-blank id, whatever the methodId.
 */
internal fun Game.hasUsableServers(methodId: String): Boolean =
    selectServerIdsForMethod(this, methodId).isNotEmpty()

internal fun mergeServerNodes(
    primary: GameServerNode,
    fallback: GameServerNode,
): GameServerNode {
    // Each listed field keeps the primary value unless it is blank, fails `b.A`, or, for the
    // delay, is not positive. Fields not listed are copied from primary unchanged.
    return primary.copy(
        host = primary.host.ifBlank { fallback.host },
        port = if (b.A(primary.port)) primary.port else fallback.port,
        udpPort = if (b.A(primary.udpPort)) primary.udpPort else fallback.udpPort,
        tcpPort = if (b.A(primary.tcpPort)) primary.tcpPort else fallback.tcpPort,
        tcpSpeedPort = if (b.A(primary.tcpSpeedPort)) primary.tcpSpeedPort else fallback.tcpSpeedPort,
        areaId = primary.areaId.ifBlank { fallback.areaId },
        functionType = primary.functionType.ifBlank { fallback.functionType },
        operator = primary.operator.ifBlank { fallback.operator },
        cryptoSecret = primary.cryptoSecret.ifBlank { fallback.cryptoSecret },
        specialDelayMs = if (primary.specialDelayMs > 0) primary.specialDelayMs else fallback.specialDelayMs,
        lineName = primary.lineName.ifBlank { fallback.lineName },
    )
}
