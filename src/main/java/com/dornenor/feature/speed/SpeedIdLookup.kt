/*
 * Finds a cached rank node by id; a blank id, or an id absent from the map, gives null.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.cache.ConfigCache
import com.dornenor.domain.model.GameServerNode

internal object SpeedIdLookup {
    fun lookup(id: String): GameServerNode? {
        return id.takeIf { it.isNotBlank() }?.let { ConfigCache.getRankNodesById()[it] }
    }
}
