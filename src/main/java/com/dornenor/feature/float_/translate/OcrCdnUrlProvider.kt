/*
 * Supplies the stored OCR model base URL from FloatPrefs, never null: a missing or null stored
 * value becomes an empty string.
 */
package com.dornenor.feature.float_.translate

import com.dornenor.feature.float_.FloatPrefs

internal object OcrCdnUrlProvider : () -> String {
    override fun invoke(): String {
        // prefs 为 lateinit，尚未初始化时返回空串
        val prefs = try {
            FloatPrefs.prefs
        } catch (e: UninitializedPropertyAccessException) {
            return ""
        }
        return prefs.getString("ocr_model_cdn_base_url", "").orEmpty()
    }
}
