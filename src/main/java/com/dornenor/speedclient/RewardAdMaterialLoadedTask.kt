/*
 * Records the material ad for a reward-video request unless the request has already reached a
 * terminal outcome. A late arrival is logged together with whether it is the very ad already
 * delivered. A different ad is destroyed, while the delivered one is left alone because the loader
 * holds it.
 */
package com.dornenor.speedclient

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref

class RewardAdMaterialLoadedTask(
    private val delivered: Ref.BooleanRef,
    private val ad: TTRewardVideoAd?,
    private val deliveredAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val activity: WebActivity,
    private val requestId: Long,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val startedAt: Long,
) : Runnable {

    override fun run() {
        if (delivered.element) {
            activity.logRewardEvent(
                "late_material_callback",
                requestId,
                "sameAd" to (ad === deliveredAd.element),
            )
            if (ad !== deliveredAd.element) ad?.mediationManager?.destroy()
            return
        }
        loadedAd.element = ad
        activity.logRewardEvent(
            "material_loaded",
            requestId,
            "elapsedMs" to (SystemClock.elapsedRealtime() - startedAt),
        )
    }
}
