/*
 * Reports whether the full captured frame is blank by passing it to the capture support check.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap

/**
 * 翻译流程中检查整帧是否为空白图像的 suspend 代码块。
 *
 * 对应 TranslateCoordinator#runPipeline 中计算 fullFrameBlank 的 lambda。
 *
 * @param bitmap 需要检测的完整帧位图
 */
class FullFrameBlankCoroutine(
    private val bitmap: Bitmap,
) {
    suspend operator fun invoke(): Boolean {
        return CaptureService.CaptureSupport.isBlankBitmap(bitmap)
    }
}
