/*
 * Function object that maps a GameArea to its id wherever a (GameArea) -> Int is expected.
 */
package com.dornenor.feature.speed

import com.dornenor.domain.model.GameArea

object GameAreaIdSelector : Function1<GameArea, Int> {
    override fun invoke(area: GameArea): Int = area.id
}
