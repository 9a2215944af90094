/*
 * Handles a load error for one reward-video request. It shares the delivered flag, the timeout job
 * and the loaded-ad holder with the other callbacks of that request, and only the first terminal
 * outcome counts. Once any of them has set the flag, a later error does nothing.
 */
package com.dornenor.speedclient

import android.os.SystemClock
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.core.security.LogRedactor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class RewardAdLoadErrorTask(
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val activity: WebActivity,
    private val requestId: Long,
    private val errorCode: Int,
    private val errorMessage: String?,
    private val startedAt: Long,
) : Runnable {

    override fun run() {
        if (delivered.element) return
        delivered.element = true
        timeout.cancel()
        // A material ad may already have come in through onRewardVideoAdLoad, so it is destroyed
        // and dropped here and nothing keeps it after the failure.
        loadedAd.element?.mediationManager?.destroy()
        loadedAd.element = null
        activity.logRewardEvent(
            "load_error",
            requestId,
            "code" to errorCode,
            "message" to LogRedactor.redact(240, errorMessage),
            "elapsedMs" to (SystemClock.elapsedRealtime() - startedAt),
        )
        activity.rewardVideoLoader.onLoadFailed(requestId)
    }
}
