/*
 * Collects the runner's progress flow and passes each Success to modelGuard.complete along with
 * onComplete, ignoring all other results. The caller stays suspended for as long as the flow keeps
 * emitting.
 */
package com.dornenor.feature.float_.translate

import kotlinx.coroutines.flow.FlowCollector

class ProgressCollectorCoroutine(private val coordinator: TranslateCoordinator, private val onComplete: () -> Unit) {
    suspend operator fun invoke() {
        coordinator.onnxRunner.progress.collect(ProgressCollector(coordinator, onComplete))
    }

    class ProgressCollector(private val coordinator: TranslateCoordinator, private val onComplete: () -> Unit) : FlowCollector<RecognitionResult> {
        override suspend fun emit(value: RecognitionResult) {
            if (value is RecognitionResult.Success) coordinator.modelGuard.complete(value, onComplete)
        }
    }
}
