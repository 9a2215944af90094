/*
 * Sealed type for rows of a rank list, where GameItem wraps a single game.
 */
package com.dornenor.speedclient

import com.dornenor.domain.model.Game

sealed interface RankListItem {
    data class GameItem(val game: Game) : RankListItem
}
