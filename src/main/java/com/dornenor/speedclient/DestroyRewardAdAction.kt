/*
 * Abandons a pending reward ad load: it marks the request delivered so later load callbacks stand
 * down, cancels the timeout, and destroys any parked material.
 */
package com.dornenor.speedclient

import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class DestroyRewardAdAction(
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val loadedAd: Ref.ObjectRef<TTRewardVideoAd?>,
) : () -> Unit {
    override fun invoke() {
        delivered.element = true
        timeout.cancel()
        loadedAd.element?.mediationManager?.destroy()
        loadedAd.element = null
    }
}
