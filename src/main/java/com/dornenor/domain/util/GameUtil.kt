/*
 * Merges two Game records field by field and carries a reduced copy of a game between components
 * in an Intent extra. mergeGame fills each blank string, empty list or null in the first game from
 * the second, with special rules for areas and acceleration settings. saveGameSnapshot merges the
 * cached game with the passed one, clears the IP list, core policy and raw game-info JSON, then writes JSON
 * with the shared Gson. readGameSnapshot reverses this and returns null when the extra is absent,
 * blank or unparsable.
 */
package com.dornenor.domain.util

import android.content.Intent
import com.google.gson.Gson
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.AccMethod
import com.dornenor.domain.model.Game
import com.dornenor.domain.model.GameCorePolicy

/** The snapshot helpers as one object, called as GameUtil.x by the screens. */
object GameUtil {
    private val gson = Gson()

    /**
     * Returns true when at least one entry has an id other than "0" and a type other than 0. An empty
     * list gives false.
     */
    fun hasValidAccMethod(accMethods: List<AccMethod>): Boolean {
        return accMethods.any { it.id != "0" && it.type != 0 }
    }

    // 以 preferredGame 为主，空字段由 backupGame 补齐；preferBackupCoreData 为 true 时区服与加速方式优先取 backupGame
    fun mergeGame(preferredGame: Game, backupGame: Game?, preferBackupCoreData: Boolean): Game {
        // With no backup, the preferred game is returned as it is, not as a copy.
        if (backupGame == null) return preferredGame

        // This is the backup-first area merge. With preferred areas [A1, A2] and backup areas [A2,
        // A3], the result is [A1, A2', A3]. Preferred-only areas go first, and A2' takes the backup's
        // name, gameId, tunnel and accMethod wherever those are non-blank or non-zero.
        val mergedAreas = if (preferBackupCoreData && backupGame.areas.isNotEmpty()) {
            val backupAreas = backupGame.areas
            if (backupAreas.isNotEmpty()) {
                val currentAreaMap = preferredGame.areas.associateBy { area -> area.id }
                val mergedBackupAreas = backupAreas.map { backupArea ->
                    val currentArea = currentAreaMap[backupArea.id]
                    if (currentArea != null) {
                        // Servers stay with the preferred area whenever it has any, even in this
                        // branch.
                        currentArea.copy(
                            name = backupArea.name.ifBlank { currentArea.name },
                            gameId = backupArea.gameId.ifBlank { currentArea.gameId },
                            tunnel = if (backupArea.tunnel != 0) backupArea.tunnel else currentArea.tunnel,
                            accMethod = if (backupArea.accMethod != 0) backupArea.accMethod else currentArea.accMethod,
                            servers = if (currentArea.servers.isNotEmpty()) currentArea.servers else backupArea.servers
                        )
                    } else backupArea
                }
                val backupAreaIds = backupAreas.map { it.id }.toHashSet()
                preferredGame.areas.filter { area -> area.id !in backupAreaIds } + mergedBackupAreas
            } else preferredGame.areas
        } else {
            // This is the preferred-first merge. The same inputs give [A1, A2'] in preferred order,
            // and A3 is dropped. A2' is filled from the backup only where its own fields are blank or
            // 0. If either side has no areas, the preferred list is used unless it is empty.
            if (preferredGame.areas.isNotEmpty() && backupGame.areas.isNotEmpty()) {
                val backupAreaMap = backupGame.areas.associateBy { area -> area.id }
                preferredGame.areas.map { currentArea ->
                    val backupArea = backupAreaMap[currentArea.id]
                    if (backupArea != null) {
                        currentArea.copy(
                            name = currentArea.name.ifBlank { backupArea.name },
                            gameId = currentArea.gameId.ifBlank { backupArea.gameId },
                            tunnel = if (currentArea.tunnel != 0) currentArea.tunnel else backupArea.tunnel,
                            accMethod = if (currentArea.accMethod != 0) currentArea.accMethod else backupArea.accMethod,
                            servers = if (currentArea.servers.isNotEmpty()) currentArea.servers else backupArea.servers
                        )
                    } else currentArea
                }
            } else preferredGame.areas.ifEmpty { backupGame.areas }
        }

        // The list is taken whole, never mixed. The backup list wins in backup-first mode if it has a
        // valid entry. Otherwise the preferred list is used if valid, and the backup list is the
        // fallback even when it has no valid entry.
        val mergedAccMethods = if (preferBackupCoreData && hasValidAccMethod(backupGame.accMethods)) {
            backupGame.accMethods
        } else if (hasValidAccMethod(preferredGame.accMethods)) {
            preferredGame.accMethods
        } else {
            backupGame.accMethods
        }

        // The single accMethod follows the same three-step choice, with 0 treated as unset.
        val mergedAccMethod = if (preferBackupCoreData && backupGame.accMethod != 0) {
            backupGame.accMethod
        } else if (preferredGame.accMethod != 0) {
            preferredGame.accMethod
        } else {
            backupGame.accMethod
        }

        // Each field keeps the preferred value unless it is blank, empty or null. notInstallStart is
        // the exception: the backup's value is used only when the preferred value is "1". Unlisted
        // fields such as id come from the preferred game.
        return preferredGame.copy(
            name = preferredGame.name.ifBlank { backupGame.name },
            icon = preferredGame.icon.ifBlank { backupGame.icon },
            description = preferredGame.description.ifBlank { backupGame.description },
            downloadUrl = preferredGame.downloadUrl.ifBlank { backupGame.downloadUrl },
            packageName = preferredGame.packageName.ifBlank { backupGame.packageName },
            processList = preferredGame.processList.ifEmpty { backupGame.processList },
            areas = mergedAreas,
            accMethods = mergedAccMethods,
            accMethod = mergedAccMethod,
            dns = preferredGame.dns.ifBlank { backupGame.dns },
            notInstallStart = if (preferredGame.notInstallStart != "1") preferredGame.notInstallStart else backupGame.notInstallStart,
            ipList = preferredGame.ipList.ifEmpty { backupGame.ipList },
            useServerIds = preferredGame.useServerIds.ifEmpty { backupGame.useServerIds },
            tunnelServerIds = preferredGame.tunnelServerIds.ifEmpty { backupGame.tunnelServerIds },
            describeLabel = preferredGame.describeLabel ?: backupGame.describeLabel,
            linkLabels = preferredGame.linkLabels.ifEmpty { backupGame.linkLabels },
            typeId = preferredGame.typeId.ifBlank { backupGame.typeId },
            typeName = preferredGame.typeName.ifBlank { backupGame.typeName },
            types = preferredGame.types.ifEmpty { backupGame.types },
            labels = preferredGame.labels.ifEmpty { backupGame.labels },
            assistTools = preferredGame.assistTools.ifEmpty { backupGame.assistTools },
            heroBannerUrl = preferredGame.heroBannerUrl.ifBlank { backupGame.heroBannerUrl },
            introSummary = preferredGame.introSummary.ifBlank { backupGame.introSummary },
            downloadGuide = preferredGame.downloadGuide ?: backupGame.downloadGuide,
            newsMoreUrl = preferredGame.newsMoreUrl.ifBlank { backupGame.newsMoreUrl },
            newsList = preferredGame.newsList.ifEmpty { backupGame.newsList }
        )
    }

    // 与缓存中的游戏数据合并，清空 IP 列表、策略等字段后以 JSON 写入 Intent
    fun saveGameSnapshot(intent: Intent, game: Game) {
        // A cached entry becomes the preferred side, and the passed game only fills its gaps in
        // preferred-first mode.
        val cachedGame = MemoryCache.getGame(game.id)
        val sanitizedGame = (cachedGame?.let { mergeGame(it, game, false) } ?: game).copy(
            ipList = emptyList(),
            corePolicy = GameCorePolicy(),
            rawGameInfoJson = ""
        )
        // This key must match the one readGameSnapshot reads.
        intent.putExtra("game_snapshot", gson.toJson(sanitizedGame))
    }

    fun readGameSnapshot(intent: Intent): Game? {
        val json = intent.getStringExtra("game_snapshot").orEmpty()
        if (json.isBlank()) return null
        // A missing extra and a blank extra both return null. Parse failures are caught and also
        // become null.
        return runCatching { gson.fromJson(json, Game::class.java) }.getOrNull()
    }
}
