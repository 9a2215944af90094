/*
 * Merges two descriptions of the same Game and attaches the result to an Intent as JSON.
 * putGameSnapshot finds the cached copy by id and merges the passed game into it, so cached values
 * win. It then serializes the result with the shared Gson instance. mergeGames fills the
 * receiver's blank fields from the other game, and preferOther lets the other game's areas,
 * accMethods and accMethod take priority.
 */
package com.dornenor.domain.util

import android.content.Intent
import com.google.gson.Gson
import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.AccountMethod
import com.dornenor.domain.model.Game

@JvmField
val gson = Gson()

/**
 * An entry counts only if its id differs from "0" and its type is non-zero, so an empty list gives
 * false.
 */
fun hasMeaningfulEntries(list: List<AccountMethod>): Boolean {
    return list.any { method ->
        method.id != "0" && method.type != 0
    }
}

/**
 * Passing null for other returns the receiver unchanged.
 */
fun Game.mergeGames(other: Game?, preferOther: Boolean): Game {
    if (other == null) {
        return this
    }

    val mergedAreas = when {
        // The other game's areas lead here. Each one is laid over the receiver's area with the
        // same id, but a non-empty servers list on the receiver's area is kept.
        preferOther && other.areas.isNotEmpty() -> {
            if (other.areas.isEmpty()) {
                this.areas
            } else {
                // If ids repeat, associateBy keeps the last area with that id.
                val baseById = this.areas.associateBy { it.id }
                val merged = other.areas.map { topicArea ->
                    val fullArea = baseById[topicArea.id]
                    if (fullArea == null) {
                        topicArea
                    } else {
                        fullArea.copy(
                            name = topicArea.name.ifBlank { fullArea.name },
                            gameId = topicArea.gameId.ifBlank { fullArea.gameId },
                            tunnel = if (topicArea.tunnel != 0) topicArea.tunnel else fullArea.tunnel,
                            accMethod = if (topicArea.accMethod != 0) topicArea.accMethod else fullArea.accMethod,
                            servers = if (fullArea.servers.isNotEmpty()) fullArea.servers else topicArea.servers
                        )
                    }
                }
                // Areas only the receiver has come first, then the merged ones. For example,
                // receiver ids [1,2] and other ids [2,3] give [1, merged 2, 3].
                val topicIds = other.areas.map { it.id }.toHashSet()
                val extraAreas = this.areas.filterNot { it.id in topicIds }
                extraAreas + merged
            }
        }
        // The receiver's areas lead here, and the other game's areas only fill blank or zero
        // fields. Areas only the other game has are dropped, so [1,2] with [2,3] gives [1, merged
        // 2].
        this.areas.isNotEmpty() -> {
            if (this.areas.isEmpty() || other.areas.isEmpty()) {
                this.areas
            } else {
                val topicById = other.areas.associateBy { it.id }
                this.areas.map { fullArea ->
                    val topicArea = topicById[fullArea.id]
                    if (topicArea == null) {
                        fullArea
                    } else {
                        fullArea.copy(
                            name = fullArea.name.ifBlank { topicArea.name },
                            gameId = fullArea.gameId.ifBlank { topicArea.gameId },
                            tunnel = if (fullArea.tunnel != 0) fullArea.tunnel else topicArea.tunnel,
                            accMethod = if (fullArea.accMethod != 0) fullArea.accMethod else topicArea.accMethod,
                            servers = if (fullArea.servers.isNotEmpty()) fullArea.servers else topicArea.servers
                        )
                    }
                }
            }
        }
        else -> other.areas
    }

    // Each list is taken whole and never mixed entry by entry. If neither side is meaningful, the
    // other game's list is used even when it is empty.
    val mergedAccMethods = when {
        preferOther && hasMeaningfulEntries(other.accMethods) -> other.accMethods
        hasMeaningfulEntries(this.accMethods) -> this.accMethods
        else -> other.accMethods
    }

    // notInstallStart takes the other game's value only when the receiver's value is "1", and
    // dnsServerModel is always set to null.
    return copy(
        name = this.name.ifBlank { other.name },
        icon = this.icon.ifBlank { other.icon },
        description = this.description.ifBlank { other.description },
        downloadUrl = this.downloadUrl.ifBlank { other.downloadUrl },
        packageName = this.packageName.ifBlank { other.packageName },
        processList = this.processList.ifEmpty { other.processList },
        areas = mergedAreas,
        accMethods = mergedAccMethods,
        accMethod = when {
            preferOther && other.accMethod != 0 -> other.accMethod
            this.accMethod != 0 -> this.accMethod
            else -> other.accMethod
        },
        dns = this.dns.ifBlank { other.dns },
        notInstallStart = if (this.notInstallStart != "1") this.notInstallStart else other.notInstallStart,
        ipList = this.ipList.ifEmpty { other.ipList },
        useServerIds = this.useServerIds.ifEmpty { other.useServerIds },
        tunnelServerIds = this.tunnelServerIds.ifEmpty { other.tunnelServerIds },
        describeLabel = this.describeLabel ?: other.describeLabel,
        linkLabels = this.linkLabels.ifEmpty { other.linkLabels },
        typeId = this.typeId.ifBlank { other.typeId },
        typeName = this.typeName.ifBlank { other.typeName },
        types = this.types.ifEmpty { other.types },
        labels = this.labels.ifEmpty { other.labels },
        dnsServerModel = null,
        assistTools = this.assistTools.ifEmpty { other.assistTools }
    )
}

fun Intent.putGameSnapshot(game: Game) {
    val cached = ConfigCache.getGame(game.id)
    // With no cached game, the passed game is serialized as it is.
    val snapshot = cached?.let { it.mergeGames(game, preferOther = false) } ?: game
    putExtra("game_snapshot", gson.toJson(snapshot))
}
