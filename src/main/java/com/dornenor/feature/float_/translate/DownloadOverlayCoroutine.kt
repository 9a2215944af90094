/*
 * Only shows the model-downloading toast through the coordinator and starts no download itself.
 */
package com.dornenor.feature.float_.translate

class DownloadOverlayCoroutine(private val coordinator: TranslateCoordinator) {
    suspend operator fun invoke() {
        coordinator.showToast(R.string.unified_translate_toast_model_downloading)
    }
}
