/*
 * Looks up a server node in the in-memory cache by id; a blank id, empty or whitespace-only,
 * returns null without a lookup.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.GameServerNode

object ServerNodeLookup : (String) -> GameServerNode? {
    override operator fun invoke(serverId: String): GameServerNode? {
        val key = serverId.takeIf { it.isNotBlank() }
        return key?.let { MemoryCache.serverNodesById[it] }
    }
}
