/*
 * Turns translated OCR text into overlay regions. It first asks OverlayTextRenderer to redraw the
 * translations into the frame's pixels, and if that throws or yields nothing, it builds one label
 * region per translated block. Both paths map OCR coordinates to screen space with the same
 * content origin and inverse scale factors.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Log

internal suspend fun runTextPipeline(
        n: Int,
        prepared: List<TextLayoutAnalyzer.BlockTranslationPlan>,
        sourceTexts: Array<String?>,
        contentOrigin: Point,
        ocrWithLines: TranslateGeometry.OcrBlocksResult,
        frameBitmap: Bitmap,
        ocrBlocks: List<OcrBlock>
    ): List<TranslateRegion> {
        // An exception from the pixel renderer is logged with its class and message and becomes an
        // empty list, which selects the label fallback.
        val pixels = runCatching {
            OverlayTextRenderer.renderTranslations(
                frameBitmap = frameBitmap,
                ocrLines = ocrWithLines.lines,
                ocrBlocks = ocrBlocks,
                sourceTexts = sourceTexts,
                offsetX = contentOrigin.x,
                offsetY = contentOrigin.y,
                invScaleX = ocrWithLines.invScaleX,
                invScaleY = ocrWithLines.invScaleY
            )
        }.getOrElse { e ->
            Log.w("TranslatePipe", "原地像素擦除重绘回退标签模式: ${e.javaClass.simpleName}: ${e.message}")
            emptyList()
        }
        // An empty pixel result also falls back, whether or not rendering threw.
        return pixels.ifEmpty {
            val out = ArrayList<TranslateRegion>(n)
            for (i in prepared.indices) {
                // sourceTexts is indexed in step with prepared. Blocks without a translation are
                // skipped, so the result can hold fewer than n regions, since n only sizes the
                // list.
                val translated = sourceTexts[i] ?: continue
                val block = prepared[i].block
                val geometry = TranslateGeometry.computeTextBlockRect(
                    block = block,
                    offsetX = contentOrigin.x,
                    offsetY = contentOrigin.y,
                    invScaleX = ocrWithLines.invScaleX,
                    invScaleY = ocrWithLines.invScaleY
                )
                val (blockRect, fontDp) = geometry
                val labelRect = blockRect
                // The line count is at least 1, so a block reporting zero lines still counts as
                // one.
                out.add(
                    TranslateRegion(
                        Rect(labelRect.left, labelRect.top, labelRect.right, labelRect.bottom),
                        translated,
                        block.text,
                        maxOf(1, block.linesCount),
                        fontDp
                    )
                )
            }
            out
        }
    }
