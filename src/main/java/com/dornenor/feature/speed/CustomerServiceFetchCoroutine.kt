/*
 * Fetches the app config, stores the service link when one comes back, and then either opens the
 * customer service page or shows an error on the activity. Any fetch failure other than
 * cancellation becomes a Failure result, so the UI steps still run.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.cache.MemoryCache
import java.util.concurrent.CancellationException

/**
 * Coroutine that fetches customer service config and opens the customer page.
 *
 * Extracted from AccelerationFeedbackActivity.openCustomerServiceForFeedback.
 */
class CustomerServiceFetchCoroutine(private val activity: AccelerationFeedbackActivity) {

    /**
     * Fetch app config from backend, cache service link locally,
     * then open the customer service page or show error.
     */
    suspend fun invoke() {
        val result = try {
            ServiceLocator.configRepository().getNewConfig()
        } catch (exception: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // fetch failure.
            throw exception
        } catch (exception: Exception) {
            CallResult.Failure(-1, exception.message.orEmpty(), exception)
        }
        // If the screen is gone, this returns without touching the memory cache, preferences or
        // UI, since the fetch may have outlived the activity.
        if (activity.binding == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (result is CallResult.Success) {
            MemoryCache.appConfig = result.data
            val serviceLink = result.data.serviceLink.orEmpty().trim()
            if (serviceLink.isNotEmpty()) {
                AppPreferences.saveServiceLink(serviceLink)
            }
        }
        activity.setOpening(false)
        // Read after the save above and after setOpening(false), so the opening state ends on both
        // success and failure before either branch runs.
        val serviceUrl = activity.getServiceUrl()
        if (serviceUrl.isNotBlank()) {
            activity.openCustomerService(serviceUrl)
        } else {
            activity.openFailed = true
            activity.showError(
                "客服入口暂不可用，请检查网络后重试（本次加速诊断信息已复制到剪贴板）"
            )
            activity.updateButtons()
        }
    }
}
