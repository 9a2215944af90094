/*
 * Receives reward-video load callbacks for one request and moves each of them onto the UI thread,
 * so the handlers read and write the shared flag and ad holders one at a time. The material
 * callback only stores its ad. A cache callback or an error is the terminal outcome: whichever
 * comes first sets delivered and cancels the timeout. A cached ad goes to the loader only if the
 * loader is still waiting for this request id.
 */
package com.dornenor.speedclient

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class RewardVideoCacheListener(
    private val activity: WebActivity,
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val requestId: Long,
    private val startedAt: Long,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>,
) : TTAdNative.RewardVideoAdListener {

    private fun handleCachedAd(ad: TTRewardVideoAd?) {
        if (delivered.element) return
        delivered.element = true
        deliveredAd.element = ad
        timeout.cancel()
        // The material holder is cleared because the ad now lives in deliveredAd, and a late
        // material callback compares itself against deliveredAd.
        loadedAd.element = null
        if (ad == null) {
            activity.logRewardEvent("empty_cache", requestId)
            activity.rewardVideoLoader.onLoadFailed(requestId)
        } else {
            activity.logRewardEvent(
                "cache_loaded",
                requestId,
                "elapsedMs" to (SystemClock.elapsedRealtime() - startedAt),
            )
            val loader = activity.rewardVideoLoader
            // Accept the ad only if the loader is still waiting for this very request
            if (loader.isActive() && loader.state == 2 && loader.pendingRequest?.requestId == requestId) {
                loader.cachedAd = ad
                if (!loader.isAdReady(ad)) {
                    loader.onEvent("cache_not_ready", requestId)
                    loader.onLoadFailed(requestId)
                    return
                }
                // State 3 is set only after the ad passes isAdReady. When the loader was asked to
                // show once ready, showing starts at once.
                loader.state = 3
                loader.onEvent("cache_ready", requestId)
                if (loader.showWhenReady) {
                    loader.show()
                }
                return
            }
            loader.discardAd(ad)
            loader.onEvent("stale_cache_discarded", requestId)
        }
    }

    override fun onRewardVideoCached() {
        // The no-argument variant uses whatever material ad was stored earlier. If none was
        // stored, it is null and takes the empty_cache path.
        activity.runOnUiThread { handleCachedAd(loadedAd.element) }
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
        activity.runOnUiThread { handleCachedAd(ad) }
    }

    override fun onError(code: Int, message: String?) {
        activity.runOnUiThread {
            RewardAdLoadErrorTask(
                delivered = delivered,
                timeout = timeout,
                loadedAd = loadedAd,
                activity = activity,
                requestId = requestId,
                errorCode = code,
                errorMessage = message,
                startedAt = startedAt,
            ).run()
        }
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        activity.runOnUiThread {
            RewardAdMaterialLoadedTask(
                delivered = delivered,
                ad = ad,
                deliveredAd = deliveredAd,
                activity = activity,
                requestId = requestId,
                loadedAd = loadedAd,
                startedAt = startedAt,
            ).run()
        }
    }
}
