/*
 * Decides which game area and acceleration method to use, which server ids are active for a
 * method, and which host and port to connect to, working from a game's areas, method mask, direct
 * and tunnel server id lists and cached server nodes. getAreaList supplies a default area when the
 * game has none, and getMethodsForArea narrows an area's mask by the server lists.
 * resolveSpeedGameSelection picks an area first and then a method within it, and buildSummaryLabel
 * and formatSpeedAreaMethodLabel turn that pick into text. The SpeedGame overload takes its
 * fallback ids from saved preferences.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.AccountMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameArea

/**
 * Never returns an empty list. With no areas, one area with a blank id and the game-level
 * accMethod stands in, so a lookup by "" still finds it.
 */
internal fun Game.getAreaList(): List<GameArea> {
    return areas.ifEmpty {
        listOf(
            GameArea(
                id = "",
                name = "默认区服",
                accMethod = accMethod,
            ),
        )
    }
}

internal fun Game.getMethodsForArea(areaId: String): List<AccountMethod> {
    val area = getAreaList().find { it.id == areaId }
    // An area id that matches nothing falls back to the game-level mask.
    val methodMask = area?.accMethod ?: accMethod
    // 0 allows both methods, 1 and 2 allow only the matching one.
    val maskMethods = when (methodMask) {
        0 -> listOf(
            AccountMethod("1", "自动", 1),
            AccountMethod("2", "智能", 2),
        )
        1 -> listOf(AccountMethod("1", "自动", 1))
        2 -> listOf(AccountMethod("2", "智能", 2))
        else -> emptyList()
    }
    // Method 1 is offered when any direct server id is non-blank, and method 2 when any tunnel
    // server id is non-blank.
    val corePolicyMethods = buildList {
        if (useServerIds.any { it.isNotBlank() }) {
            add(AccountMethod("1", "自动", 1))
        }
        if (tunnelServerIds.any { it.isNotBlank() }) {
            add(AccountMethod("2", "智能", 2))
        }
    }
    // For mask 0, 1 or 2, the mask's methods are narrowed by the server lists, and the whole mask
    // list is kept if nothing survives. For example, mask 0 with only tunnel ids gives [2], while
    // mask 1 with only tunnel ids still gives [1].
    if (maskMethods.isNotEmpty()) {
        val enabledByCorePolicy = corePolicyMethods.filter { method ->
            maskMethods.any { maskMethod -> maskMethod.id == method.id }
        }
        return enabledByCorePolicy.ifEmpty { maskMethods }
    }
    // Other mask values fall through to the server lists, then accMethods, then automatic alone,
    // so the result is never empty.
    if (corePolicyMethods.isNotEmpty()) return corePolicyMethods
    return accMethods.ifEmpty {
        listOf(AccountMethod("1", "自动", 1))
    }
}

// Falls back to the other method's servers when the preferred list is empty.
internal fun Game.getActiveServerIds(methodId: String): List<String> {
    val directServerIds = useServerIds.filter { it.isNotBlank() }
    val tunnelServerIds = tunnelServerIds.filter { it.isNotBlank() }
    // Unknown method ids are treated like "1".
    return when (methodId) {
        "2" -> tunnelServerIds.ifEmpty { directServerIds }
        "1" -> directServerIds.ifEmpty { tunnelServerIds }
        else -> directServerIds.ifEmpty { tunnelServerIds }
    }
}

/**
 * Each branch falls back to the other list, so this is true whenever either list has a non-blank
 * id, whatever methodId is.
 */
internal fun Game.hasMethodOptions(methodId: String): Boolean = getActiveServerIds(methodId).isNotEmpty()

internal fun Game.buildSummaryLabel(): String {
    val selection = resolveSpeedGameSelection()
    return formatSpeedAreaMethodLabel(selection.areaName, selection.methodName)
}

// Tries the game endpoint, then core policy servers, then the server cache, then the area servers.
internal fun Game.resolveServerEndpoint(rawId: String?): ServerEndpoint {
    val id = rawId?.takeIf { it.isNotBlank() }
    // The game's own host and port win even when an id is given.
    if (serverHost.isNotBlank() && serverPort.isValidPort()) {
        return ServerEndpoint(host = serverHost, port = serverPort, source = "game")
    }
    val policyServer = if (id != null) {
        // With an id, only that server can match. Without one, the first server with a host and a
        // valid port is used.
        corePolicy.servers.firstOrNull { it.serverId == id && it.host.isNotBlank() && it.validUdpPort.isValidPort() }
    } else {
        corePolicy.servers.firstOrNull { it.host.isNotBlank() && it.validUdpPort.isValidPort() }
    }
    if (policyServer != null) {
        val port = policyServer.validUdpPort
        if (policyServer.host.isNotBlank() && port.isValidPort()) {
            return ServerEndpoint(
                host = policyServer.host,
                port = port,
                source = "corePolicy.servers",
            )
        }
    }
    // The cache is consulted only for a non-blank id.
    if (id != null) {
        AppDataCache.serverNodeById(id)?.let { node ->
            if (node.host.isNotBlank()) {
                val port = node.validUdpPort
                if (port.isValidPort()) {
                    return ServerEndpoint(
                        host = node.host,
                        port = port,
                        source = "AppDataCache.servers",
                    )
                }
            }
        }
    }
    // Built as a lazy sequence, so areas are flattened only until the first match.
    val areaServers = areas.asSequence().flatMap { area ->
        area.servers.asSequence().flatMap { server ->
            server.korlangFlattenItems().asSequence()
        }
    }
    val server = if (id != null) {
        areaServers.firstOrNull { item ->
            item.id == id && item.ip.isNotBlank() && item.port.isValidPort()
        }
    } else {
        areaServers.firstOrNull { item ->
            item.ip.isNotBlank() && item.port.isValidPort()
        }
    }
    return server?.let { ServerEndpoint(host = it.ip, port = it.port, source = "areas.servers") }
        ?: ServerEndpoint(source = "empty")
}

internal fun Game.resolveSpeedGameSelection(
    preferredAreaId: String = "",
    fallbackAreaId: String = "",
    preferredMethodId: String = "",
    fallbackMethodId: String = "",
    preferredAreaName: String = "",
    preferredMethodName: String = "",
): ResolvedSpeedGameSelection {
    val availableAreas = getAreaList()
    // The order is preferred id, then fallback id, then preferred name, then the last area. The
    // blank checks stop a blank preference from matching the default area's blank id. For example,
    // with areas A and B and no matches, B is chosen.
    val selectedArea = availableAreas.firstOrNull { it.id == preferredAreaId && preferredAreaId.isNotBlank() }
        ?: availableAreas.firstOrNull { it.id == fallbackAreaId && fallbackAreaId.isNotBlank() }
        ?: availableAreas.firstOrNull { it.name == preferredAreaName && preferredAreaName.isNotBlank() }
        ?: availableAreas.lastOrNull()
    // selectedArea is never null here because getAreaList is never empty. When the picked area's
    // id is blank, the preferred or fallback id is passed on instead.
    val resolvedAreaId = selectedArea?.id.orEmpty().ifBlank { preferredAreaId.ifBlank { fallbackAreaId } }
    val resolvedAreaName = selectedArea?.name?.takeIf { it.isNotBlank() }
        ?: preferredAreaName.takeIf { it.isNotBlank() }
        ?: "默认区服"

    // Methods come from the picked area, not from the requested id.
    val availableMethods = getMethodsForArea(selectedArea?.id.orEmpty())
    // The method is picked in the same order as the area, ending with the last method, which is
    // "智能" for mask 0.
    val selectedMethod = availableMethods.firstOrNull { it.id == preferredMethodId && preferredMethodId.isNotBlank() }
        ?: availableMethods.firstOrNull { it.id == fallbackMethodId && fallbackMethodId.isNotBlank() }
        ?: availableMethods.firstOrNull { it.name == preferredMethodName && preferredMethodName.isNotBlank() }
        ?: availableMethods.lastOrNull()
    val resolvedMethodId = selectedMethod?.id.orEmpty().ifBlank { preferredMethodId.ifBlank { fallbackMethodId } }
    val resolvedMethodName = selectedMethod?.name
        ?: preferredMethodName.takeIf { it.isNotBlank() }
        ?: when (resolvedMethodId) {
            "1" -> "自动"
            "2" -> "智能"
            else -> ""
        }

    return ResolvedSpeedGameSelection(
        areaId = resolvedAreaId,
        areaName = resolvedAreaName,
        methodId = resolvedMethodId,
        methodName = resolvedMethodName,
    )
}

internal fun SpeedGame.resolveSpeedGameSelection(): ResolvedSpeedGameSelection {
    // A saved selection is looked up only when the game id is non-blank, and it serves only as the
    // fallback to the game's own selected ids.
    val saved = id.takeIf { it.isNotBlank() }?.let { AppPreferences.gameAccelerationSelections[it] }
    return toGame().resolveSpeedGameSelection(
        preferredAreaId = selectedAreaId,
        fallbackAreaId = saved?.areaId.orEmpty(),
        preferredMethodId = selectedAccMethodId,
        fallbackMethodId = saved?.methodId.orEmpty(),
        preferredAreaName = selectedAreaName,
        preferredMethodName = selectedAccMethodName,
    )
}

internal fun formatSpeedAreaMethodLabel(areaName: String?, methodName: String?): String {
    // A null or blank area name becomes the default name. A blank method name leaves the area
    // alone, and otherwise the two are joined with " · ".
    val area = areaName?.ifBlank { "默认区服" } ?: "默认区服"
    val method = methodName.orEmpty()
    return if (method.isBlank()) area else "$area · $method"
}
