/*
 * Parks the ad material returned by a load on the UI thread until the cache callback delivers it,
 * and tracks how long the load took.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref

internal class RewardAdLoadedRunnable(
    private val delivered: Ref.BooleanRef,
    private val ad: TTRewardVideoAd?,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val activity: WebActivity,
    private val startTime: Long,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startedAt: Long,
) : Runnable {
    override fun run() {
        // After delivery, a late material callback is only tracked. An ad other than the delivered
        // one is destroyed so it does not linger.
        if (delivered.element) {
            WebActivity.trackEvent(activity, "late_material_callback", startTime, "sameAd" to (ad === deliveredAd.element))
            if (ad !== deliveredAd.element) ad?.mediationManager?.destroy()
            return
        }
        loadedAd.element = ad
        WebActivity.trackEvent(activity, "material_loaded", startTime, "elapsedMs" to android.os.SystemClock.elapsedRealtime() - startedAt)
    }
}
