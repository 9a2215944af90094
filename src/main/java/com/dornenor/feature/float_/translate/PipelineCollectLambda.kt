/*
 * Feeds every ONNX runner result into a ResultCollector; this call never returns normally and ends
 * only by cancellation or an exception.
 */
package com.dornenor.feature.float_.translate

/**
 * ONNX 文本管线：持续收集识别结果，成功结果交由 modelGuard 处理
 */
@Suppress("UNUSED")
internal suspend fun TranslateCoordinator.collectPipelineResults(onDone: () -> Unit): Nothing {
    getOnnxRunner().results.collect(ResultCollector(this@collectPipelineResults, onDone))
}
