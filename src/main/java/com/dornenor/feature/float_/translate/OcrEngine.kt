/*
 * The OCR precheck the translate coordinator runs before uploading a screenshot: ML Kit's Latin,
 * Japanese and Korean recognizers over the bitmap (RecognizeCoroutine). A full-screen capture
 * compares all three and keeps the one that read the most text; a framed selection takes the first
 * that reads anything. Errors propagate; the coordinator treats them as "no text".
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import kotlinx.coroutines.coroutineScope

internal object OcrEngine {
    suspend fun recognize(bitmap: Bitmap, fullScreen: Boolean): List<OcrRecognizers.OcrBlock> =
        coroutineScope { RecognizeCoroutine(this, bitmap, fullScreen).recognize() }
}
