package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * 屏幕文本翻译的区域数据。
 */
internal data class TranslateRegion(
    val rect: Rect,
    val text: String,
    val sourceText: String,
    val linesCount: Int,
    val lineHeight: Int,
    val renderedPatch: Bitmap? = null
)
