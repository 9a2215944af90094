/*
 * Receives reward ad SDK callbacks and moves each one onto the UI thread, where the shared
 * delivered flag lets only the first cache or error result act. Material from onRewardVideoAdLoad
 * is parked in loadedAd. A cache callback then hands it to the reward ad manager, which moves to
 * state 3 when the ad is valid.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class RewardVideoLoadListener(
    private val activity: WebActivity,
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startTime: Long,
    private val startedAt: Long,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>,
) : TTAdNative.RewardVideoAdListener {

    private fun handleCachedAd(ad: TTRewardVideoAd?) {
        if (delivered.element) return
        delivered.element = true
        deliveredAd.element = ad
        timeout.cancel()
        // The ad now belongs to deliveredAd or the manager, so the parked reference is cleared.
        loadedAd.element = null
        if (ad == null) {
            WebActivity.trackEvent(activity, "empty_cache", startTime)
            activity.rewardAdManager.handleLoadFailed(startTime)
            return
        }
        WebActivity.trackEvent(activity, "cache_loaded", startTime, "elapsedMs" to android.os.SystemClock.elapsedRealtime() - startedAt)
        val p = activity.rewardAdManager
        // State 2: a reward ad request is pending.
        val ownerMatch = p.canLoad() && p.state == 2 && p.currentRequest?.id == startTime
        if (!ownerMatch) { p.onDestroy(ad); p.reportEvent("stale_cache_discarded", startTime); return }
        p.currentAd = ad
        if (!p.isAdValid(ad)) {
            p.reportEvent("cache_not_ready", startTime)
            p.handleLoadFailed(startTime)
            return
        }
        // State 3: the ad is ready to show.
        p.state = 3
        p.reportEvent("cache_ready", startTime)
        // The ad is shown at once only when retryAfterExpiry is set; otherwise it waits in state
        // 3.
        if (p.retryAfterExpiry) p.tryShow()
    }

    override fun onRewardVideoCached() { activity.runOnUiThread { handleCachedAd(loadedAd.element) } }
    /**
     * The ad passed in is preferred, falling back to the material parked by onRewardVideoAdLoad.
     */
    override fun onRewardVideoCached(ad: TTRewardVideoAd?) { activity.runOnUiThread { handleCachedAd(ad ?: loadedAd.element) } }
    override fun onError(code: Int, message: String?) {
        activity.runOnUiThread(AdLoadErrorRunnable(delivered, timeout, loadedAd, activity, startTime, code, message, startedAt))
    }
    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        activity.runOnUiThread(RewardAdLoadedRunnable(delivered, ad, deliveredAd, activity, startTime, loadedAd, startedAt))
    }
}
