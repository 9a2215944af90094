/*
 * Puts one game at the front of a mutable speed game list and returns the same list object it was
 * given. Entries that GameMatchFilter matches are removed first, so the game is not listed twice
 * after the insert.
 */
package com.dornenor.feature.speed

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.kg
import com.dornenor.domain.model.Game

internal class PrependGameItem(
    private val game: Game,
    private val title: String,
    private val subtitle: String,
    private val tag: String,
    private val cover: String,
) : (MutableList<SpeedGame>) -> MutableList<SpeedGame> {
    override fun invoke(items: MutableList<SpeedGame>): MutableList<SpeedGame> {
        // Move the game to the top of the list, replacing any existing entry for it.
        items.removeAll(GameMatchFilter(game))
        // kg.g builds the item from the game with both flags set to true, and the copy then
        // replaces its title, subtitle, tag and cover with the constructor values.
        items.add(
            0,
            kg.g(game, true, true).copy(
                title = title,
                subtitle = subtitle,
                tag = tag,
                cover = cover
            )
        )
        return items
    }
}
