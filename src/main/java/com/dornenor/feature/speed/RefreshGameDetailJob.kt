/*
 * Fetches game details through the activity's repository on Dispatchers.IO. If the activity is
 * still alive and the call succeeded, it merges the result into the current game, caches it,
 * stores its assist tools and rebinds the screen.
 */
package com.dornenor.feature.speed

import com.dornenor.core.result.CallResult
import com.dornenor.domain.cache.MemoryCache
import com.dornenor.domain.model.Game
import com.dornenor.domain.util.GameUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshGameDetailJob(
    private val activity: GameIntroActivity,
    private val gameId: String
) : suspend (CoroutineScope) -> Unit {
    /** The coroutine body: lifecycleScope.launch runs this job as its block. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    private class Tasksk(
        private val activity: GameIntroActivity,
        private val gameId: String
    ) {
        suspend fun fetch(): CallResult<Game> {
            return activity.repository.getGameInfo(gameId, activity.gameId, activity.selectedAreaId)
        }
    }

    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            Tasksk(activity, gameId).fetch()
        }
        // The activity may have closed during the IO call, so a finishing or destroyed activity is
        // not bound. A failed result changes nothing.
        if (activity.isFinishing || activity.isDestroyed) return
        if (result is CallResult.Success) {
            val merged = GameUtil.mergeGame(result.value, activity.currentGame, false)
            MemoryCache.putGame(merged)
            SpeedSessionManager.saveAssistTools(activity, merged.id, merged.assistTools)
            activity.bindGame(merged)
        }
    }
}
