/*
 * Moves a two-argument callback onto the UI thread, passing both arguments, the shared timeout
 * flag, the job and the start time to StartTaskRunnable.
 */
package com.dornenor.speedclient

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class ShowRewardStatusAction(
    private val activity: WebActivity,
    private val timedOutRef: Ref.BooleanRef,
    private val job: Job,
    private val startTimeMs: Long,
) : (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
        // runOnUiThread runs the task at once when already on the UI thread, and posts it
        // otherwise.
        activity.runOnUiThread(
            StartTaskRunnable(
                timedOutRef = timedOutRef,
                job = job,
                activity = activity,
                startTimeMs = startTimeMs,
                p1 = p1,
                p2 = p2,
            ),
        )
    }
}
