/*
 * One OCR text block: box, line indices, text, language, orientation, line metrics.
 */
package com.dornenor.feature.float_.translate

internal data class OcrBlock(
    val id: Int,
    val rect: OcrRect,
    val lineIndices: List<Int>,
    val text: String,
    val lang: String,
    val vertical: Boolean,
    val lineSize: Double,
    val linesCount: Int
)
