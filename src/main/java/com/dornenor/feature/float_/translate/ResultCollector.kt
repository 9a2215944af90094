/*
 * Casts each value from the result flow to a recognition result and passes only successes, with
 * the onDone callback, to the coordinator's modelGuard.
 */
package com.dornenor.feature.float_.translate

import kotlinx.coroutines.flow.FlowCollector

/** 结果收集器 */
internal class ResultCollector<T>(
    private val coordinator: TranslateCoordinator,
    private val onDone: () -> Unit,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any element that is not a RecognitionResult throws here, which ends the collection.
        val result = value as NoticeClickHandler.RecognitionResult
        if (result is NoticeClickHandler.RecognitionResult.Success) coordinator.modelGuard.handleSuccess(result, onDone)
    }
}
