/*
 * Handles an ad SDK start failure: it marks the load delivered, cancels its timeout, logs a
 * redacted event and finishes the load.
 */
package com.dornenor.speedclient

import com.dornenor.core.security.LogRedactor
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class SdkStartErrorReporter(
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val activity: WebActivity,
    private val startTime: Long,
    private val code: Int,
    private val message: String
) : Runnable {
    override fun run() {
        // Setting the shared flag lets others holding this Ref see the load as settled.
        delivered.element = true
        timeout.cancel()
        val params = arrayOf(
            "code" to code,
            "message" to LogRedactor.redact(240, message)
        )
        activity.logRewardEvent("sdk_start_error", startTime, *params)
        activity.rewardVideoLoader.finishLoad(startTime)
    }
}
