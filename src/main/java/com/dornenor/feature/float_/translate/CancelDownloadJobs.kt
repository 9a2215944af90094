/*
 * Cancels the coordinator's translate and warm-up jobs, sets both references to null and then
 * shows the downloads-cancelled toast.
 */
package com.dornenor.feature.float_.translate

class CancelDownloadJobs(private val coordinator: TranslateCoordinator) {
    operator fun invoke() {
        coordinator.translateJob?.cancel(); coordinator.translateJob = null
        coordinator.warmUpJob?.cancel(); coordinator.warmUpJob = null
        coordinator.showToast(R.string.unified_translate_toast_downloads_cancelled)
    }
}
