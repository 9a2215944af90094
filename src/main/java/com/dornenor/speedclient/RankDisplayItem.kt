/*
 * One leaderboard row as RankActivity builds it and RankAdapter shows it: the server's rank entry
 * joined with the catalogue game of the same id, or with no game when the catalogue has none.
 */
package com.dornenor.speedclient

import com.dornenor.domain.model.Game
import com.dornenor.domain.model.RankItem

data class RankDisplayItem(
    val rank: RankItem,
    /** The catalogue game whose id is rank.gameId; null when it is not in the catalogue. */
    val game: Game?,
)
