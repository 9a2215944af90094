/*
 * Flattens a game area's nested server lists into one flat list.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameArea

object GameAreaServersMapper : (GameArea) -> List<Any?> {
    override fun invoke(area: GameArea) = area.servers.flatten()
}
