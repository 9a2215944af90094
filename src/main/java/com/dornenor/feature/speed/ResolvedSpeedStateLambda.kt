/*
 * Builds a deferred lookup that, when invoked, assembles the floating bar's view of the current
 * speed session. It returns null unless a session is active with a non-blank game id. Otherwise it
 * finds that game in the shared game cache. Each display field comes from the cached game or its
 * resolved selection first, then falls back to stored preference values.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences

internal fun resolvedSpeedState(
    sessionActive: Boolean,
    authoritativeSessionGameId: String,
): () -> SpeedSessionManager.FloatingBarSnapshot? = resolve@{
    // An inactive session yields an empty id, so the lambda returns null even when a game id was
    // passed.
    val sessionGameId = if (sessionActive) authoritativeSessionGameId.trim() else ""
    if (sessionGameId.isBlank()) return@resolve null
    val cache = SpeedSessionManager.sessionCache
    // Only the snapshot is taken under the cache's lock, so the search below runs without holding
    // it.
    val cachedGames = cache.withLock { cache.loadGames() }
    val cached = cachedGames.find { it.id == sessionGameId }
    val sel = cached?.resolveSelection()
    // Stored preference values only apply when they belong to the same game
    val sessionMatchesAcc = sessionGameId == AppPreferences.speedingGameId().trim()
    SpeedSessionManager.FloatingBarSnapshot(
        gameId = sessionGameId,
        gameName = cached?.name?.takeIf { it.isNotBlank() }
            ?: sessionGameId.takeIf { sessionMatchesAcc }?.let { AppPreferences.getPreferences().getString("speeding_game_name", "").orEmpty() }
            .orEmpty(),
        gameIcon = cached?.icon?.takeIf { it.isNotBlank() }
            ?: sessionGameId.takeIf { sessionMatchesAcc }?.let { AppPreferences.getPreferences().getString("speeding_game_icon", "").orEmpty() }
            .orEmpty(),
        areaName = sel?.areaName?.takeIf { it.isNotBlank() }
            ?: sessionGameId.takeIf { sessionMatchesAcc }?.let { AppPreferences.getPreferences().getString("speeding_area_name", "").orEmpty() }
            .orEmpty(),
        methodName = sel?.methodName?.takeIf { it.isNotBlank() }
            ?: sessionGameId.takeIf { sessionMatchesAcc }?.let { AppPreferences.getPreferences().getString("speeding_acc_method_name", "").orEmpty() }
            .orEmpty(),
        selectedAreaId = sel?.areaId ?: (cached?.selectedAreaId).orEmpty(),
        selectedMethodId = sel?.methodId ?: (cached?.selectedAccMethodId).orEmpty(),
        gameSnapshot = cached?.let { com.alipay.security.mobile.module.d.d.G(it) },
    )
}
