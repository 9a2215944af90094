/*
 * Keeps a persisted SpeedGame list valid. Every load and update drops blank-id or blank-name
 * entries and duplicate ids, and writes the cleaned list back only when it changed. A null read
 * counts as corrupt and resets storage to empty. updateGames runs under the lock.
 */
package com.dornenor.feature.speed

class PersistedGameCache(
        private val readPersisted: () -> List<SpeedGame>?,
        private val writePersisted: (List<SpeedGame>) -> Unit,
        private val onCorruptPayload: () -> Unit,
        private val onDroppedEntries: (Int) -> Unit,
) {
    internal val lock = Any()
    /**
     * Insertion-ordered ids marked removed; only updateGames changes it.
     */
    internal val removedIds = linkedSetOf<String>()

    fun <T> withLock(block: () -> T): T = synchronized(lock) { block() }

    fun loadGames(): ArrayList<SpeedGame> {
        val games = readPersisted() ?: run {
            onCorruptPayload()
            writePersisted(emptyList())
            return arrayListOf()
        }
        return sanitizeAndStore(games)
    }

    fun updateGames(
            removedIds: Set<String> = emptySet(),
            revivedIds: Set<String> = emptySet(),
            transform: (List<SpeedGame>) -> List<SpeedGame>,
    ): ArrayList<SpeedGame> = synchronized(lock) {
        val current = loadGames()
        val before = current.toList()
        // before is copied ahead of transform, so a transform that mutates current in place is
        // still detected as a change and written.
        val candidate = sanitizeGames(transform(current))
        if (candidate != before) {
            writePersisted(candidate)
        }
        this.removedIds += removedIds
        // Revived ids are subtracted after removed ids are added, so an id passed in both sets
        // ends up not removed.
        this.removedIds -= revivedIds
        ArrayList(candidate)
    }

    private fun sanitizeAndStore(games: List<SpeedGame>): ArrayList<SpeedGame> {
        val sanitized = sanitizeGames(games)
        if (sanitized != games) {
            writePersisted(sanitized)
        }
        return ArrayList(sanitized)
    }

    // Drops entries with a blank id or name, then keeps the first entry per id.
    internal fun sanitizeGames(games: List<SpeedGame>): ArrayList<SpeedGame> {
        val sanitized = games
            .filter { it.id.isNotBlank() && it.name.isNotBlank() }
            .distinctBy { it.id }
        val dropped = games.size - sanitized.size
        if (dropped > 0) {
            onDroppedEntries(dropped)
        }
        return ArrayList(sanitized)
    }
}
