/*
 * Parses cached tool JSON, commits the tools and reports the outcome through onState. Any report
 * is dropped once isCurrent says the load is stale. A parse failure ends the load with
 * CacheLoadFailed, while a commit failure is only passed to onCacheWriteError and CacheLoaded
 * still follows.
 */
package com.dornenor.feature.speed

import java.util.concurrent.CancellationException

class SpeedListLoader(
    val loadCache: () -> List<ToolItem>?,
    private val cacheParser: (String) -> List<ToolItem>,
    private val onParseError: (Exception) -> Unit,
    private val onCacheWriteError: (Exception) -> Unit
) {
    val lock = Any()
    /** The tools and load state the screen starts from; set once by the first view model. */
    var initialState: Pair<List<ToolItem>, ThumbnailState>? = null
    /** Whether a remote load has started. */
    var loadingRemote = false
    /** Passed on with each outcome; a failure keeps what is shown while it is true. */
    var hasLoaded = true

    suspend fun load(
        cacheJson: String,
        isCurrent: () -> Boolean,
        commitTools: suspend (List<ToolItem>, () -> Boolean) -> Unit,
        onState: (ToolsLoadResult) -> Unit
    ): Unit {
        synchronized(lock) {
            loadingRemote = true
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
                onState(CacheLoadFailed(hasLoaded))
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
            onState(CacheLoaded(cachedTools, hasLoaded))
        }
    }
}
