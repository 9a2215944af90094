/*
 * Maps a game area to its id.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameArea

internal object ItemIdMapper : (GameArea) -> Any? {
    override fun invoke(p1: GameArea): Any? = p1.id
}
