/*
 * Joins an area's nested server lists into one list, keeping their order.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameArea

internal object FlattenItemsMapper {
    fun invoke(area: GameArea): List<GameArea.ServerItem> {
        return area.servers.flatten()
    }
}
