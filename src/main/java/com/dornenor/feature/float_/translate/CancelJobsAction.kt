/*
 * Cancels and clears the coordinator's translate and warm-up jobs, then shows a cancellation
 * toast.
 */
package com.dornenor.feature.float_.translate

class CancelJobsAction(
    val owner: TranslateCoordinator,
) : () -> Unit {
    override fun invoke() {
        owner.translateJob?.cancel()
        owner.translateJob = null
        owner.warmUpJob?.cancel()
        owner.warmUpJob = null
        owner.showToast(R.string.translate_cancelled)
    }
}
