package com.dornenor.feature.float_.translate

import android.graphics.Bitmap

/**
 * ONNX 文本管线中对截屏位图的处理步骤
 */
@Suppress("UNUSED")
internal suspend fun TranslateCoordinator.processBitmapPipeline(bitmap: Bitmap) = downscaleBitmap(bitmap)
