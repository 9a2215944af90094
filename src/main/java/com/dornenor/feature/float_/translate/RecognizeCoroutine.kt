/*
 * Runs on-device text recognition over one bitmap with the three shared recognizers and reduces
 * the chosen result to non-empty blocks in reading order. Each recognizer task is waited on with
 * Tasks.await, which blocks the calling thread, so recognize must not be called on the main
 * thread.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import kotlinx.coroutines.CoroutineScope

internal class RecognizeCoroutine(private val scope: CoroutineScope, private val bitmap: Bitmap, private val compareAll: Boolean) {
    suspend fun recognize(): List<OcrRecognizers.OcrBlock> {
        val image = InputImage.fromBitmap(bitmap, 0)
        val recognizers = listOf(
            OcrRecognizers.latinRecognizer.value,
            OcrRecognizers.japaneseRecognizer.value,
            OcrRecognizers.koreanRecognizer.value
        )
        // 默认取第一个识别出文字的结果；compareAll 时取识别文字总长度最大的结果
        val result = if (!compareAll) {
            // Tries the recognizers in list order and stops at the first result that has blocks,
            // so a failed or empty run falls through to the next.
            recognizers.firstNotNullOfOrNull { recognizer ->
                runCatching { Tasks.await(recognizer.process(image)) }.getOrNull()
                    ?.takeIf { it.textBlocks.isNotEmpty() }
            }
        } else {
            // Runs all three and drops failures, so character totals of 12, 30 and 0 pick the
            // second result.
            recognizers.map { recognizer ->
                runCatching { Tasks.await(recognizer.process(image)) }.getOrNull()
            }
                .filterNotNull()
                .maxByOrNull { it.textBlocks.sumOf { b -> b.text.length } }
        }
        // A null result, when no recognizer produced a usable result, gives an empty list.
        val raw = result?.textBlocks.orEmpty()
        // Blocks without a box or with blank text are dropped, and the rest sort by top edge and
        // then by left edge for blocks sharing a top.
        return raw.mapNotNull output@{ block ->
            val r = block.boundingBox ?: return@output null
            val t = block.text.trim().takeIf { it.isNotEmpty() } ?: return@output null
            OcrRecognizers.OcrBlock(t, r)
        }.sortedWith(compareBy({ it.rect.top }, { it.rect.left }))
    }
}
