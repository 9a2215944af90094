/*
 * Sealed row type for the game library list, with one variant that wraps a Game.
 */
package com.dornenor.speedclient

import com.dornenor.domain.model.Game

sealed interface LibraryItem {
    data class GameItem(val game: Game) : LibraryItem
}
