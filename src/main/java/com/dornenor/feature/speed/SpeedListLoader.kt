/*
 * Parses cached tool JSON, commits the tools and reports the outcome through onState. Any report
 * is dropped once isCurrent says the load is stale. A parse failure ends the load with
 * CacheLoadFailed, while a commit failure is only passed to onCacheWriteError and CacheLoaded
 * still follows.
 */
package com.dornenor.feature.speed

import java.util.concurrent.CancellationException

class SpeedListLoader(
    private val readInitialCache: () -> List<ToolItem>,
    private val cacheParser: (String) -> List<ToolItem>,
    private val onParseError: (Exception) -> Unit,
    private val onCacheWriteError: (Exception) -> Unit
) {
    private val lock = Any()
    private var cachedResult: Pair<List<ToolItem>, ThumbnailState>? = null
    private var fetchStarted = false
    private var userInfoCommitted = true

    suspend fun load(
        cacheJson: String,
        isCurrent: () -> Boolean,
        commitTools: suspend (List<ToolItem>, () -> Boolean) -> Unit,
        onState: (Any) -> Unit
    ): Unit {
        synchronized(lock) {
            fetchStarted = true
        }

        val cachedTools = try {
            cacheParser(cacheJson)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            onParseError(exception)
            synchronized(lock) {
                // isCurrent is checked and onState called while holding the same lock, so no other
                // holder of the lock runs between the check and the emission.
                if (!isCurrent()) return
                onState(CacheLoadFailed(userInfoCommitted))
            }
            return
        }

        if (!isCurrent()) return
        try {
            commitTools(cachedTools, isCurrent)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // The tools were parsed, so the load still reports CacheLoaded after a failed commit.
            onCacheWriteError(exception)
        }
        synchronized(lock) {
            if (!isCurrent()) return
            onState(CacheLoaded(cachedTools, userInfoCommitted))
        }
    }
}
