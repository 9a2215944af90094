/*
 * Builds the floating bar snapshot for the running session's game, or returns null when the VPN is
 * off or the session id is blank. The cached entry and its resolved route come first, and stored
 * speeding preferences fill in blanks.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kg
import com.dornenor.core.preference.AppPreferences

/**
 * 按当前会话游戏ID，从缓存列表和本地偏好组装悬浮条快照；未加速或ID为空时返回 null。
 */
internal class ResolveSpeedSelection(private val vpnRunning: Boolean, private val sessionGameId: String) : Function0<SpeedListCache.FloatingBarSnapshot?> {
    override fun invoke(): SpeedListCache.FloatingBarSnapshot? {
        val activeGameId = if (vpnRunning) sessionGameId.trim() else ""
        if (activeGameId.isBlank()) return null

        val cache = SpeedListCache.cache
        // Reads the list under a lock on cache.e, then searches it after the lock is released.
        val cachedGame = synchronized(cache.e) { cache.b() }.firstOrNull { eid -> eid.id == activeGameId }
        val resolved = cachedGame?.let(SpeedRouteResolver::resolveSelectionFromState)
        // Stored values apply only when this game is also the saved speeding game; otherwise those
        // fields stay empty.
        val isActiveSession = activeGameId.isNotBlank() && activeGameId == AppPreferences.speedingId.trim()

        val name = cachedGame?.name?.takeIf { it.isNotBlank() }
            ?: AppPreferences.prefs.getString("speeding_game_name", "").takeIf { isActiveSession }.orEmpty()
        val icon = cachedGame?.icon?.takeIf { it.isNotBlank() }
            ?: AppPreferences.prefs.getString("speeding_game_icon", "").takeIf { isActiveSession }.orEmpty()
        val areaName = resolved?.areaName?.takeIf { it.isNotBlank() } ?: AppPreferences.prefs.getString("speeding_area_name", "").takeIf { isActiveSession }.orEmpty()
        val methodName = resolved?.methodName?.takeIf { it.isNotBlank() } ?: AppPreferences.prefs.getString("speeding_acc_method_name", "").takeIf { isActiveSession }.orEmpty()
        // Ids take the resolved route first, then the entry's saved selection, and are empty when
        // nothing is cached.
        val effectiveAreaId = resolved?.areaId ?: cachedGame?.selectedAreaId.orEmpty()
        val effectiveMethodId = resolved?.methodId ?: cachedGame?.selectedAccMethodId.orEmpty()

        return SpeedListCache.FloatingBarSnapshot(
            gameId = activeGameId,
            name = name,
            icon = icon,
            areaId = areaName,
            methodId = methodName,
            selectedAreaId = effectiveAreaId,
            selectedAccMethodId = effectiveMethodId,
            selectedGame = cachedGame?.let { kg.f(it) }
        )
    }
}
