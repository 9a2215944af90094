/*
 * Fetches the app config and fills the activity's feedback type list, then re-renders the type
 * chips. If the call fails or throws, the preset types are used instead. The lifecycle and binding
 * checks run after the suspending fetch, so a finished activity or a null binding is never
 * touched.
 */
package com.dornenor.feature.mine

import android.widget.Toast
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import java.util.concurrent.CancellationException

suspend fun FeedbackActivity.loadFeedbackTypes() {
    // Cancellation propagates; any other failure is treated as a missing result.
    val result = try {
        ServiceLocator.configRepository().getNewConfig()
    } catch (t: Throwable) {
        if (t is CancellationException) throw t
        null
    }
    if (isFinishing || isDestroyed) return
    if (binding == null) return
    when (result) {
        is CallResult.Success -> {
            // The whole config is cached in MemoryCache so other readers can reuse it.
            MemoryCache.appConfig = result.value
            val remoteTypes = result.value.feedbackTypes
            feedbackTypes = mergeTypes(remoteTypes)
            renderTypeChips()
        }
        is CallResult.Failure -> {
            feedbackTypes = FeedbackActivity.presetTypes
            renderTypeChips()
            // A blank failure message shows no toast, but the preset chips still render.
            if (result.message.isNotBlank()) {
                Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
            }
        }
        else -> {
            feedbackTypes = FeedbackActivity.presetTypes
            renderTypeChips()
        }
    }
}
