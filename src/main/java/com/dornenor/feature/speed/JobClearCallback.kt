/*
 * Completion handler that clears pendingJob only while it still refers to this job, so a newer job
 * stays in place.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.Job

class JobClearCallback(
    val vmRef: GameDetailViewModel, val jb: Job
) : (Throwable?) -> Unit {
    override fun invoke(th: Throwable?) {
        if (vmRef.pendingJob === jb) vmRef.pendingJob = null
    }
}
