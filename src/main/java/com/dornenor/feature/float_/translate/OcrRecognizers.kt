/*
 * Holds three lazily created ML Kit text recognizers, one each for Latin, Japanese and Korean
 * script, so that each client is built on first use and then shared, plus the block type that
 * recognition results are reduced to.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Rect
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.google.mlkit.vision.text.korean.KoreanTextRecognizerOptions
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

/** 三语种 ML Kit 识别器，按首次使用懒加载复用。 */
internal object OcrRecognizers {
    internal val latinRecognizer = lazy {
        TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
    }
    internal val japaneseRecognizer = lazy {
        TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())
    }
    internal val koreanRecognizer = lazy {
        TextRecognition.getClient(KoreanTextRecognizerOptions.Builder().build())
    }

    /**
     * Text of one recognized block together with its bounding box in the source bitmap's pixel
     * coordinates.
     */
    data class OcrBlock(val text: String, val rect: Rect)
}
