/*
 * Runs the coordinator's block translation once over a whole bitmap for debugging, then recycles
 * that bitmap. The instance takes ownership of the bitmap: after run returns or throws, the bitmap
 * is recycled and unusable.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.os.SystemClock

/**
 * 在给定 Bitmap 上调试运行一次 ONNX 离线管线；结束后（包括异常）回收 Bitmap。
 */
internal class OnnxPipelineBitmapCoroutine(
    private val coordinator: TranslateCoordinator,
    private val bitmap: Bitmap,
) {

    suspend fun run() {
        try {
            val backend = coordinator.resolveBackend()
            // The text flag is true only for ONNX_BACKEND_TEXT; every other resolved backend
            // passes false.
            val useTextBackend = backend == TranslateCoordinator.TranslateBackend.ONNX_BACKEND_TEXT
            // 管线起始时间戳（结果未使用）
            SystemClock.elapsedRealtime()
            coordinator.translateBlocks(
                bitmap,
                Point(0, 0),
                false,
                useTextBackend,
                null,
                null,
            )
        } finally {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
    }

}
