/*
 * Turns a captured bitmap into a BGR float image and runs OCR on it while holding pipelineMutex,
 * which makes engine calls run one at a time. In auto mode without a Cyrillic model, a result that
 * looks like a script mismatch causes the Cyrillic recognition model to be fetched, and the same
 * image is recognized once more with it. The lines are then grouped into blocks by layout
 * analysis. When a region limit is given, only the blocks whose display rectangles overlap it are
 * kept.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import kotlinx.coroutines.sync.withLock

/** OCR 识别并按布局分块；auto 模式下疑似西里尔文失配时按需加载俄语识别模型重试，并可按区域过滤文本块。 */
internal suspend fun TranslateCoordinator.runOcrPipelineForAnalyze(
    bitmap: Bitmap,
    captureWidth: Int,
    captureHeight: Int,
    modelFiles: ModelFiles,
    sourceLang: String,
    regionLimit: OcrRect?,
    labelOffset: Point
): OcrBlocksResult {
    // A zero-size side is clamped to 1 so the scale division cannot divide by zero; a capture
    // width of 1080 over a 540-pixel bitmap gives displayScaleX 2.0.
    val width = if (bitmap.width > 0) bitmap.width else 1
    val height = if (bitmap.height > 0) bitmap.height else 1
    val displayScaleX = captureWidth.toDouble() / width
    val displayScaleY = captureHeight.toDouble() / height

    // 将 Bitmap 转为 BGR 浮点图，半透明像素按白底合成。
    val pixelWidth = bitmap.width
    val pixelHeight = bitmap.height
    // A bitmap with a zero side yields an empty 0x0 image instead of a buffer.
    val image = if (pixelWidth > 0 && pixelHeight > 0) {
        val data = FloatArray(pixelWidth * pixelHeight * 3)
        val row = IntArray(pixelWidth)
        var offset = 0
        for (y in 0 until pixelHeight) {
            bitmap.getPixels(row, 0, pixelWidth, 0, y, pixelWidth, 1)
            for (x in 0 until pixelWidth) {
                val pixel = row[x]
                val alpha = pixel ushr 24 and 0xff
                var r = (pixel ushr 16 and 0xff).toFloat()
                var g = (pixel ushr 8 and 0xff).toFloat()
                var b = (pixel and 0xff).toFloat()
                // Semi-transparent pixels are blended toward white: c + (255 - c) * (1 - a / 255),
                // so r = 0 at alpha 128 becomes about 127.
                if (alpha < 255) {
                    val blend = 1.0f - alpha / 255.0f
                    r = (255.0f - r) * blend + r
                    g = (255.0f - g) * blend + g
                    b = (255.0f - b) * blend + b
                }
                // Pixels are stored row-major, three floats each, in B, G, R order.
                data[offset] = b
                data[offset + 1] = g
                data[offset + 2] = r
                offset += 3
            }
        }
        BgrImage(data, pixelWidth, pixelHeight)
    } else {
        BgrImage(FloatArray(0), 0, 0)
    }

    var finalModelFiles = modelFiles
    var ocrOutput = pipelineMutex.withLock { bilingualOcrEngine.recognizeBgrWithDiagnostics(image, finalModelFiles, sourceLang) }

    val hasCyrillicModel = finalModelFiles.extraFiles.containsKey(ModelRegistry.cyrillicRecSpec.script)
    // This applies only when the source language starts with "auto", no Cyrillic model is loaded
    // yet and detection found at least one box.
    val autoEntryLooksCorrupted =
        sourceLang.startsWith("auto") &&
            !hasCyrillicModel &&
            ocrOutput.rawDetBoxCount > 0 &&
            run {
                val lines = ocrOutput.lines
                if (lines.isEmpty()) {
                    // When no lines survive, the result counts as a mismatch only if some boxes
                    // were dropped for a low score.
                    ocrOutput.droppedLowScoreCount > 0
                } else {
                    // A good line is non-blank, not garbage, scores at least 0.78 and has a script
                    // in SUPPORTED_LANGUAGES.
                    val goodLineCount = lines.count { line ->
                        val text = line.text.trim()
                        text.isNotEmpty() &&
                            !OcrTextUtils.isGarbageText(text) &&
                            line.score >= 0.78 &&
                            line.script in TranslateCoordinator.SUPPORTED_LANGUAGES
                    }
                    // If good lines cover at least half of the detected boxes, the result is kept;
                    // 3 good lines out of 6 boxes gives 6 >= 6.
                    if (goodLineCount > 0 && goodLineCount * 2 >= ocrOutput.rawDetBoxCount) {
                        false
                    } else {
                        // Otherwise it is a mismatch when every line is garbage, or when at least
                        // 2 boxes were dropped and garbage plus dropped covers all boxes; for
                        // example 5 boxes, 3 dropped and 2 garbage.
                        val garbageLineCount = lines.count { OcrTextUtils.isGarbageText(it.text) }
                        garbageLineCount == lines.size ||
                            (
                                ocrOutput.droppedLowScoreCount >= 2 &&
                                    garbageLineCount + ocrOutput.droppedLowScoreCount >= ocrOutput.rawDetBoxCount
                            )
                    }
                }
            }
    if (autoEntryLooksCorrupted) {
        Log.i(
            "TranslatePipe",
            "auto 模式检出疑似西里尔失配候选框(det=${ocrOutput.rawDetBoxCount}, " +
                "dropped=${ocrOutput.droppedLowScoreCount}, lines=${ocrOutput.lines.size})，按需加载俄语识别模型重试"
        )
        // When the model file cannot be obtained (null), the first result stands.
        val cyrillicFile = ensureModelFile(ModelRegistry.cyrillicRecSpec)
        if (cyrillicFile != null) {
            // The extras are copied so the caller's map is left as it was; LinkedHashMap keeps
            // their order.
            val refreshedExtras = LinkedHashMap(finalModelFiles.extraFiles)
            refreshedExtras[ModelRegistry.cyrillicRecSpec.script] = cyrillicFile
            finalModelFiles = ModelFiles(finalModelFiles.detFile, finalModelFiles.recFile, finalModelFiles.clsFile, refreshedExtras)
            // The retry runs once and its result is used without being checked again.
            ocrOutput = pipelineMutex.withLock { bilingualOcrEngine.recognizeBgrWithDiagnostics(image, finalModelFiles, sourceLang) }
        }
    }

    val ocrLinesRaw = ocrOutput.lines

    val layout = BlockLayout.analyzeLayout(image, ocrLinesRaw)
    // The layout's lines are the ones returned, not the raw OCR lines.
    val ocrLines = layout.lines
    val textBlocks = layout.blocks

    // Each block is mapped to display coordinates using the label offset and the display scales
    // before the overlap test against regionLimit.
    val visibleBlocks = if (regionLimit != null) {
        textBlocks.filter { block ->
            val blockRect = TranslateCoordinator.computeTextBlockRect(block, labelOffset.x, labelOffset.y, displayScaleX, displayScaleY)
            TranslateCoordinator.isOverlapping(blockRect.cropBounds, regionLimit)
        }
    } else {
        textBlocks
    }
    return OcrBlocksResult(ocrLines, visibleBlocks, width, height, displayScaleX, displayScaleY)
}
