/*
 * Runs the coordinator's ready check and returns its result, adding no logic of its own.
 */
package com.dornenor.feature.float_.translate

/**
 * 翻译流程中检查协调器是否就绪的 suspend 代码块。
 *
 * 对应 TranslateCoordinator#runPipeline 中计算 ready 的 lambda，
 * 调用协调器持有的就绪检查函数并返回其结果。
 *
 * @param coordinator 持有就绪检查函数的协调器实例
 */
class ReadyCoroutine(
    private val coordinator: TranslateCoordinator,
) {
    suspend operator fun invoke() = coordinator.readyCheck.invoke()
}
