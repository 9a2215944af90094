/*
 * Takes an SDK start error code and message on any thread and posts an SdkStartErrorReporter
 * carrying them to the UI thread.
 */
package com.dornenor.speedclient

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class SdkStartErrorHandler(
    private val activity: WebActivity,
    private val delivered: Ref.BooleanRef,
    private val timeout: Job,
    private val startTime: Long
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        activity.runOnUiThread(
            SdkStartErrorReporter(delivered, timeout, activity, startTime, code, message)
        )
    }
}
