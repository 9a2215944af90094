/*
 * Runs when the job completes and clears the view model's startJob, but only if no newer job has
 * replaced it.
 */
package com.dornenor.feature.speed

import kotlinx.coroutines.Job

class ClearPendingJobHandler(
    private val viewModel: GameDetailViewModel,
    private val job: Job
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        // Identity comparison, so completion of an older job leaves a later startJob in place.
        if (viewModel.startJob === job) {
            viewModel.startJob = null
        }
    }
}
