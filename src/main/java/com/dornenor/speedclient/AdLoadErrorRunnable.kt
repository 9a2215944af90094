/*
 * Handles a reward ad load error on the UI thread at most once per request. It shares the
 * delivered flag, the timeout job and the loaded-ad slot with the other load callbacks for the
 * same request.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.dornenor.core.security.LogRedactor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class AdLoadErrorRunnable(
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
    private val activity: WebActivity,
    private val startTime: Long,
    private val errorCode: Int,
    private val errorMessage: String?,
    private val startedAt: Long,
) : Runnable {
    override fun run() {
        // The first outcome to set delivered wins, so an error that arrives after a cached ad or a
        // cancellation does nothing.
        if (delivered.element) return
        delivered.element = true
        timeout.cancel()
        // Material that loaded before the error is destroyed and the slot is cleared, so nothing
        // holds it afterwards.
        loadedAd.element?.mediationManager?.destroy()
        loadedAd.element = null
        WebActivity.trackEvent(activity, "load_error", startTime, "code" to errorCode, "message" to LogRedactor.redact(240, errorMessage), "elapsedMs" to android.os.SystemClock.elapsedRealtime() - startedAt)
        activity.rewardAdManager.handleLoadFailed(startTime)
    }
}
